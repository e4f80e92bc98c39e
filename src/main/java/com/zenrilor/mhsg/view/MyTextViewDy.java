/*
 * Collapsible text block: content longer than 60 characters is cut to its first 55 plus dots, and
 * a tip label toggles between the full text and the cut form. The flag field records the mode:
 * SEE_ALL means collapsed, with the tip reading 全文, and PICK_UP means expanded, with the tip
 * reading 收起. Content can come from the content XML attribute, but the constructor only stores it;
 * setText both stores and displays text.
 */
package com.zenrilor.mhsg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.mhsg.R;

/**
 * 收起 展开的自定义控件
 */
public class MyTextViewDy extends LinearLayout {
    TextView contentTextView,tipTextView;
    /**
     * PICK_UP and SEE_ALL name the two values flag can take; flag starts as SEE_ALL, which is
     * false.
     */
    boolean PICK_UP = true,SEE_ALL = false,flag = SEE_ALL;
    Context context;
    String contentText;
    public MyTextViewDy(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.my_textview, this);
        contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        tipTextView = (TextView) view.findViewById(R.id.tipTextView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MyTextView);
        contentText = typedArray.getString(R.styleable.MyTextView_content);
        //提示信息点击事件
        tipTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tipTextViewOnClick();
            }
        });
        initFlag();
    }

    /**
     * 设置TextView显示的内容
     */
    public void setText(String str){
        // Replaces the content and shows it collapsed, with the toggle reset to match.
        contentText = str;
        initFlag();
        ruleText();
    }

    private void tipTextViewOnClick() {
        if (SEE_ALL == flag ) {
            Log.i("收缩展开","1");
            tipTextView.setText("收起");
            flag = PICK_UP;
            contentTextView.setText(contentText);
        } else if (PICK_UP == flag) {
            Log.i("收缩展开","2");
            tipTextView.setText("全文");
            flag = SEE_ALL;
            ruleText();
        }
    }

    private void ruleText(){
        // Example: an 80-character text shows characters 0 to 54 plus six dots, 61 characters in
        // all, with the tip visible; a 60-character text shows in full and the tip is hidden.
        if (contentText.length()>60){
            String textStr = contentText.substring(0,55);
            textStr += "......";
            contentTextView.setText(textStr);
            tipTextView.setVisibility(VISIBLE);
        }else {
            contentTextView.setText(contentText);
            tipTextView.setVisibility(GONE);
        }
    }

    /**
     * 恢复到初始化状态
     */
    private void initFlag (){
        String str = tipTextView.getText().toString();
        // It only resets when the tip does not already read 全文, so calling it while collapsed
        // changes nothing.
        if (!"全文".equals(str)){
            tipTextView.setText("全文");
            flag = SEE_ALL;
        }
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public TextView getTipTextView() {
        return tipTextView;
    }

    public void setContentTextViewOnClickListener(OnClickListener contentTextViewOnClickListener) {
        contentTextView.setOnClickListener(contentTextViewOnClickListener);
    }
}
