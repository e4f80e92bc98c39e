/*
 * Bottom popup built around a view the caller has already inflated. It holds a cancel item, a
 * replace item and a third item that the caller can switch on. The constructor shows it at once at
 * the bottom of the activity window, so the context must be an Activity. Taps on the three items
 * go to the OnClick callback, which is responsible for closing the popup, while any touch that
 * reaches the root view closes it directly.
 */
package com.zenrilor.mhsg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrilor.mhsg.R;

/**
 * 底部弹出列表
 *
 */
public class PopupSelectBg extends PopupWindow {

    private Context context;

    private TextView tv_replaceBg;
    private TextView tv_relayPhoto;
    private TextView tv_cancel;

    private LinearLayout context_Layout;
    private OnClick setTouch;

    public PopupSelectBg(Context ctx, View view, OnClick touch) {
        super(ctx);
        this.context = ctx;
        this.setTouch = touch;
        initView(view);
    }


    private void initView(View view) {

        context_Layout = (LinearLayout) view.findViewById(R.id.context_layout);
        tv_replaceBg = (TextView) view.findViewById(R.id.tv_replaceBg);
        tv_relayPhoto = (TextView) view.findViewById(R.id.tv_relay);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 刷新状态
        this.setContentView(view);

        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // A partly transparent black background fills the full-screen popup behind its content and
        // dims the screen under it.
        this.setBackgroundDrawable(dw);
        // The context is cast to Activity to reach its decor view as the anchor, so any other kind
        // of context fails here.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null; then the items do nothing, and only a touch reaching
                // the root view closes the popup.
                if (setTouch != null) {
                    setTouch.btnCancel();
                }
            }
        });
        tv_replaceBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setTouch != null) {
                    setTouch.replaceBg();
                }
            }
        });

        tv_relayPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setTouch != null) {
                    setTouch.relayPhoto();
                }
            }
        });

        // view其实就是popupWindow中控件的根布局
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Items with click listeners consume their own touches, so this runs for touches
                // no child took, such as those on the dimmed area. Returning true ends further
                // handling of that touch.
                PopupSelectBg.this.dismiss();
                // 这里如果返回true的话，touch事件将被拦截

                return true;
            }
        });
    }

    /**
     * 设置第二个TextView文本
     *
     * @param str 文本内容
     */
    public void setText(String str) {
        tv_replaceBg.setText(str);
    }


    /**
     * 显示第三个控件
     */
    public void showRelay() {
        // Nothing here hides the item again; its starting visibility comes from the layout.
        tv_relayPhoto.setVisibility(View.VISIBLE);
    }


    // 点击事件回调
    public interface OnClick {

        void btnCancel();

        void replaceBg();

        void relayPhoto();

    }
}
