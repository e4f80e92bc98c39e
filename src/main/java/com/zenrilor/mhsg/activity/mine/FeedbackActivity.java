/*
 * Collects feedback text and a QQ field and posts them to the feedback URL. A TextWatcher keeps a
 * character count beside the text box. submit refuses text that is empty after trimming; otherwise
 * it shows a progress dialog until the reply arrives. Success closes the screen with the server's
 * message, while failure only closes the dialog.
 */
package com.zenrilor.mhsg.activity.mine;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also shown as the screen title.
     */
    private static final String TAG = "意见反馈";
    private EditText et_text;
    private TextView tv_textnumber;
    private TextView btn_submit;
    private ProgressDialog progressDialog;
    /**
     * Created in initView and shown while the submit request runs; each of the three callbacks
     * dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Sent trimmed even when empty, because submit does not check it.
     */
    private EditText etQQ;
    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_feedback, null);
        initView(v);
        setTitle(TAG);
        setView(v);
    }

    private void initView(View v) {
        dialog = new ProgressDialog(FeedbackActivity.this);
        btn_submit = (TextView) v.findViewById(R.id.btn_submit);
        et_text = (EditText) v.findViewById(R.id.ex_text);
        etQQ = (EditText)v.findViewById(R.id.et_qq);
        tv_textnumber = (TextView) v.findViewById(R.id.tv_textnumber);
        btn_submit.setOnClickListener(this);
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Counts the untrimmed text, so spaces are included. For example, "hi  " shows 4
                // although submit would trim it to 2 characters.
                tv_textnumber.setText(String.valueOf(et_text.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String content = et_text.getText().toString().trim();//反馈内容
        // Because of the trim, text made only of spaces is rejected as empty.
        if (content == null || content.equals("")){
            LogUtils.toast(FeedbackActivity.this,"输入不能为空");
        }else {
            dialog.setMessage("正在提交...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    dialog.dismiss();
                    LogUtils.toast(FeedbackActivity.this,messge);
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // On failure the dialog closes with no message and the screen stays open, so
                    // the text can be submitted again.
                    dialog.dismiss();
                }

                @Override
                public void onErrer(int what, String messge) {
                    dialog.dismiss();
                    LogUtils.toast(FeedbackActivity.this,messge);
                }
            };
            Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.feedbackUrl));
            // The QQ field and the trimmed content are the only two parameters posted.
            request.add("feedback_qq", etQQ.getText().toString().trim());
            request.add("feedback_content", content);
            CallServer.getRequestInstance().add(this,1,request,listener,false);
        }

    }
}
