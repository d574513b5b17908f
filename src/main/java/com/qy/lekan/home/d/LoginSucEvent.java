package com.qy.lekan.home.d;

public class LoginSucEvent {
    public LoginSucEvent(){
        super();
    }
}
