/*
 * Resets a password in two steps using a code sent to a phone. getcode checks the phone number
 * format, requests a code for it and keeps the response body in code. register checks the form
 * locally, including that the phone is unchanged since the code request and that the typed code
 * equals the stored one. Only then does it send the phone, new password and code to the server.
 * The two steps share userPhone and code, so register can pass only after getcode has succeeded
 * for the same number.
 */
package com.zenrilor.mhsg.activity.login;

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
import com.zenrilor.mhsg.util.RegexValidateUtil;
import com.zenrilor.mhsg.util.TimeCount;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	static String TAG="找回密码";

	private EditText et_phone,et_verificationCode,et_pwd,et_suerpsw;
	private TextView btn_getverificationcode;
	private TextView btn_register;

	/**
	 * The phone number of the last code request; register compares it with the field to catch a
	 * number edited afterwards.
	 */
	private String userPhone="";
	private String getCode="";
	private String pwd="";
	/**
	 * Body of the last successful code response; it stays empty until one arrives.
	 */
	private String code="";

	private String twoPhone="";

	private TimeCount timeCount;

	@Override
	protected void setContentView() {
		View view=View.inflate(this,R.layout.activity_forgetpwd,null);
		setTitle(TAG);
		setView(view);
		initview(view);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_getverificationcode:
				getcode();
				break;
			case R.id.btn_register:
				register();
				break;
		}
	}
	/**
	 * 提交新密码
	 */
	private void register() {
		twoPhone=et_phone.getText().toString().trim();
		getCode=et_verificationCode.getText().toString().trim();
		pwd=et_pwd.getText().toString().trim();
		// Checks run in this order and only the first failing one shows a toast; if no code has
		// been received, code is empty, so any typed code fails the match.
		if(TextUtils.isEmpty(twoPhone)){
			LogUtils.toast(this, "请输入手机号");
		}else if(TextUtils.isEmpty(getCode)){
			LogUtils.toast(this, "请输入验证码");
		}else if(TextUtils.isEmpty(pwd)){
			LogUtils.toast(this, "请输入密码");
		}else if(!pwd.equals(et_suerpsw.getText().toString().trim())){
			LogUtils.toast(this, "新密码输入不一致");
		}else if(!twoPhone.equals(userPhone)){
			LogUtils.toast(this, "输入帐号有变");
		}else if(!getCode.equals(code)){
			LogUtils.toast(this, "验证码不匹配");
		}else{
			HttpListener<String> listener=new HttpListener<String>() {
				@Override
				public void onSucceed(String messge, String data) {
					LogUtils.logE (TAG,data);
				}

				@Override
				public void onFailed(int what, Response<String> response) {

				}

				@Override
				public void onErrer(int what, String messge) {

				}
			};
			// The URL is built by appending directly to serverUrl.
			Request<String> request=NoHttp.createStringRequest(Constant.serverUrl.concat(Constant.findPwsUrl));
			request.add("phone",userPhone);
			request.add("now_password",pwd);
			// Sends getCode, which the last check required to equal code.
			request.add("code",getCode);
			CallServer.getRequestInstance().add(this, 1, request, listener, false);
		}

	}

	/**
	 * 获取验证码
	 */
	public void getcode() {
		userPhone=et_phone.getText().toString().trim();
		if(!RegexValidateUtil.isMobileNumber(userPhone)){
			LogUtils.toast(this, "请输入有效手机号码");
		}else{
			if(CommonUtils.isNetWorkConnected(this)){
				// A TimeCount on the code button with 60000 and 1000 is started only when a
				// network connection is reported; the request below is sent either way.
				timeCount=new TimeCount(btn_getverificationcode, 60000, 1000);
				timeCount.start();
			}
			HttpListener<String> listener=new HttpListener<String>() {
				@Override
				public void onSucceed(String messge, String data) {
					LogUtils.logE (TAG,data);
					code=data;
				}

				@Override
				public void onFailed(int what, Response<String> response) {
				}

				@Override
				public void onErrer(int what, String messge) {

				}
			};
			Request<String> request=NoHttp.createStringRequest(Constant.serverUrl.concat(Constant.findPwsCodeUrl));
			request.add("phone",userPhone);
			// Every code request from this screen sends type 3.
			request.add("type",3);
			CallServer.getRequestInstance().add(this, 1, request, listener, false);
		}

	}

	/**
	 * 加载View
	 * @param view
	 */
	private void initview(View view) {
		et_phone=(EditText) view.findViewById(R.id.et_userphone);
		et_verificationCode=(EditText) view.findViewById(R.id.et_verificationCode);
		btn_getverificationcode=(TextView) view.findViewById(R.id.btn_getverificationcode);
		et_pwd=(EditText) view.findViewById(R.id.et_newpsw);
		et_suerpsw=(EditText) view.findViewById(R.id.et_surepsw);
		btn_register=(TextView) view.findViewById(R.id.btn_register);
		btn_getverificationcode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
