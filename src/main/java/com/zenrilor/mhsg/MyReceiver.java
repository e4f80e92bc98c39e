/*
 * Handles JPush broadcasts. An opened notification relaunches MainActivity with the push extras,
 * and a custom message goes to intentDialog, which reads msgType from its JSON extra. Type 99
 * clears the saved login and, when MainActivity is alive, shows a non-cancelable relogin prompt on
 * it. Type 11 raises the stored mail count and broadcasts it, and type 21 raises the stored
 * new-message count and MainActivity's badge. The remaining actions read at most one extra and do
 * nothing with it.
 */
package com.zenrilor.mhsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.zenrilor.mhsg.activity.login.LoginActivity;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.ShareUtil;
import com.zenrilor.mhsg.view.Dialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义 JPush 接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private Intent in;
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		in=intent;
		this.context=context;
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
	                        
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			intentDialog(context, bundle, intent);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, MainActivity.class);  //自定义打开的界面
			i.putExtras(bundle);
			// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
			// removes activities above an existing MainActivity in that task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
        
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
	        // 富媒体回调不做处理
	        
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}

	private Dialog dialog;
	public void intentDialog(Context context,Bundle bundle,Intent in){
	String message = bundle.getString(JPushInterface.EXTRA_EXTRA);

		Log.i(TAG,message);
			try {
				// Text that is not a JSON object throws here, and the message is only printed as a
				// stack trace.
				JSONObject mjson=new JSONObject(message);

				// optInt gives 0 for a missing or non-numeric msgType, which matches no branch, so
				// such messages are ignored.
				int msgType=mjson.optInt("msgType");

				/*
				显示登录过期
				 */
				if(msgType==99) {

					// The login flag and saved MasterInfo are cleared first, so the next
					// MainActivity resume posts no push registration.
					ShareUtil.Share(context,Constant.LOGIN,false,3);
					ShareUtil.Share(context,Constant.MASTERINFO,null,1);
					// The prompt is shown on MainActivity's window; with none running there is no screen
					// to prompt on, and the user is logged out all the same.
					if(MainActivity.instance!=null){
						dialog=new Dialog(MainActivity.instance,"重新登录"){

							@Override
							public void okClick() {
								// The incoming push intent is retargeted to LoginActivity and
								// reused, so the login screen receives the push extras. NEW_TASK
								// is set because context is the receiver's.
								in.setClass(context,LoginActivity.class);
								in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(in);
							}
						};
						dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
						// An application window over MainActivity: the system alert type a receiver's context
						// would need is refused without the overlay permission; back and outside taps do not
						// close it.
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
						dialog.setCancelable(false);
						dialog.show();
					}

				}
				/*
				更新留言数量
				 */
				else if(msgType==11){

					// Example: a stored count of 3 becomes 4, which is broadcast under the "mail"
					// action as extra num and then saved.
					int mailNum=(int)ShareUtil.getShare(context,Constant.GETMAILNUM,3);

					mailNum++;
					Intent mailIntent = new Intent();
					mailIntent.setAction("mail");
					mailIntent.putExtra("num",mailNum);
					context.sendBroadcast(mailIntent);
					ShareUtil.Share(context, Constant.GETMAILNUM, mailNum, 2);
				}
				else if(msgType==21){
					// The stored count rises even with no MainActivity running; a live one also
					// bumps its own badge through setNumber.
					int number=(int)ShareUtil.getShare(context,Constant.NEW_MSG_NUMBER,3);
					number=number+1;
					ShareUtil.Share(context, Constant.NEW_MSG_NUMBER, number,2);
					if(MainActivity.instance!=null){
						MainActivity.instance.setNumber();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

	}
	
	

}
