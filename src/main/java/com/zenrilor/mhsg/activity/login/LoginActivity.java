/*
 * Signs the user in either with phone and password or through a QQ or WeChat authorization run by
 * UMShareAPI. A phone login posts the phone, the MD5 digest of the password and a device uuid to
 * the login endpoint, then on success stores a logged-in flag and the returned user data through
 * ShareUtil and closes. A platform login chains doOauthVerify, then getPlatformInfo, builds a
 * profile bundle and posts the openid to the quick-login endpoint. When that request ends in
 * onErrer it opens JointLoginActivity with the bundle, and this screen closes once that returns
 * RESULT_OK.
 */
package com.zenrilor.mhsg.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.MD5Encryption;
import com.zenrilor.mhsg.util.ShareUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

/**
 * 登陆界面，增加第三方登陆（微信，QQ）
 */
public class LoginActivity extends BaseActivityBorad {
    private Button login;
    private TextView register;
    private TextView forgetPwd;
    private String TAG = "登陆界面";
    private EditText phone, pwd;
    private String userPwd = "";
    private String userPhone = "";
    private Button mNewLoginButton;
    private UMShareAPI mShareAPI = null;
    /**
     * Request code for JointLoginActivity; onActivityResult closes this screen only when this code
     * comes back with RESULT_OK.
     */
    private final int REQUECODE = 6666;
    /**
     * 0 until a platform icon is clicked, then 1 for QQ or 2 for WeChat; the profile callback
     * reads it to choose key names and copies it into the bundle.
     */
    private int type = 0;
    /**
     * Profile bundle built by the latest successful profile fetch; each fetch replaces it.
     */
    private Bundle bundle;
    private ProgressDialog dialog;
    /**
     * Device identifier read once in initViews and sent with both the phone login and the platform
     * login request.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    //初始控件
    private void initViews() {
        // Must be set before any platform click and before onActivityResult forwards results to
        // it.
        mShareAPI = UMShareAPI.get(this);
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mNewLoginButton = (Button) findViewById(R.id.icon_qq);
        login = (Button) findViewById(R.id.btn_login);
        phone = (EditText) findViewById(R.id.et_userphone);
        pwd = (EditText) findViewById(R.id.et_userpwd);
        register = (TextView) findViewById(R.id.btn_register);
        forgetPwd = (TextView) findViewById(R.id.btn_forgetPwd);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(listener);
        login.setOnClickListener(listener);
        register.setOnClickListener(listener);
        forgetPwd.setOnClickListener(listener);
        uuid = CommonUtils.getMyUUID(this);
        // Attaches the shared listener to each direct Button child of login_rl. Neither platform
        // icon gets a listener anywhere else in this class, so their clicks depend on this loop.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.login_rl);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof Button) {
                view.setOnClickListener(listener);
            }
        }
    }

    private ImageView ivBack;
    /**
     * One handler serves every control. Only the two platform cases set platform, so only those
     * reach the OAuth call after the switch.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SHARE_MEDIA platform = null;
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.btn_login://登陆
                    CommonUtils.hideKeyboard(LoginActivity.this);
                    if (CommonUtils.isNetWorkConnected(LoginActivity.this)) {
                        login();
                    } else {
                        LogUtils.toast(LoginActivity.this, "暂无网络`");
                        dialog.dismiss();
                    }
                    break;
                case R.id.btn_register://注册
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    break;
                case R.id.btn_forgetPwd://忘记密码
                    startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                    break;
                case R.id.icon_qq://QQ登陆
                    // Set before the OAuth flow starts, because the profile callback later reads
                    // it to decide which keys to read.
                    type = 1;
                    platform = SHARE_MEDIA.QQ;
                    break;
                case R.id.icon_wechat://微信登陆
                    type = 2;
                    platform = SHARE_MEDIA.WEIXIN;
                    break;
            }
            if (platform != null) {
                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
            }
        }
    };
    /**
     * First step of a platform login: when authorization completes with data it requests the user
     * profile, which is delivered to getUserInfoAuthListener. Null data ends the flow with no
     * message.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                mShareAPI.getPlatformInfo(LoginActivity.this, platform, getUserInfoAuthListener);
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Second step: copies the platform profile into fixed bundle keys nickname, headimgurl, type
     * and openid. Type 2 (WeChat) reads nickname and headimgurl; any other type, here QQ, reads
     * screen_name and profile_image_url. Errors and cancels at this step are ignored.
     */
    private UMAuthListener getUserInfoAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                LogUtils.logE(TAG, "大数据：" + data);
                bundle = new Bundle();
                if (type == 2) {
                    bundle.putString("nickname", data.get("nickname"));
                    bundle.putString("headimgurl", data.get("headimgurl"));
                    bundle.putInt("type", type);
                    bundle.putString("openid", data.get("openid"));
                } else {
                    bundle.putString("nickname", data.get("screen_name"));
                    bundle.putString("headimgurl", data.get("profile_image_url"));
                    bundle.putInt("type", type);
                    bundle.putString("openid", data.get("openid"));
                }
                // The openid is sent to the server as the token and also travels inside the bundle
                // for the binding screen.
                loginQQOrWX(data.get("openid"), bundle);
            }
        }


        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    /**
     * Both trimmed fields must be non-empty; for example "  138 " becomes "138". The progress
     * dialog is shown only after this check, so the empty-input branch only toasts.
     */
    private void login() {
        userPhone = phone.getText().toString().trim();
        userPwd = pwd.getText().toString().trim();
        if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(userPwd)) {
            dialog.setMessage("正在登录...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    LogUtils.logE(TAG, data);
                    // Saves the logged-in flag and the raw response string as the user record
                    // before closing.
                    ShareUtil.Share(LoginActivity.this, Constant.LOGIN, true, 3);
                    ShareUtil.Share(LoginActivity.this, Constant.MASTERINFO, data, 1);
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    dialog.dismiss();
                }

                @Override
                public void onErrer(int what, String messge) {
                    dialog.dismiss();
                    LogUtils.toast(LoginActivity.this, messge);
                }
            };
            Request<String> request = NoHttp.createStringRequest(Constant.serverUrl.concat(Constant.loginUrl));
            request.add("phone", userPhone);
            // The password is sent as its MD5 digest, as in registration and account binding.
            request.add("password", MD5Encryption.getMD5(userPwd));
            request.add("uuid", uuid);
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        } else {
            LogUtils.toast(this, "手机号码或密码不能为空");
        }
    }

    /**
     * qq登陆。wetchat登陆
     */
    private void loginQQOrWX(String openID, final Bundle bundle) {
        // No progress dialog is shown for this request. Success saves the same flag and user data
        // as the phone login and closes. onErrer starts JointLoginActivity for a result, carrying
        // the profile bundle under Constant.BIND.
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                ShareUtil.Share(LoginActivity.this, Constant.LOGIN, true, 3);
                ShareUtil.Share(LoginActivity.this, Constant.MASTERINFO, data, 1);
                finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                Intent in = new Intent(LoginActivity.this, JointLoginActivity.class);
                in.putExtra(Constant.BIND, bundle);
                startActivityForResult(in, REQUECODE);
            }
        };

        // QQ and WeChat both post to qqLoginUrl, and the request carries no type field.
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.qqLoginUrl);
        request.add("token", openID);
        request.add("uuid", uuid);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the UMShareAPI authorization callbacks fire for platform logins started
        // from this screen.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the JointLoginActivity request closes this screen; any other result
        // leaves the user here to try again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUECODE:
                    finish();
                    break;
                default:

                    break;
            }
        }
    }

}
