/*
 * A bare TextView subclass with only a Context constructor, so it can be created in code but not
 * inflated from a layout.
 */
package com.zenrilor.mhsg.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 评论行文本（CommentAdapter 在代码中创建）
 */
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
    }
}
