/*
 * Abstract confirm dialog built from the dialog_call layout, with the title string filling its
 * text view. The cancel button just closes the dialog. The confirm button runs the subclass's
 * okClick, then the optional listener, then closes the dialog. The content is created in onCreate,
 * so the title has to arrive through a constructor before the dialog is first shown.
 */
package com.zenrilor.mhsg.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrilor.mhsg.R;

public abstract class Dialog extends AlertDialog {

	private String title;
	private View.OnClickListener ok;


	public Dialog(Context context,String title) {
		super(context);
		this.title=title;
	}
	public Dialog(Context context,String title,View.OnClickListener ok) {
		super(context);
		this.title=title;
		this.ok=ok;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View view = View.inflate(getContext(), R.layout.dialog_call,
				null);
		//初始化控件
		TextView tv=(TextView) view.findViewById(R.id.tv_phone);
		tv.setText(title);
		Button btnCancle = (Button) view.findViewById(R.id.bt_cancel);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		Button btnOK = (Button) view.findViewById(R.id.bt_call);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okClick();
				if (ok != null) ok.onClick(view);
				dismiss();
			}
		});
		setContentView(view);
	}
	public abstract  void okClick();
}
