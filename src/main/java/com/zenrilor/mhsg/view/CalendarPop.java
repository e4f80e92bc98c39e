/*
 * Full-screen popup with a month calendar whose weekday labels run from Sunday. Picking a date
 * sends message code 1 to the handler passed in, with the date as a hyphen-joined string, and then
 * closes the popup. Tapping the ll_dismiss area closes it without a message. The constructor only
 * builds the popup, so the caller must show it.
 */
package com.zenrilor.mhsg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenrilor.mhsg.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

/**
 * 日历弹窗
 * 
 */

public class CalendarPop extends PopupWindow implements OnDateSelectedListener {

	private Context context;
	private Handler handler;
	MaterialCalendarView calendar;

	public CalendarPop(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		initView();
	}

	private void initView() {
		View view = View.inflate(context, R.layout.pop_calendar, null);
		view.findViewById(R.id.ll_dismiss).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		calendar = (MaterialCalendarView) view.findViewById(R.id.calendar);
		calendar.setWeekDayLabels(new CharSequence[]{"日","一","二","三","四","五","六"});
		calendar.setOnDateChangedListener(this);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setOutsideTouchable(true);
		this.setContentView(view);
	}

	/**
	 * The selected flag is not checked, so a message goes out for every date change the widget
	 * reports. Year, month and day are joined without padding, so single-digit values stay one
	 * digit.
	 */
	@Override
	public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = date.getYear()+"-"+date.getMonth()+"-"+date.getDay();
		handler.sendMessage(msg);
		dismiss();
	}
}
