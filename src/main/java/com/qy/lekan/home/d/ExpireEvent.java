/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.qy.lekan.home.d;

public class ExpireEvent {
}
