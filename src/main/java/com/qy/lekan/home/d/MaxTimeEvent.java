package com.qy.lekan.home.d;

public class MaxTimeEvent {
    public MaxTimeEvent(){
        super();
    }
}
