// Stand-in for the material-calendarview library's day value: written for this app's calls; not the library's code.
package com.prolificinteractive.materialcalendarview;

/** A date; the month counts 1 (January) to 12. */
public class CalendarDay {

    private final int year, month, day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
