/*
 * Shows class attendance: a header with the current day and month plus week, today and month
 * rates, above one row per class. getData fetches one JSON object and fills both the header labels
 * and the shared list that backs ClsControlAdapter. Pull-to-refresh empties that list and fetches
 * again, and tapping a row opens ClsControlDetailActivity with that row's bean.
 */
package com.zenrilor.mhsg.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.ClsControlAdapter;
import com.zenrilor.mhsg.bean.ClsControlInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.DateUtil;
import com.zenrilor.mhsg.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsControlActivity extends BaseActivity {
    private ListView lv;
    private PtrClassicFrameLayout layout;
    private ClsControlInfo info;
    private List<ClsControlInfo.ListBean> list;
    private ClsControlAdapter adapter;
    private TextView tvDay,tvMonth,tvWeek,tvToday,tvThisMonth;
    /**
     * Used as the screen title.
     */
    private String TAG="班级考勤";

    @Override
    protected void setContentView() {
        View v= View.inflate(this,R.layout.activity_lookbb,null);
        setTitle(TAG);
        initView(v);
        setView(v);
        refresh();
        getData();
    }

    private void initView(View v) {
        lv= (ListView) v.findViewById(R.id.videos_lv);
        layout= (PtrClassicFrameLayout) v.findViewById(R.id.ptr_fl);
        // The summary header comes from its own layout and is added to the list before setAdapter,
        // which older ListView versions require.
        View vv=View.inflate(this,R.layout.activity_clscontrol,null);
        tvDay= (TextView) vv.findViewById(R.id.tv_day);
        tvMonth= (TextView) vv.findViewById(R.id.tv_month);
        tvWeek= (TextView) vv.findViewById(R.id.tv_week);
        tvToday= (TextView) vv.findViewById(R.id.tv_today);
        tvThisMonth= (TextView) vv.findViewById(R.id.tv_this_month);
        lv.addHeaderView(vv);
        tvDay.setText(DateUtil.getCurrDay());
        tvMonth.setText(DateUtil.getCurrentMonth()+"月");
        list=new ArrayList<>();
        adapter=new ClsControlAdapter(this,list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 and 1 are skipped. Position 2 maps to list.get(0), and in general
                // position i maps to list index i - 2.
                if (i>1){
                    Intent intent=new Intent(ClsControlActivity.this,ClsControlDetailActivity.class);
                    intent.putExtra(Constant.CID,list.get(i-2));
                    startActivity(intent);
                }

            }
        });
    }
    private void refresh() {
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // getData appends to the list, so emptying it first keeps a refresh from
                // duplicating rows.
                if (list!=null){
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                getData();
                // The refresh indicator is closed as soon as the request is queued, not when the
                // response arrives.
                layout.refreshComplete();
            }
        });
    }
    //获取班级考勤
    private void getData(){
        HttpListener<String>listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONObject ob=new JSONObject(data);
                    // optString gives an empty string for a missing key, so the label then reads
                    // just "%". A value of "92" shows as "92%".
                    tvWeek.setText(ob.optString("week")+"%");
                    tvToday.setText(ob.optString("today")+"%");
                    tvThisMonth.setText(ob.optString("month")+"%");
                    JSONArray arr=ob.optJSONArray("list");
                    if (arr!=null&&arr.length()!=0){
                      // Every element of "list" is added, one row per class.
                      for (int i=0;i<arr.length();i++){
                          list.add(GsonUtil.getInfo(arr.getString(i), ClsControlInfo.ListBean.class));
                      }
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called outside the try, so rows added before a parse error still appear.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(ClsControlActivity.this,messge);
            }
        };
        Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.getClsControl));
        // The request is queued with what = 1, and its outcome reaches the listener above.
        CallServer.getRequestInstance().add(this,1,request,listener,false);

    }
}
