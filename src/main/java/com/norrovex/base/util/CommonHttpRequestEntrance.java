/*
 * Thin static entry point for GET requests that forwards to HttpRequest.get, with an overload that
 * supplies 5000 for both timeouts; hasClass always returns true.
 */
package com.norrovex.base.util;

import lib.app.core.http.HttpRequest;

public class CommonHttpRequestEntrance {

    public static boolean hasClass(){
        return true;
    }

    public static byte[] commonRequestGet(String urlStr,String params) {
        return commonRequestGet(urlStr,5000L,5000L,params);
    }

    public static byte[] commonRequestGet(String urlStr,long connectTimeout,long readTimeout,String params) {
        return HttpRequest.get(urlStr,connectTimeout,readTimeout,params);
    }
}
