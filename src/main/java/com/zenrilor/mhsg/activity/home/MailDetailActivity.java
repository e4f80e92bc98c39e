/*
 * Shows one mailbox letter passed in through the intent, lists its replies and posts new ones.
 * initData reads the MailInfo and fills the header, and getData fetches the replies for the
 * letter's id into the adapter's list. The reply button opens ReplyPop, which returns the typed
 * text as handler message 2. The handler stores that text in content and calls send, and on
 * success the reply list is cleared and fetched again.
 */
package com.zenrilor.mhsg.activity.home;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.MailDetailAdapter;
import com.zenrilor.mhsg.bean.MailInfo;
import com.zenrilor.mhsg.bean.RePlyInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.DateUtil;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.TooUitl;
import com.zenrilor.mhsg.view.CircleImageView;
import com.zenrilor.mhsg.view.ReplyPop;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 园长信箱详情
 */
public class MailDetailActivity extends BaseActivity implements View.OnClickListener {
    private MailInfo bean;

    private CircleImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContent;
    private Button bt;
    private ListView lv;

    private MailDetailAdapter adapter;
    private List<RePlyInfo> list;

    private ReplyPop pop;
    private String TAG = "园长信箱";

    /**
     * ReplyPop gets this handler; message 2 carries the reply text in obj, and content is set
     * before send because send reads that field.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    content = (String) msg.obj;
                    send();
                    break;
            }
        }

    };

    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_maildetail, null);
        setTitle(TAG);
        setView(v);
        initView(v);
        // initData must run before getData, which needs the letter id from bean.
        initData();
        // getData needs the letter id from bean, which initData sets.
        getData();
    }

    private void initData() {
        bean = (MailInfo) getIntent().getSerializableExtra(Constant.LETTERID);
        // Type "0" shows the parent's avatar and real name; any other type shows the app logo and
        // a fixed label instead.
        if (bean.getType().equals("0")) {
            TooUitl.loadImg(this, Constant.getImgUrl(Constant.PathImageHead_Face) + bean.getParent_avatar(), ivHead);
            tvName.setText(bean.getParent_realname());
        } else {
            ivHead.setImageResource(R.drawable.logo_ui);
            tvName.setText("匿名");
        }

        // add_time holds seconds and is scaled to milliseconds, so "1500000000" becomes
        // 1500000000000; a non-numeric value makes parseLong throw NumberFormatException.
        String time = DateUtil.date2String(Long.parseLong(bean.getAdd_time())*1000, "yyyy-MM-dd HH:mm");
        tvTime.setText(time);
        tvContent.setText(bean.getContent());

        list = new ArrayList<>();
        adapter = new MailDetailAdapter(this, list, this);
        lv.setAdapter(adapter);
        bt.setOnClickListener(this);
    }

    /**
     * Returns the type of the letter read from the intent; it is valid only after initData has set
     * bean.
     */
    public String getType() {
        return bean.getType();
    }

    private void initView(View v) {
        ivHead = (CircleImageView) v.findViewById(R.id.iv_head);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
        tvContent = (TextView) v.findViewById(R.id.tv_content);
        lv = (ListView) v.findViewById(R.id.lv);
        bt = (Button) v.findViewById(R.id.bt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt:
                pop = new ReplyPop(this, handler);
                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray arr = new JSONArray(data);
                    // An empty reply array adds nothing, but the adapter is still notified.
                    if (arr != null && arr.length() != 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            String str = arr.getString(i);
                            RePlyInfo bean = GsonUtil.getInfo(str, RePlyInfo.class);
                            list.add(bean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(MailDetailActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getReplyMailUrl));
        // The replies are looked up by the letter's id from the intent bean.
        request.add("letter_id", bean.getId());
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    private void send() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                Log.e(TAG + "true",messge+data);
                // The list is cleared before getData fetches it again, so the whole reply list is
                // rebuilt without duplicates. The notify below shows the empty list until that
                // response refills it.
                list.clear();
                getData();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int i, Response<String> response) {

            }

            @Override
            public void onErrer(int i, String s) {
                LogUtils.toast(MailDetailActivity.this, s);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.replyMailUrl));
        request.add("letter_id", bean.getId());
        // content holds the latest text from ReplyPop.
        request.add("content", content);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * Reply text written by the handler and read by send.
     */
    private String content;

}
