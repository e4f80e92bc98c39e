/*
 * Shows teacher attendance for one query date. It requests a summary from the server, writes the
 * week, today and month percentages into text views, and appends the returned entries to a grid
 * backed by a shared list. The date starts as today and changes when a message reaches the handler
 * from the calendar popup opened by the title-bar button; the handler clears the list and requests
 * again. The list and adapter are created once and reused, so each response only adds rows to what
 * the list already holds.
 */
package com.zenrilor.mhsg.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.ControlDetailAdapter;
import com.zenrilor.mhsg.bean.ChildInfo;
import com.zenrilor.mhsg.bean.ClsControlInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.DateUtil;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.view.CalendarPop;
import com.zenrilor.mhsg.view.MyGridView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师考勤
 */
public class TchControlActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tvDay,tvWeek,tvToday,tvThisMonth,tvDetail,tvMonth;
	private MyGridView gv;
	
	private CalendarPop pop;
	
	private List<ChildInfo> list;
	private ControlDetailAdapter adapter;
	
	private ClsControlInfo info;
	
	/**
	 * 查询的时间
	 */
	private String time;
	
	private String TAG="教师考勤";
	@Override
	protected void setContentView() {
		View v=View.inflate(this, R.layout.activity_tchcontrol, null);
		setTitle(TAG);
		setView(v);
		setRightImg(R.drawable.data_choose, this);
		// initView must run before initData, which hands the adapter to gv, and initData before
		// getData, whose listener writes into list and whose request sends time.
		initView(v);
		initData();
		getData();
	}

	private void initData() {
		// The query starts at today's date, formatted as year-month-day.
		time=DateUtil.date2String(new Date().getTime(), "yyyy-MM-dd");
		list=new ArrayList<ChildInfo>();
		adapter=new ControlDetailAdapter(this, list);
		gv.setAdapter(adapter);
	}

	private void initView(View v) {
		tvDay=(TextView) v.findViewById(R.id.tv_day);
		tvMonth=(TextView) v.findViewById(R.id.tv_month);
		tvWeek=(TextView) v.findViewById(R.id.tv_week);
		tvToday=(TextView) v.findViewById(R.id.tv_today);
		tvThisMonth=(TextView) v.findViewById(R.id.tv_this_month);
		tvDetail=(TextView) v.findViewById(R.id.tv_detail);
		
		gv=(MyGridView) v.findViewById(R.id.gv);
	}
	/**
	 * 获取数据
	 */
	private void getData(){
		HttpListener<String> listener=new HttpListener<String>() {
			@Override
			public void onSucceed(String messge, String data) {
				try {
					JSONObject ob=new JSONObject(data);
					
					// Each percentage is read as a string; optString yields an empty string for a
					// missing key, so the view then shows just "%".
					tvWeek.setText(ob.optString("week")+"%");
					tvToday.setText(ob.optString("today")+"%");
					tvThisMonth.setText(ob.optString("month")+"%");
					
					JSONArray arr=ob.optJSONArray("list");
					
					// A missing or empty "list" array adds no rows; entries are appended without
					// clearing, so a date switch must clear list first.
					if(arr != null && arr.length() != 0){
						for(int i=0;i<arr.length();i++){
							list.add(GsonUtil.getInfo(arr.getString(i), ChildInfo.class));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even after a JSONException, so rows parsed before the bad entry are still
				// shown.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(int what, Response<String> response) {
				// The detail header shows today's month and day with a count of zero, whatever
				// date was queried.
				tvDetail.setText(DateUtil.date2String(new Date().getTime(), "MM月dd日")+"未签到名单(0)");
			}
			
			@Override
			public void onErrer(int what, String messge) {
				tvDetail.setText(DateUtil.date2String(new Date().getTime(), "MM月dd日")+"未签到名单(0)");
				LogUtils.toast(TchControlActivity.this, messge);
			}
		};
		
		Request<String> request=NoHttp.createStringRequest(Constant.getUrl(Constant.getTchControlDetail));
		request.add("time", time);
		CallServer.getRequestInstance().add(this,1, request, listener, false);
	}

	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A message with what 1 carries the new query date as a String in obj; list is cleared
			// and notified at once so old rows vanish while the new request is pending.
			case 1:
				time=(String) msg.obj;
				
				list.clear();
				getData();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Taps toggle the popup: the first creates it and shows it below the button, the next
		// dismisses it and drops the reference, so the following tap builds a fresh one.
		if(pop == null){
			pop=new CalendarPop(TchControlActivity.this, handler);
			pop.showAsDropDown(view);
		}else{
			pop.dismiss();
			pop=null;
		}
	}
}
