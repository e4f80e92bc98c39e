/*
 * Registers a new account with a phone number, a verification code and a password. The get-code
 * button checks the phone format, starts a 60-second TimeCount on that button and requests a code;
 * the response data is kept in the field code. The register button reads the three inputs and
 * rejects empty ones in the order phone, code, password. It then compares the typed code with the
 * stored one and posts the phone, the MD5 password and the code to the register endpoint, closing
 * the screen on success.
 */
package com.zenrilor.mhsg.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.MD5Encryption;
import com.zenrilor.mhsg.util.RegexValidateUtil;
import com.zenrilor.mhsg.util.TimeCount;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivityBorad implements View.OnClickListener {

    private ImageView ivFinish;
    private EditText et_phone, et_pwd, et_verificationCode;
    private TextView btn_getverificationcode, btn_register;
    private TextView tv_return_login;
    static String TAG = "手机注册";

    private String userPhone = "";
    /**
     * Code typed by the user, captured when register is clicked.
     */
    private String getCode = "";
    private String pwd = "";
    /**
     * Code returned by the server in getcode. It stays empty until that request succeeds, so no
     * typed code that passes the empty check can match before then.
     */
    private String code = "";
    private String MESSAGE_RELATION = "0";




    private void myExit() {
        Log.e(TAG, "关闭页面");
        finish();
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initview();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            // Each text field opens the soft keyboard when clicked; onResume hides it every time
            // the screen comes back.
            case R.id.et_userphone:
                CommonUtils.showKeyBoard(RegisterActivity.this, et_phone);
                break;
            case R.id.et_pwd:
                CommonUtils.showKeyBoard(RegisterActivity.this, et_pwd);
                break;
            case R.id.et_verificationCode:
                CommonUtils.showKeyBoard(RegisterActivity.this, et_verificationCode);
                break;
            case R.id.btn_getverificationcode: // 获取验证码
                // Only a number accepted by isMobileNumber starts the countdown and the request;
                // any other input only gets a toast.
                if (!RegexValidateUtil.isMobileNumber(et_phone.getText().toString().trim())) {
                    LogUtils.toast(RegisterActivity.this, "请输入有效手机号码");
                } else {
                    // Each valid tap creates a new TimeCount of 60000 ms with 1000 ms ticks, which
                    // is 60 ticks.
                    TimeCount btnCount = new TimeCount(btn_getverificationcode, 60000L, 1000L);
                    btnCount.start();
                    getcode();
                }
                break;
            case R.id.btn_register:
                // Inputs are copied into fields first because register() validates the fields, not
                // the views.
                userPhone = et_phone.getText().toString().trim();
                getCode = et_verificationCode.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();
                register();
                break;
            case R.id.tv_return_login:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure toasts and stops. For example, a filled phone with
     * both the code and the password empty shows only the code prompt.
     */
    private void register() {
        if (TextUtils.isEmpty(userPhone)) {
            LogUtils.toast(this, "请输入手机号");
        } else if (TextUtils.isEmpty(getCode)) {
            LogUtils.toast(this, "请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            LogUtils.toast(this, "请输入密码");
        } else if (!getCode.equals(code)) {
            LogUtils.toast(this, "验证码不匹配");
        } else {
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    LogUtils.toast(RegisterActivity.this, messge);
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                }

                @Override
                public void onErrer(int what, String messge) {
                    LogUtils.toast(RegisterActivity.this, messge);
                }
            };
            Request<String> request = NoHttp.createStringRequest(Constant.serverUrl.concat(Constant.REGISTER));
            request.add("phone", userPhone);
            request.add("password", MD5Encryption.getMD5(pwd));
            // Sends the server-issued code; at this point it equals the typed one.
            request.add("code", code);
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        }
    }


    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * The phone is read from the field again at send time, so it is the same value that was
     * validated in the same click.
     */
    public void getcode() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                // Each success overwrites the previous code, so only the most recent code matches.
                code = data;
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(RegisterActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl.concat(Constant.getCodeUrl));
        request.add("phone", et_phone.getText().toString().trim());
        request.add("type", 1);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    private void initview() {
        ivFinish = (ImageView) findViewById(R.id.iv_finish);
        et_phone = (EditText) findViewById(R.id.et_userphone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);
        btn_getverificationcode = (TextView) findViewById(R.id.btn_getverificationcode);
        btn_register = (TextView) findViewById(R.id.btn_register);
        tv_return_login = (TextView) findViewById(R.id.tv_return_login);
        ivFinish.setOnClickListener(this);
        et_phone.setOnClickListener(this);
        et_pwd.setOnClickListener(this);
        et_verificationCode.setOnClickListener(this);
        btn_getverificationcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_return_login.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard on every resume, including the first display.
        CommonUtils.hideKeyboard(this);
    }

}
