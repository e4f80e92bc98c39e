/*
 * Changes the account password after checking the input against the cached MasterInfo. Next reads
 * three fields and rejects, in this order, any empty field, an old password whose MD5 differs from
 * the stored hash, a confirmation that differs from the new password, and a new password outside 6
 * to 20 characters. Only then does it post the old and new passwords. A successful reply stores
 * the MD5 of the new password in the cached MasterInfo and closes the screen.
 */
package com.zenrilor.mhsg.activity.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.zenrilor.mhsg.util.MD5Encryption;
import com.zenrilor.mhsg.util.ShareUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "修改密码";

    private EditText et_oldpwd;
    private EditText et_newpwd;
    private EditText etSure;
    private TextView btn_next;
    private ProgressDialog dialog;
    @Override
    protected void setContentView() {
        // Here setView runs before initView; initView only looks up views inside v and attaches
        // the click listener.
        View v = View.inflate(this, R.layout.activity__changepsw, null);
        setTitle(TAG);
        setView(v);
        initView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView(View v) {
        et_oldpwd = (EditText) v.findViewById(R.id.et_oldpwd);
        et_newpwd = (EditText) v.findViewById(R.id.et_newpwd);
        etSure = (EditText)v.findViewById(R.id.et_sure);
        btn_next = (TextView) v.findViewById(R.id.btn_next);
        dialog = new ProgressDialog(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * The checks run in order, so the first failing one gives the only toast. For example, with a
     * correct old password and "abc12" typed twice, the match test passes but the length test
     * fails because 5 < 6.
     */
    private void Next(){
        String old = et_oldpwd.getText().toString().trim();
        String news = et_newpwd.getText().toString().trim();
        String sure = etSure.getText().toString().trim();
        // Loaded on every press, so the hash compared below is the last one written, including one
        // written by an earlier successful change.
        final MasterInfo info = ShareUtil.beanFromJson(ChangePwdActivity.this,Constant.MASTERINFO,MasterInfo.class,1);
        if (TextUtils.isEmpty(old) ||TextUtils.isEmpty(news)|| TextUtils.isEmpty(sure)){
            LogUtils.toast(ChangePwdActivity.this,"输入不能为空");
        }else if (!MD5Encryption.getMD5(old).equals(info.getHeadmaster_password())){
            LogUtils.toast(ChangePwdActivity.this,"原始密码不正确");
        }else if(!news.equals(sure)){
            LogUtils.toast(ChangePwdActivity.this,"新密码输入不一致");
        }else if (news.length()>20 || news.length()<6 ||sure.length()>20 ||sure.length()<6){
            LogUtils.toast(this,"密码由6-20位英文字母、数字或字符组成");
        }else {
            dialog.setMessage("请稍后...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    dialog.dismiss();
                    // Keeps the cached hash in step with the server, so a later change checks the
                    // old password against the new value.
                    info.setHeadmaster_password(MD5Encryption.getMD5(news));
                    ShareUtil.beanToJsonWriteShare(ChangePwdActivity.this,Constant.MASTERINFO,info,1);
                    LogUtils.toast(ChangePwdActivity.this,messge);
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    dialog.dismiss();
                }

                @Override
                public void onErrer(int what, String messge) {
                    dialog.dismiss();
                    LogUtils.toast(ChangePwdActivity.this,messge);
                }
            };
            Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.changePswUrl));
            // Both passwords are sent trimmed but not hashed.
            request.add("old_password", old);
            request.add("new_password", news);
            CallServer.getRequestInstance().add(this,1,request,listener,false);
        }
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                Next();
                break;
            default:
                break;
        }

    }


}
