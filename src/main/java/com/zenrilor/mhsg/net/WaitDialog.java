/*
 * Dialog used as a waiting indicator, filled from the dialog_wait layout.
 */
package com.zenrilor.mhsg.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.zenrilor.mhsg.R;

/**
 * Description:等待圈
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Unlike the one-argument constructor, this one and the cancelable one below do not call
     * initView, so the dialog stays empty until content is set.
     */
    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_wait,null);
        setContentView(view);
    }
}
