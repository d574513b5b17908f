/*
 * Single-method callback; implementers supply hideTime and callers invoke it.
 */
package com.qy.lekan.home.d;

public interface DimissTime {
    void hideTime();
}
