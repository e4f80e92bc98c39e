// Stand-in for the material-calendarview library's calendar view, built on the framework CalendarView: written for this app's calls; not the library's code.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;

/** Tapping a day reports it to the listener as a CalendarDay (month 1..12). */
public class MaterialCalendarView extends CalendarView {

    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnDateChangeListener(new OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.onDateSelected(MaterialCalendarView.this, new CalendarDay(year, month + 1, dayOfMonth), true);
                }
            }
        });
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Labels given Sunday first: the weeks start on Sunday. The framework calendar draws the
     * weekday names of the device's language itself (日 一 二 ... in Chinese).
     */
    public void setWeekDayLabels(CharSequence[] labels) {
        setFirstDayOfWeek(Calendar.SUNDAY);
    }
}
