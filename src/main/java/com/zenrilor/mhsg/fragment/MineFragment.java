/*
 * Shows the user's profile page: on every resume it rereads the login flag and the saved
 * MasterInfo through ShareUtil, then switches between a logged-in view with name and phone and a
 * logged-out prompt. Views are bound in onCreateView, which runs before onResume, so initData
 * finds them in place. The phone, password and feedback rows go through a login check that sends
 * logged-out users to LoginActivity, the photo opens login only when logged out, and Settings
 * opens without a check.
 */
package com.zenrilor.mhsg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.login.LoginActivity;
import com.zenrilor.mhsg.activity.mine.ChangePhoneActivity;
import com.zenrilor.mhsg.activity.mine.ChangePwdActivity;
import com.zenrilor.mhsg.activity.mine.FeedbackActivity;
import com.zenrilor.mhsg.activity.mine.SettingActivity;
import com.zenrilor.mhsg.bean.MasterInfo;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.util.TooUitl;
import com.zenrilor.mhsg.view.CircleImageView;

public class MineFragment extends Fragment implements View.OnClickListener{
	/**
	 * Host activity captured in onCreate, before any other callback here uses it.
	 */
	private Context context;
	private static String TAG="我的主页";
	private CircleImageView ivHead;
	private TextView tvTitle,tvName,tv_t,tvPhone;
	private LinearLayout llPws,llPhone,llFeedBack,llSet,llPhoto;
	private boolean isLogin=false;
	private MasterInfo info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		isLogin=(boolean) ShareUtil.getShare(context, Constant.LOGIN, 2);
		// Reloaded on each resume so that a login or profile change made on another screen shows
		// when the user comes back.
		info= ShareUtil.beanFromJson(context,Constant.MASTERINFO,MasterInfo.class,1);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_mine, null);
		initView(view);
		return view;
	}

	private void initData(){
		// The logged-in branch reads fields of info, so it expects a saved MasterInfo whenever the
		// login flag is true.
		boolean isLog=(boolean)ShareUtil.getShare(context,Constant.LOGIN,2);
		if(isLog){
			// The avatar URL is the head-image base path followed by the stored avatar file name.
			TooUitl.loadImg(this,Constant.getImgUrl(Constant.PathImageHead_Face)+info.getHeadmaster_avatar(),ivHead);
			tvName.setVisibility(View.VISIBLE);
			tvPhone.setVisibility(View.VISIBLE);
			tv_t.setVisibility(View.GONE);
			tvName.setText(info.getHeadmaster_name());
			tvPhone.setText(info.getHeadmaster_phone());
			ivHead.setImageResource(R.drawable.logo_ui);
		}else{
			// Logged out: only the tv_t prompt is visible, and name and phone are hidden.
			ivHead.setImageResource(R.drawable.logo_ui);
			tvPhone.setVisibility(View.GONE);
			tvName.setVisibility(View.GONE);
			tv_t.setVisibility(View.VISIBLE);
		}
	}

	private void initView(View view){
		tvTitle=(TextView) view.findViewById(R.id.tv_title);
		ivHead=(CircleImageView) view.findViewById(R.id.iv_head);
		tvName=(TextView) view.findViewById(R.id.tv_name);

		llPws=(LinearLayout) view.findViewById(R.id.ll_psw);
		llPhone=(LinearLayout) view.findViewById(R.id.ll_phone);
		llFeedBack=(LinearLayout) view.findViewById(R.id.ll_feedback);
		llSet=(LinearLayout) view.findViewById(R.id.ll_set);
		tvPhone=(TextView)view. findViewById(R.id.tv_phone);
		tv_t=(TextView) view.findViewById(R.id.tv_t);
		llPhoto=(LinearLayout) view.findViewById(R.id.layout_photo);

		// The page title is the TAG string.
		tvTitle.setText(TAG);

		llPws.setOnClickListener(this);
		llPhone.setOnClickListener(this);
		llFeedBack.setOnClickListener(this);
		llSet.setOnClickListener(this);
		llPhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent in=new Intent();
		switch (v.getId()) {
		case R.id.ll_phone://修改手机号
			isLog(in, ChangePhoneActivity.class);
			break;
		case R.id.layout_photo:
			// When the user is already logged in, tapping the photo does nothing.
			if(!(boolean)ShareUtil.getShare(context,Constant.LOGIN,2)){
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.ll_psw:// 修改密码
			isLog(in, ChangePwdActivity.class);
			break;
		case R.id.ll_feedback:// 意见反馈
			isLog(in, FeedbackActivity.class);
			break;
		case R.id.ll_set://  设置
			// Settings opens without a login check.
			in.setClass(context, SettingActivity.class);
			startActivity(in);
			break;
		}
	}

	/**
	 * Reads the login flag at call time; when it is false, cls is ignored and LoginActivity opens
	 * instead.
	 */
	private <T> void isLog(Intent intent,Class<T> cls){
		if(!(boolean)ShareUtil.getShare(context,Constant.LOGIN,2)){
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}else{
			intent.setClass(context, cls);
			startActivity(intent);
		}
	}

}
