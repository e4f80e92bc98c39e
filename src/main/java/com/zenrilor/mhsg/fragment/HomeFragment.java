/*
 * Drives the home screen: it fills a rotating banner with image URLs fetched from the server,
 * sends each feature tile to its screen (or to login when the stored login flag is false), and
 * keeps an unread-mail badge up to date. The banner and the network callback share one list, which
 * the callback fills before telling the banner to redraw. The badge starts from a count saved
 * through ShareUtil, is raised by a "mail" broadcast passed through a Handler, and is cleared when
 * the mail tile is tapped. The receiver is registered when the view is built and unregistered in
 * onDestroy.
 */
package com.zenrilor.mhsg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.home.ClsControlActivity;
import com.zenrilor.mhsg.activity.home.LookBBActivitys;
import com.zenrilor.mhsg.activity.home.MailActivity;
import com.zenrilor.mhsg.activity.home.NoticeActivity;
import com.zenrilor.mhsg.activity.home.PhoneActivity;
import com.zenrilor.mhsg.activity.home.PowerActivity;
import com.zenrilor.mhsg.activity.home.RecipesActivity;
import com.zenrilor.mhsg.activity.home.SortActivity;
import com.zenrilor.mhsg.activity.home.TchControlActivity;
import com.zenrilor.mhsg.activity.home.TeachingPlanActivity;
import com.zenrilor.mhsg.activity.login.LoginActivity;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.util.TooUitl;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主页Fmagment
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Host activity captured in onCreate; onCreate runs before onCreateView, so it is already set
	 * when preferences, toasts, intents and the receiver use it.
	 */
	private Context context;
	private LinearLayout llPhone,llClass,llPower,llMoney;
	private TextView tvTitle,tvMsg,tvNatice,tvLook,tvRecipes,tvClass,tvTeacher,tvPlan,tvMail,tvNum;
	private boolean isLogin=false;
	private ConvenientBanner  banner;
	/**
	 * Banner data source; this same instance is handed to setPages and later appended to by
	 * getData's callback, so swapping in a new list would cut the banner off from the fetched
	 * URLs.
	 */
	private List<String> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		// Order matters: initData and getData use the view fields bound here, and getData's
		// callback appends to the list that initData creates.
		initView(view);
		initData();
		getData();

		// Both "getMail" and "mail" actions reach the receiver, but onReceive only acts on "mail".
		IntentFilter filter=new IntentFilter("getMail");
		filter.addAction("mail");
		context.registerReceiver(receiver,filter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		isLogin=(boolean) ShareUtil.getShare(context, Constant.LOGIN, 2);
	}

	@Override
	public void onDestroy() {
		// Pending requests queued through CallServer are cancelled first; the receiver was
		// registered on context, so it has to be unregistered here to stop broadcasts reaching
		// this fragment.
		CallServer.getRequestInstance().cancelAll();
		context.unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initView(View view) {
		banner=(ConvenientBanner) view.findViewById(R.id.banner);
		tvTitle=(TextView) view.findViewById(R.id.tv_title);
		tvMsg=(TextView) view.findViewById(R.id.tv_msg);
		tvNatice=(TextView) view.findViewById(R.id.tv_natice);
		tvLook=(TextView) view.findViewById(R.id.tv_bb);
		tvRecipes=(TextView) view.findViewById(R.id.tv_recipes);
		tvClass=(TextView) view.findViewById(R.id.tv_class);
		tvTeacher=(TextView) view.findViewById(R.id.tv_teacher);
		tvPlan=(TextView) view.findViewById(R.id.tv_plan);
		tvMail=(TextView) view.findViewById(R.id.tv_mail);
		tvNum=(TextView) view.findViewById(R.id.tv_num);
		llPhone=(LinearLayout) view.findViewById(R.id.ll_phone);
		llClass=(LinearLayout) view.findViewById(R.id.ll_class);
		llMoney=(LinearLayout) view.findViewById(R.id.ll_money);
		llPower=(LinearLayout) view.findViewById(R.id.ll_power);
	}

	private void initData() {
		tvTitle.setText("首页");
		// Saved unread count; a positive value such as 3 shows the badge reading "3", while zero
		// or less leaves the badge as the layout defines it.
		int i=(int)ShareUtil.getShare(context,Constant.GETMAILNUM,3);
		if(i>0){
			tvNum.setVisibility(View.VISIBLE);
			tvNum.setText(String.valueOf(i));
		}
		list = new ArrayList<>();
		// Pages are bound to the still-empty list; two drawables serve as normal and focused
		// indicators, the pages auto-turn every 4000 ms, and the indicator is centred.
		banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
			@Override
			public LocalImageHolderView createHolder() {
				return new LocalImageHolderView();
			}
		},list).setPointViewVisible(true)//是否显示
				.setPageIndicator(new int[]{R.drawable.point_normal, R.drawable.ponit_focus})
				.startTurning(4000L)
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

		tvMsg.setOnClickListener(this);
		tvNatice.setOnClickListener(this);
		tvLook.setOnClickListener(this);
		tvRecipes.setOnClickListener(this);
		tvClass.setOnClickListener(this);
		tvTeacher.setOnClickListener(this);
		tvPlan.setOnClickListener(this);
		tvMail.setOnClickListener(this);
		llPhone.setOnClickListener(this);
		llClass.setOnClickListener(this);
		llMoney.setOnClickListener(this);
		llPower.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// One Intent is reused for whichever target the tapped view picks; ids with no case leave
		// it unused.
		Intent intent=new Intent();
		switch (view.getId()) {
			case R.id.tv_class://课程管理
				isLog(intent, ClsControlActivity.class);
				break;
			case R.id.tv_msg://消息
				// Messages and payment only show a "not open yet" toast instead of navigating.
				LogUtils.toast(context,"暂未开放");
				break;
			case R.id.tv_natice://通知
				isLog(intent, NoticeActivity.class);
				break;
			case R.id.tv_bb://看宝贝
				isLog(intent,LookBBActivitys.class);
				break;
			case R.id.tv_recipes://食谱
				isLog(intent, RecipesActivity.class);
				break;
			case R.id.tv_teacher://老师管理
				isLog(intent,TchControlActivity.class);
				break;
			case R.id.tv_plan://教案
				isLog(intent,TeachingPlanActivity.class);
				break;
			case R.id.tv_mail://邮件
				// The badge is hidden and the stored count reset to zero before the login check,
				// so the count clears even when the tap ends up on the login screen.
				tvNum.setVisibility(View.GONE);
				ShareUtil.Share(context,Constant.GETMAILNUM,0,2);
				isLog(intent,MailActivity.class);
				break;
			case R.id.ll_phone://电话
				isLog(intent,PhoneActivity.class);
				break;
			case R.id.ll_class://班级
				isLog(intent,SortActivity.class);
				break;
			case R.id.ll_money://缴费
				LogUtils.toast(context,"暂未开放");
				break;
			case R.id.ll_power:
				isLog(intent,PowerActivity.class);
				break;
		}
	}

	/**
	 * Reads the login flag from ShareUtil on each call rather than the isLogin field, so a login
	 * finished on another screen counts on the next tap; when the flag is false the requested
	 * class is ignored and LoginActivity opens.
	 */
	private <T> void isLog(Intent intent, Class<T> t) {
		if(!(boolean)ShareUtil.getShare(context,Constant.LOGIN,2)){
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}else{
			intent.setClass(context, t);
			startActivity(intent);
		}
	}

	/**
	 * 获取轮播图
	 */
	private void getData(){
		HttpListener<String> httpListener=new HttpListener<String>() {
			@Override
			public void onSucceed(String messge, String data) {
				try {
					// Expects data to be a JSON array of image URL strings; for example
					// ["a.jpg","b.jpg"] adds two entries, giving the banner two pages. If data is
					// not a JSON array the constructor throws and list stays as it was.
					JSONArray array=new JSONArray(data);
					if(array!=null){
						for (int i = 0; i < array.length(); i++) {
							String str=array.getString(i);
							list.add(str);
						}
						// Without this the banner keeps the page count it had when the list was
						// empty.
						banner.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {

			}

			@Override
			public void onErrer(int what, String messge) {
				// Errors reported to the listener are shown to the user as a toast with the given
				// message.
				LogUtils.toast(context,messge);
			}
		};
		Request<String> stringRequest= NoHttp.createStringRequest(Constant.serverUrl+Constant.sliderUrl);
		// The request is queued with what = 1, and its results come back through httpListener.
		CallServer.getRequestInstance().add(context, 1, stringRequest, httpListener, false);
	}
	/**
	 * 广告位
	 */
	public class LocalImageHolderView implements Holder<String> {
		private ImageView imageView;
		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, String data) {
			// data is the URL stored in list at this position.
			TooUitl.loadImg(context,data,imageView);
		}
	}

	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "mail" intents whose "num" extra is above zero are forwarded as message 66; a
			// missing extra reads as 0 and is ignored, leaving the badge unchanged.
			if(intent.getAction().equals("mail")){
				if(intent.getIntExtra("num",0)>0){
					int num=intent.getIntExtra("num",0);
					Message msg = new Message();
					msg.what = 66;
					msg.obj = num;
					handler.sendMessage(msg);
				}
			}
		}
	};
	/**
	 * Created with the fragment, so it is bound to that thread's Looper; message 66 carries the
	 * unread count as a boxed Integer and shows it on the badge, and other what values are
	 * ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 66:
					int num=(int)msg.obj;
					tvNum.setVisibility(View.VISIBLE);
					tvNum.setText(String.valueOf(num));
					break;
			}
		}
	};
}
