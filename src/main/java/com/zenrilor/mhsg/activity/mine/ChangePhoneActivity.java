/*
 * Lets the user replace the phone number kept in the cached MasterInfo. The screen shows the
 * current number read through ShareUtil. The code button starts a 60-second countdown and asks the
 * server to send a code to the typed number, and the code in the reply is kept in sCode.
 * Confirming checks the number again, compares the typed code with sCode locally, and only then
 * posts the new number. On success the cached MasterInfo is rewritten with the new number and the
 * screen closes.
 */
package com.zenrilor.mhsg.activity.mine;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.RegexValidateUtil;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.util.TimeCount;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also used as the screen title in setContentView.
     */
    private static String TAG = "更改手机号";

    private TextView tvPhone, getCode, btSure;
    private EditText etPhone, code;
    private ProgressDialog dialog;
    /**
     * Filled only from the data of a successful send-code reply, and compared with the typed code
     * in complete before any change request is sent.
     */
    private String sCode = "";
    /**
     * Loaded in initData; after a successful change, complete updates it and writes it back under
     * the same key.
     */
    private MasterInfo info;

    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_changephone, null);
        // Views and click listeners must be bound before initData runs, since initData writes into
        // tvPhone.
        initView(v);

        setTitle(TAG);
        setView(v);
        initData();
    }

    //设置数据
    private void initData() {
        // Reads the MasterInfo bean stored as JSON under Constant.MASTERINFO; its phone is shown
        // as the current number.
        info = ShareUtil.beanFromJson(this, Constant.MASTERINFO, MasterInfo.class,1);
        tvPhone.setText(info.getHeadmaster_phone());
    }

    private void initView(View v) {
        dialog = new ProgressDialog(this);
        tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        etPhone = (EditText) v.findViewById(R.id.et_phone);
        getCode = (TextView) v.findViewById(R.id.tv_getcode);
        code = (EditText) v.findViewById(R.id.et_code);
        btSure = (TextView) v.findViewById(R.id.bt_sure);

        getCode.setOnClickListener(this);
        btSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                // Counts 60000 ms in 1000 ms ticks on the getCode view, which is 60 one-second
                // steps. It starts before getCode validates the number, so it also runs when a
                // toast rejects the input.
                TimeCount timeCount = new TimeCount(getCode, 60000, 1000);
                timeCount.start();
                getCode();
                break;
            case R.id.bt_sure:
                complete();
                break;
        }
    }

    /**
     * An empty number gives one toast and a number failing RegexValidateUtil.isMobileNumber gives
     * another. Otherwise it posts the phone with type 2 to the send-code URL.
     */
    public void getCode() {
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            LogUtils.toast(ChangePhoneActivity.this, "请输入手机号码");
        } else if (!RegexValidateUtil.isMobileNumber(phone)) {
            LogUtils.toast(ChangePhoneActivity.this, "请输入有效手机号码");
        } else {
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    // The data string of a successful reply is taken as the code the user must
                    // type.
                    sCode = data;
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

                @Override
                public void onErrer(int what, String messge) {
                    LogUtils.toast(ChangePhoneActivity.this, messge);
                }
            };
            Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getCodeUrl));
            request.add("phone", phone);
            request.add("type", 2);
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        }
    }

    /**
     * Runs the same two phone checks as getCode, then the local code match. Only when all three
     * pass does it show the progress dialog and post.
     */
    private void complete() {
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            LogUtils.toast(ChangePhoneActivity.this, "请输入手机号码");
        } else if (!RegexValidateUtil.isMobileNumber(phone)) {
            LogUtils.toast(ChangePhoneActivity.this, "请输入有效手机号码");
        } else if(!sCode.equals(code.getText().toString().trim())){
            LogUtils.toast(ChangePhoneActivity.this, "验证码不匹配");
        } else {
            dialog.setMessage("请稍后...");
            dialog.show();
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    dialog.dismiss();
                    // The cache is updated only after the server reports success, so a failed
                    // request leaves the stored phone unchanged.
                    info.setHeadmaster_phone(phone);
                    ShareUtil.beanToJsonWriteShare(ChangePhoneActivity.this,Constant.MASTERINFO,info,1);
                    LogUtils.toast(ChangePhoneActivity.this, messge);
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    dialog.dismiss();
                }

                @Override
                public void onErrer(int what, String messge) {
                    dialog.dismiss();
                    LogUtils.toast(ChangePhoneActivity.this, messge);
                }
            };
            Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.changePhoneUrl));
            request.add("new_phone", phone);
            request.add("code", code.getText().toString().trim());
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        }
    }
}
