// Stand-in for the material-calendarview library's selection listener: written for this app's calls; not the library's code.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
