/*
 * One-method callback contract; implementers define focusRight and callers trigger it.
 */
package com.qy.lekan.home.d;

public interface FocusMenuRight {
    void focusRight();
}
