package com.norrovex.scloud;

/**
 * Values the SPlayer code reports to its upgrade server.
 */
public class SPlayerConstants {

    // sent as "sdk" with the upgrade request
    public static final String SDK_VERSION = "1.0";
}
