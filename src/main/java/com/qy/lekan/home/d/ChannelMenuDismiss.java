package com.qy.lekan.home.d;

/**
 * Bus event: the channel menu has been closed.
 */
public class ChannelMenuDismiss {
}
