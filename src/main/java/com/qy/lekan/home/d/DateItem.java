/*
 * Plain holder for one schedule date with weekday, short weekday, program date and date strings;
 * toString leaves out mDate.
 */
package com.qy.lekan.home.d;

public class DateItem {

    public String mWeek;
    public String mShortWeek;
    public String mProgramDate;
    public String mDate;


    @Override
    public String toString() {
        return "ProgramDateItem [week=" + mWeek + ", shortWeek=" + mShortWeek
                + ", programDate=" + mProgramDate + "]";
    }

}
