/*
 * Wrapper that creates an AlertDialog with the dialog_call layout and shows it at once in the
 * constructor, so the message and button setters change a dialog already on screen. The button
 * setters replace the click handling and do not close the dialog, so the caller's listener must
 * call dismiss(). The window is given the system alert type before it is shown.
 */
package com.zenrilor.mhsg.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenrilor.mhsg.R;

public class MyDialog {
	
	private TextView messageView;
	private AlertDialog ad;
	private Context context;
	private Button btSure;
	private Button btCancel;

	public MyDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_call);
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		messageView = (TextView) window.findViewById(R.id.tv_phone);
		btSure = (Button) window.findViewById(R.id.bt_call);
		btCancel = (Button) window.findViewById(R.id.bt_cancel);
		ad.show();
	}

	public void setMessage(int id) {
		messageView.setText(id);
	}

	public void setMessage(String str) {
		messageView.setText(str);
	}
	
	public void setPositiveButton(String str, View.OnClickListener onClickListener){
		btSure.setText(str);
		btSure.setOnClickListener(onClickListener);
	}
	
	public void setNegativeButton(String str, View.OnClickListener onClickListener){
		btCancel.setText(str);
		btCancel.setOnClickListener(onClickListener);
	}
	
	public void dismiss() {
		ad.dismiss();
	}

}
