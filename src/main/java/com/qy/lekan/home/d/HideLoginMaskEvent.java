/*
 * Data-free event class with a no-argument constructor and nothing else.
 */
package com.qy.lekan.home.d;

public class HideLoginMaskEvent {
    public HideLoginMaskEvent(){

    }
}
