/*
 * Binds a QQ or WeChat profile to an existing phone account. initData reads the bundle under
 * Constant.BIND, taking the avatar URL as face, the openid as token, and type to pick the QQ URL
 * (1) or the WeChat URL (any other value). The bind button posts the phone, the MD5 password,
 * token, face and device uuid to that URL. On success it stores the login flag and the returned
 * user data and finishes with RESULT_OK.
 */
package com.zenrilor.mhsg.activity.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.MD5Encryption;
import com.zenrilor.mhsg.util.ShareUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 关联账号，登录界面
 */
public class RelationActivity extends BaseActivity {
    private EditText etPhone, etPwd;
    private TextView btnlogin;
    private String strPhone, strPwd;
    private ProgressDialog dialog;
    private String TAG = "绑定账号";
    private String url;
    private String token;
    private String uuid;
    private String face;

    /**
     * Hook called by BaseActivity: inflates the layout, hands it to setView, wires the button and
     * title, then reads the intent data that later clicks depend on.
     */
    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_relevance, null);
        setView(view);
        initView(view);
        setTitle(TAG);
        initData();
    }

    private void initData() {
        // The launching intent must carry this bundle, because the following lines dereference it
        // without a check.
        Bundle b = getIntent().getBundleExtra(Constant.BIND);
        face = b.getString("headimgurl");
        token = b.getString("openid");
        uuid = CommonUtils.getMyUUID(this);
        // getInt returns 0 when the key is absent, so a bundle without type selects the WeChat
        // URL.
        if (b.getInt("type") == 1) {
            url = Constant.serverUrl + Constant.QUICK_QQ;
        } else {
            url = Constant.serverUrl + Constant.QUICK_WX;
        }
    }

    private void initView(View view) {
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        etPhone = (EditText) view.findViewById(R.id.et_relevancephone);
        etPwd = (EditText) view.findViewById(R.id.et_relevancepwd);
        btnlogin = (TextView) view.findViewById(R.id.tv_register);
        btnlogin.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_register:
                    CommonUtils.hideKeyboard(RelationActivity.this);
                    if (CommonUtils.isNetWorkConnected(RelationActivity.this)) {
                        login();
                    } else {
                        LogUtils.toast(RelationActivity.this, "暂无网络");
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Here the dialog is shown before validation, so the empty-input branch has to dismiss it.
     */
    private void login() {
        dialog.setMessage("正在绑定...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        strPhone = etPhone.getText().toString().trim();
        strPwd = etPwd.getText().toString().trim();
        if (!TextUtils.isEmpty(strPhone) && !TextUtils.isEmpty(strPwd)) {
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    dialog.dismiss();
                    //登录成功,保存登录标识，和用户信息
                    ShareUtil.Share(RelationActivity.this, Constant.LOGIN, true, 3);
                    ShareUtil.Share(RelationActivity.this, Constant.MASTERINFO, data, 1);
                    // RESULT_OK tells the calling screen that binding and login succeeded.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    dialog.dismiss();
                }

                @Override
                public void onErrer(int what, String messge) {
                    dialog.dismiss();
                    LogUtils.toast(RelationActivity.this, messge);
                }
            };

            Request<String> request = NoHttp.createStringRequest(url);
            // This endpoint takes the parameters user and pass, not phone and password as the
            // phone login does.
            request.add("user", strPhone);
            request.add("pass", MD5Encryption.getMD5(strPwd));
            request.add("token", token);
            request.add("face", face);
            request.add("uuid", uuid);
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        } else {
            dialog.dismiss();
            LogUtils.toast(this, "手机号码或密码不能为空");
        }
    }


}
