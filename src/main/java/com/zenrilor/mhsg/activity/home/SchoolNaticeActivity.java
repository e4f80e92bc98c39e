/*
 * Shows the most recent school notice, fetched from the notice endpoint with news_type 1: its
 * text, its creation time in two text views, and a grid of its images. The network callback stores
 * the parsed notice in info and posts message 1; the handler then fills the views and builds a new
 * grid adapter from the notice's image list. Tapping an image opens PictureViewerActivity with
 * every image url and the notice text, ll_more reveals the hidden ll section, and the send button
 * opens SendActivity with SEND value 1.
 */
package com.zenrilor.mhsg.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.NaticeAdapter;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.bean.NaticeInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.view.MyGridView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 校园公告
 */
public class SchoolNaticeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvContent, tvTime, tvTime1;
    private LinearLayout llMore;
    private ImageView ivSend;
    private MyGridView gv;
    /**
     * Set by the success callback of getData and read by the handler and the grid click listener;
     * it stays null until a fetch succeeds.
     */
    private NaticeInfo info;
    private LinearLayout ll;
    private PtrClassicFrameLayout layout;

    private String TAG = "校园公告";

    @Override
    public void setContentView() {
        View view = LayoutInflater.from(SchoolNaticeActivity.this).inflate(R.layout.activity_schoolnatice, null);
        setView(view);
        initView(view);
        setTitle(TAG);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notice is fetched again on every resume, so the views show the current first notice
        // after returning from SendActivity.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallServer.getRequestInstance().cancelAll();
    }

    private void initView(View view) {
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime1 = (TextView) view.findViewById(R.id.tv_time2);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        llMore = (LinearLayout) view.findViewById(R.id.ll_more);
        gv = (MyGridView) view.findViewById(R.id.gv);
        ivSend = (ImageView) view.findViewById(R.id.iv_send);
    }

    private void initData() {
        llMore.setOnClickListener(this);
        ivSend.setOnClickListener(this);

        // Starts as an empty list; the handler later replaces it with the notice's image list.
        list = new ArrayList<>();
        gv.setOnItemClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_more:
                // Reveals the extra section; the adapter is refreshed only after the handler has
                // created it.
                ll.setVisibility(View.VISIBLE);
                if (list != null && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_send:
                MasterInfo info = ShareUtil.beanFromJson(SchoolNaticeActivity.this, Constant.MASTERINFO, MasterInfo.class, 1);
                Intent intent = new Intent(this, SendActivity.class);
                intent.putExtra(Constant.SEND, 1);
                intent.putExtra(Constant.MASTERINFO, info);
                startActivity(intent);
                break;
        }
    }

    private NaticeAdapter adapter;
    private ArrayList<String> list;
    /**
     * Message 1 is sent after info has been set, so the handler's view updates always read a
     * parsed notice.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvContent.setText(info.getNews_content());
                    tvTime.setText(CommonUtils.time(info.getCreatetime()));
                    // Both time views show the same createtime, formatted by CommonUtils.time.
                    tvTime1.setText(CommonUtils.time(info.getCreatetime()));

                    // The cast requires getNews_images to return an ArrayList at runtime; each
                    // fetch replaces list and builds a new adapter for the grid.
                    list = (ArrayList<String>) info.getNews_images();
                    adapter = new NaticeAdapter(SchoolNaticeActivity.this, list);
                    gv.setAdapter(adapter);
                    break;
            }
        }
    };

    /**
     * The tapped position i is not used; the viewer receives the whole url list and the notice
     * text.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(SchoolNaticeActivity.this, PictureViewerActivity.class);
            intent.putStringArrayListExtra("url", list);
            intent.putExtra("content", info.getNews_content());
            startActivity(intent);
        }
    };

    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array = new JSONArray(data);
                    if (array != null) {
                        // Only the first element is used; an empty array makes getString(0) throw
                        // a JSONException, which is caught, so no message is posted and the views
                        // keep their old values.
                        String str = array.getString(0);
                        info = GsonUtil.getInfo(str, NaticeInfo.class);
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // Errors are shown as a toast; the views are left unchanged.
                LogUtils.toast(SchoolNaticeActivity.this, messge);
            }
        };

        // The same endpoint as the recipe list; news_type 1 selects school notices, and no page is
        // sent.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));
        request.add("news_type", 1);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }
}
