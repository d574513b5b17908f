/*
 * Immutable trio of weekday, display date and working date strings, fixed in the constructor with
 * no setters.
 */
package com.qy.lekan.home.d;

public class ProgramDate {
    private final String weekStr;
    private final String showDateStr;
    private final String useDateStr;

    /**
     * Arguments are stored as given, with no null or format checks.
     */
    public ProgramDate(String weekStr, String showDateStr, String useDateStr) {
        this.weekStr = weekStr;
        this.showDateStr = showDateStr;
        this.useDateStr = useDateStr;
    }

    public String getShowDateStr() {
        return showDateStr;
    }

    public String getUseDateStr() {
        return useDateStr;
    }

    public String getWeekStr() {
        return weekStr;
    }
}
