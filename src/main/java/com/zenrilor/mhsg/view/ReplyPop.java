/*
 * Bottom reply box: a popup with a text field that, when the keyboard's send action is pressed,
 * sends message code 2 with the trimmed text to the caller's handler and then closes. Blank input
 * shows a toast and keeps the popup open. Tapping the rl area closes the popup and hides the
 * keyboard. The constructor builds the popup and asks for the keyboard, but leaves showing the
 * popup to the caller.
 */
package com.zenrilor.mhsg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.util.KeyBoardUtils;
import com.zenrilor.mhsg.util.LogUtils;

/**
 * 回复信息弹窗
 *
 */

public class ReplyPop extends PopupWindow {

	private Context context;
	private Handler handler;
	EditText et;

	public ReplyPop(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		initView();
	}

	private void initView() {
		final View view = View.inflate(context, R.layout.pop_reply, null);
		et = (EditText) view.findViewById(R.id.et_reply);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				KeyBoardUtils.closeKeybord(et, context);
			}
		});

		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i,
					KeyEvent keyEvent) {
				// Only the send action is handled. For other actions, and for blank input,
				// returning false leaves the editor's default handling in place, while true marks
				// the send as consumed.
				if (i == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(view
								.getApplicationWindowToken(), 0);
					}
					if (et.getText().toString().trim() != null
							&& !et.getText().toString().trim().equals("")) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = et.getText().toString().trim();
						handler.sendMessage(msg);
						KeyBoardUtils.closeKeybord(et, context);
						ReplyPop.this.dismiss();
						return true;
					} else {
						LogUtils.toast(context, "请输入内容");
					}
				}
				return false;
			}
		});
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		et.setFocusable(true);
		this.setOutsideTouchable(true);
		// The popup needs the input method and resizes for it, so the field can stay usable above
		// the soft keyboard.
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		KeyBoardUtils.openKeybord(et, context);
		this.setContentView(view);
	}
}
