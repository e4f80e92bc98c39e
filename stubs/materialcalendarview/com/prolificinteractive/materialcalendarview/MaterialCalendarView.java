// Stand-in for the material-calendarview library's calendar view, a grid of day cells: written for this app's calls; not the library's code.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The current month, a week a row, Sunday first: the cells are the seven weekday labels the app
 * gives, blanks up to the 1st, then the days. Tapping a day reports it to the listener as a
 * CalendarDay (month 1..12).
 */
public class MaterialCalendarView extends GridView {

    private final Calendar month = Calendar.getInstance();
    private final List<CharSequence> cells;
    private final int firstDayCell;
    private final ArrayAdapter<CharSequence> adapter;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        month.set(Calendar.DAY_OF_MONTH, 1);
        firstDayCell = 7 + month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        cells = new ArrayList<>(Collections.nCopies(firstDayCell, (CharSequence) ""));
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(String.valueOf(day));
        }
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, cells);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= firstDayCell && listener != null) {
                    listener.onDateSelected(MaterialCalendarView.this, new CalendarDay(month.get(Calendar.YEAR),
                            month.get(Calendar.MONTH) + 1, position - firstDayCell + 1), true);
                }
            }
        });
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Labels given Sunday first. */
    public void setWeekDayLabels(CharSequence[] labels) {
        for (int i = 0; i < 7; i++) {
            cells.set(i, labels[i]);
        }
        adapter.notifyDataSetChanged();
    }
}
