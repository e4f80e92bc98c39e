/*
 * Shows one class's attendance for a chosen day as a grid of children. setContentView runs four
 * steps in order. initView must come before initData, which attaches the adapter to the grid.
 * initData must come before getData, which reads the class bean and the day. The right-hand icon
 * toggles a CalendarPop, which posts message 1 with a new day string to the handler. The handler
 * clears the shared list and requests the same class again for that day.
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

/**
 * 班级考勤详情
 */

public class ClsControlDetailActivity  extends BaseActivity implements View.OnClickListener{
    private String TAG="班级考勤";
    private View views;
    private MyGridView gv;
    private TextView  tvDetail;//未签到名单标题
    private CalendarPop pop; //弹出时间
    private ClsControlInfo.ListBean bean;//班级信息
    private ControlDetailAdapter adapter;
    private List<ChildInfo> list;
    private String time;
    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_tchcontrol, null);
        setView(v);
        setRightImg(R.drawable.data_choose,this);
        initView(v);
        initData();
        getData();
    }

    private void initData() {
        // The class bean must be in the intent extras under Constant.CID. If it is absent,
        // getSerializableExtra returns null and the next line throws NullPointerException.
        bean = (ClsControlInfo.ListBean) getIntent().getSerializableExtra(Constant.CID);
        setTitle(bean.getName());
        // Defaults the day to today in yyyy-MM-dd form, the same form sent as the request's time
        // parameter.
        time = DateUtil.date2String(new Date().getTime(),"yyyy-MM-dd");
        list=new ArrayList<>();
        // The adapter holds the same list instance that onSucceed appends to, so notifying it is
        // enough to redraw.
        adapter = new ControlDetailAdapter(this, list);
        gv.setAdapter(adapter);

    }

    private void initView(View v) {
        views=v.findViewById(R.id.include);
        views.setVisibility(View.GONE);
        tvDetail = (TextView) v.findViewById(R.id.tv_detail);
        gv = (MyGridView) v.findViewById(R.id.gv);
        gv.setFocusable(false);
    }

    /**
     * 获取班级考勤详情
     */
    private void getData() {

        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {

                try {
                    JSONArray array = null;

                    // Each array element is converted separately into a ChildInfo. Data that is
                    // not a JSON array throws JSONException, which is caught and leaves the grid
                    // unchanged.
                    array=new JSONArray(data);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            list.add(GsonUtil.getInfo(str, ChildInfo.class));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // On error the heading always shows today's date with a count of zero.
                tvDetail.setText(DateUtil.date2String(new Date().getTime(),"MM月dd日")+"未签到名单(0)");
                LogUtils.toast(ClsControlDetailActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getClsControlDetail));
        request.add("cid",bean.getCid() );
        request.add("time",time);
        CallServer.getRequestInstance().add(this,1,request , listener, false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right://选择时间
                // The icon works as a toggle: the first tap creates and shows the calendar, and
                // the next tap dismisses it and drops the reference.
                if (pop == null) {
                    pop = new CalendarPop(this,handler);
                    pop.showAsDropDown(view);
                } else {
                    pop.dismiss();
                    pop = null;
                }
                break;
        }
    }
    Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //选择日期
                case 1 :
                    // msg.obj must be a String day. The list is cleared first because onSucceed
                    // only appends, so old children would otherwise stay in the grid.
                    time = (String) msg.obj;
                    list.clear();
                    getData();
                    // Redraws right after clearing so the grid shows the cleared list until the
                    // new response fills it.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
