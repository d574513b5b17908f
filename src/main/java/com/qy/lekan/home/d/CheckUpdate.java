package com.qy.lekan.home.d;

/**
 * Bus event: check for a newer version now, telling the viewer when there is none.
 */
public class CheckUpdate {
}
