/*
 * Event object with no fields; only its class tells it apart.
 */
package com.qy.lekan.home.d;

public class EventHideNum {
    public EventHideNum(){
        super();
    }
}
