package com.qy.kktv.home.utils;

/**
 * Bus event: the viewer has logged in.
 */
public class LoginSuccessEvent {
}
