package com.qy.kktv.home.utils;

/**
 * User agents for the programme-guide requests.
 */
public class UserAgentUtil {

    /** A desktop browser's user agent, for guide sites that answer browsers only. */
    public static String getFakeWindowsBrowserAgent() {
        // Every call returns the same fixed agent.
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
    }
}
