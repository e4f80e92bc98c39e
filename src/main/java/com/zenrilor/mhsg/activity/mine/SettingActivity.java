/*
 * Runs the account settings screen. It shows whether QQ and WeChat are bound to the stored
 * account, binds or unbinds them, clears the image cache, checks for a newer app version and
 * downloads and installs it, and logs the user in or out. onResume reloads the login flag and the
 * stored account, then posts message 2 so the handler sets both binding labels from the saved
 * tokens. Binding runs as a chain over shared fields: bindOrCancel records type, Umeng OAuth fills
 * openID, the profile callback fills face, and bind sends them all to the server. Update results
 * reach the screen through messages 66 and 4.
 */
package com.zenrilor.mhsg.activity.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.login.LoginActivity;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.bean.VersionInfo;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.DownLoadAPK;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.util.TooUitl;
import com.zenrilor.mhsg.view.Dialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = "设置";
    private LinearLayout llBindQQ, llBindWX, linear_calin, linear_feedback;
    private TextView btn_exitAccount, tvQQ, tvWX, tvVersion;
    private MasterInfo mInfo;
    /**
     * Read again from preferences on every onResume. It decides whether the account button and the
     * binding rows lead to login or act on the account.
     */
    private boolean isLogin = false;
    private UMShareAPI mShareAPI;
    private ProgressDialog dialog;
    /**
     * QQToken and WXToken mirror the stored account tokens and choose between bind and unbind.
     * type, openID and face carry one bind request across the asynchronous OAuth callbacks, so a
     * second tap before the first flow ends overwrites them.
     */
    private String QQToken, WXToken, openID, type, face;
    private SHARE_MEDIA platform = null;
    /**
     * Latest version info from the server. It stays null until a response with a non-empty array
     * arrives, and after that it keeps the last parsed value.
     */
    private VersionInfo info;

    @Override
    protected void setContentView() {
        setTitle(TAG);
        View v = View.inflate(this, R.layout.activity_setting, null);
        initView(v);
        setView(v);
        // The version check starts as soon as the view is built, so the version label and any
        // update prompt appear without user action.
        getVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLogin = (boolean) ShareUtil.getShare(this, Constant.LOGIN, 2);
        if (!isLogin) {
            btn_exitAccount.setText("登录");
        } else {
            // mInfo must be loaded before message 2 is sent, because the handler reads its tokens.
            // bind and cancelBind also read it, and they are only reached while logged in.
            mInfo = ShareUtil.beanFromJson(this, Constant.MASTERINFO, MasterInfo.class, 1);
            handler.sendEmptyMessage(2);
            btn_exitAccount.setText("退出当前帐号");
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches, but only the login paths use it.
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.ll_bindQQ:
                bindOrCancel("qq", SHARE_MEDIA.QQ, in, QQToken);
                break;
            case R.id.ll_bindWX:
                bindOrCancel("wx", SHARE_MEDIA.WEIXIN, in, WXToken);
                break;
            case R.id.linear_calin:
                dialog.setMessage("正在清理...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
                // The cache is cleared synchronously on the UI thread, so the spinner is shown and
                // dismissed within this one call and the toast follows right after.
                Target target = new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    }
                };
                Glide.clear(target);
                TooUitl.getUitl().clearImageAllCache();
                LogUtils.toast(this, "清除缓存成功!");
                dialog.dismiss();
                break;
            case R.id.linear_feedback:
                // This row starts a fresh version check instead of opening another screen.
                getVersion();
                break;
            case R.id.btn_exitAccount:
                // The same button acts as login or logout, depending on isLogin from the last
                // resume.
                if (!isLogin) {
                    in.setClass(this, LoginActivity.class);
                    startActivity(in);
                } else {
                    showDialog();
                }
                break;
        }
    }

    /**
     * Shows a logout confirmation built from the dialog_call layout, reusing its phone text view
     * for the question and its call button as confirm. Confirming writes the login flag as false,
     * clears the stored account and closes this screen. The local dialog hides the progress dialog
     * field inside this method.
     */
    private void showDialog() {
        View view = View.inflate(this, R.layout.dialog_call, null);
        final android.app.Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        final TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvPhone.setText("是否退出");
        Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOK = (Button) view.findViewById(R.id.bt_call);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.Share(SettingActivity.this, Constant.LOGIN, false, 3);
                ShareUtil.Share(SettingActivity.this, Constant.MASTERINFO, null, 1);
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Built while the activity is constructed, so it runs on the main thread. It handles three
     * message codes: 2 refreshes the binding labels from mInfo, 4 reports a failed update, and 66
     * compares versions after getVersion. Any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    QQToken = mInfo.getMaster_qq_token();
                    WXToken = mInfo.getMaster_wx_token();
                    // A null token and an empty token both count as unbound, because
                    // TextUtils.isEmpty treats them the same.
                    if (!TextUtils.isEmpty(QQToken)) {
                        tvQQ.setText("取消绑定腾讯QQ");
                    } else {
                        tvQQ.setText("绑定腾讯QQ");
                    }
                    if (!TextUtils.isEmpty(WXToken)) {
                        tvWX.setText("取消绑定微信");
                    } else {
                        tvWX.setText("绑定微信");
                    }
                    break;
                case 4:
                    LogUtils.toast(SettingActivity.this, "更新失败");
                    break;
                case 66:
                    if (info != null && !TextUtils.isEmpty(info.getAndroid_version())) {
                        // Versions match only on exact string equality. For example, local 1.2 and
                        // server 1.2.0 differ, so the label shows the server version and the
                        // update prompt opens. Nothing changes when info is null or its version is
                        // empty.
                        if (CommonUtils.getVersionName().equals(info.getAndroid_version())) {
                            tvVersion.setText("已是最新版本");
                        } else {
                            tvVersion.setText("最新版本" + info.getAndroid_version());
                            final Dialog dialog = new Dialog(SettingActivity.this, "是否更新") {
                                @Override
                                public void okClick() {
                                    downLoadApk();
                                }
                            };
                            dialog.show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Downloads the APK from info's URL on a new thread and passes the horizontal progress dialog
     * to the downloader. A null file, or one whose signatures differ from the running app's, is
     * treated as a failure. Any exception dismisses the dialog and posts message 4, so the toast
     * is shown on the main thread.
     */
    protected void downLoadApk() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadAPK.getFileFromServer(info.getApp_android_url(), pd);
                    if (file == null || !hasSameSignature(file)) {
                        throw new Exception("安装包签名校验失败");
                    }
                    // Waits three seconds after a passing check before the installer is launched.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads the archive's signing certificates through PackageManager and compares them with this
     * package's own. Arrays.equals requires the same length and the same order, so an archive with
     * one extra or reordered signature fails. A missing or empty signature list, or an unknown own
     * package, also returns false.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the file to the system installer through a VIEW intent that carries a file URI and the
     * APK MIME type.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * First step of binding. On OAuth success it keeps the openid value, which bind later sends as
     * the token, and then requests profile data for the same platform.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            openID = data.get("openid");
            mShareAPI.getPlatformInfo(SettingActivity.this, platform, getUserInfoAuthListener);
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
     * Second step of binding. It picks the avatar key by type, because QQ and WeChat profiles name
     * it differently, and then calls bind with the matching endpoint.
     */
    private UMAuthListener getUserInfoAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.logE("获取的用户数据", data.toString());
            if (type.equals("qq")) {
                face = data.get("profile_image_url");
                bind(Constant.QUICK_QQ);
            } else {
                face = data.get("headimgurl");
                bind(Constant.QUICK_WX);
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
     * type is set before the login check, so it always holds the last tapped row. Logged-out users
     * go to login. Otherwise a non-empty token starts unbinding and an empty token starts OAuth.
     */
    private void bindOrCancel(String t, SHARE_MEDIA s, Intent i, String strToken) {
        type = t;
        if (!isLogin) {
            i.setClass(SettingActivity.this, LoginActivity.class);
            startActivity(i);
        } else {
            platform = s;
            if (!TextUtils.isEmpty(strToken)) {
                cancelBind();
            } else {
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
            }
        }
    }

    /**
     * Creates the Umeng handle, the shared progress dialog and the views that onClick, the handler
     * and the request callbacks later use, then routes every row's clicks to this activity.
     */
    private void initView(View v) {
        mShareAPI = UMShareAPI.get(this);
        llBindQQ = (LinearLayout) v.findViewById(R.id.ll_bindQQ);
        llBindWX = (LinearLayout) v.findViewById(R.id.ll_bindWX);
        tvQQ = (TextView) v.findViewById(R.id.tv_qq);
        tvWX = (TextView) v.findViewById(R.id.tv_wx);
        linear_calin = (LinearLayout) v.findViewById(R.id.linear_calin);
        linear_feedback = (LinearLayout) v.findViewById(R.id.linear_feedback);
        tvVersion = (TextView) v.findViewById(R.id.tv_version);
        btn_exitAccount = (TextView) v.findViewById(R.id.btn_exitAccount);
        dialog = new ProgressDialog(SettingActivity.this);
        llBindQQ.setOnClickListener(this);
        llBindWX.setOnClickListener(this);
        linear_calin.setOnClickListener(this);
        linear_feedback.setOnClickListener(this);
        btn_exitAccount.setOnClickListener(this);
    }

    /**
     * Posts a version query and parses the first element of the JSON array in the response into
     * VersionInfo. An empty array leaves info unchanged but still sends message 66. A JSON parse
     * error sends nothing, a failed request is ignored, and an error shows its message.
     */
    private void getVersion() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray arr = new JSONArray(data);
                    if (arr != null && arr.length() != 0) {
                        String str = arr.optString(0);
                        info = GsonUtil.getInfo(str, VersionInfo.class);
                    }
                    handler.sendEmptyMessage(66);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(SettingActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.updateUrl);
        request.add("type", 3);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * Sends the stored account phone and password, together with the OAuth openid, the avatar URL
     * and the device id, to the given endpoint. On success the reply is saved as the new account
     * JSON, login is set to true and the screen closes, so the next visit reloads tokens from it.
     * Failures only dismiss the spinner.
     */
    private void bind(String strUrl) {
        dialog.setMessage("正在绑定...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(SettingActivity.this, "绑定成功");
                ShareUtil.Share(SettingActivity.this, Constant.LOGIN, true, 3);
                ShareUtil.Share(SettingActivity.this, Constant.MASTERINFO, data, 1);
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
                LogUtils.toast(SettingActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl.concat(strUrl));
        request.add("user", mInfo.getHeadmaster_phone());
        request.add("pass", mInfo.getHeadmaster_password());
        request.add("token", openID);
        request.add("face", face);
        request.add("uuid", CommonUtils.getMyUUID(this));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * Asks the server to unbind the platform named by type. On success it blanks the matching
     * token in memory, in the label and in mInfo, then writes mInfo back so the next onResume
     * shows it unbound. Unlike after a bind, the screen stays open.
     */
    private void cancelBind() {
        dialog.setMessage("正在取消绑定...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(SettingActivity.this, "取消绑定成功");
                dialog.dismiss();
                if (type.equals("qq")) {
                    QQToken = "";
                    tvQQ.setText("绑定腾讯QQ");
                    mInfo.setMaster_qq_token("");
                } else {
                    WXToken = "";
                    tvWX.setText("绑定微信");
                    mInfo.setMaster_wx_token("");
                }
                ShareUtil.beanToJsonWriteShare(SettingActivity.this, Constant.MASTERINFO, mInfo, 1);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                dialog.dismiss();
            }

            @Override
            public void onErrer(int what, String messge) {
                dialog.dismiss();
                LogUtils.toast(SettingActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.cancelBindUrl));
        request.add("type", type);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
