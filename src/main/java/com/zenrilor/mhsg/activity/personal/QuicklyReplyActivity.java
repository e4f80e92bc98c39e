/*
 * Screen for replying to one comment. It reads the comment id (nid), the dynamic id (did) and the
 * author's name (obj_name) from the starting Intent, shows a text box, and on the title bar's 发送
 * button posts dynamic_id, obj_id and content to Constant.commentUrl. On success it shows the
 * server message and closes; on an error it shows the message and stays open so the text can be
 * sent again.
 */
package com.zenrilor.mhsg.activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 快捷回复：回复一条消息（评论 nid，属于动态 did，作者 obj_name）
 */
public class QuicklyReplyActivity extends BaseActivity {
    private String TAG = "回复";
    private String nid, did;
    private EditText et;

    /**
     * Called from BaseActivity.onCreate after the title bar views exist, which is why setTitle,
     * setView and setRightText can be used here.
     */
    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_quickly_reply, null);
        setTitle(TAG);
        setView(v);
        nid = getIntent().getStringExtra("nid");
        did = getIntent().getStringExtra("did");
        ((TextView) v.findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("obj_name"));
        et = (EditText) v.findViewById(R.id.et_content);
        setRightText("发送", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests in the shared CallServer queue are cancelled once the screen goes away.
        CallServer.getRequestInstance().cancelAll();
    }

    private void send() {
        String content = et.getText().toString().trim();
        // Trimmed first, so input of only spaces counts as empty and nothing is sent.
        if (content.equals("")) {
            LogUtils.toast(this, "请输入内容");
            return;
        }
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(QuicklyReplyActivity.this, messge);
                finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(QuicklyReplyActivity.this, messge);
            }
        };
        // 回复的是这条评论，所以 obj_id 为 nid
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.commentUrl));
        request.add("dynamic_id", did);
        request.add("obj_id", nid);
        request.add("content", content);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }
}
