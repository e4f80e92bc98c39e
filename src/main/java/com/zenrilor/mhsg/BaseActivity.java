/*
 * Gives each subclass a shared screen frame: a title bar with a back button, a title and one
 * right-hand button, plus a content area. onCreate first finds those views and makes the back
 * button call finish, then calls the abstract setContentView() hook, where the subclass calls
 * setTitle, setView and, if needed, setRightImg or setRightText. Those helpers use the views found
 * in onCreate, so they work only after super.onCreate has run.
 */
package com.zenrilor.mhsg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 带标题栏的基类：返回键、标题、右侧按钮（图片或文字，id 均为 iv_right），下方放子类的内容。
 */
public abstract class BaseActivity extends Activity {

    private TextView tvTitle;
    private TextView ivRight;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivRight = (TextView) findViewById(R.id.iv_right);
        content = (FrameLayout) findViewById(R.id.ll_base_content);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last, after the fields are set, so the subclass hook can already use the title,
        // content and right-button helpers.
        setContentView();
    }

    /** 子类在这里填充内容、设置标题 */
    protected abstract void setContentView();

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setView(View view) {
        // Clearing first means a second call replaces the content instead of adding a second
        // child.
        content.removeAllViews();
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRightImg(int drawableRes, View.OnClickListener listener) {
        // Empty text leaves only the drawable; setRightText does the reverse, so whichever of the
        // two ran last decides the look.
        ivRight.setText("");
        ivRight.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(listener);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        ivRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ivRight.setText(text);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(listener);
    }
}
