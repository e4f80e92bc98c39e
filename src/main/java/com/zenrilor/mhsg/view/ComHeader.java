/*
 * Title bar view that inflates its own layout into itself and exposes setters for the title text,
 * the background colour and optional left and right tap areas. Apart from the colour overload,
 * each init overload sets the title and reveals the left area, wired to the given listener. Four
 * of them also reveal the right area with that same listener, so the listener must tell the two
 * areas apart by view id. The right area shows an image or text depending on the overload, and
 * nothing here hides the left or right area once shown.
 */
package com.zenrilor.mhsg.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.mhsg.R;

public class ComHeader extends RelativeLayout {
	private Context mContext;
	private Activity mActivity;
	private RelativeLayout rl_bg;
	private View left_layout;
	private TextView titleTxt;
	
	private ImageView right_image;
	private TextView right_txt;
	private View right_linear;

	public ComHeader(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ComHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		// Every later setter uses the views looked up here, so both constructors run this before
		// any setter can be called.
		View
				.inflate(mContext, R.layout.view_com_header, this);
		rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
		right_linear=findViewById(R.id.right_linear);
		right_txt = (TextView) findViewById(R.id.right_txt);
		left_layout = findViewById(R.id.left_layout);
		titleTxt = (TextView) findViewById(R.id.Title);
		right_image = (ImageView) findViewById(R.id.right_image);
	}

	/**
	 * 设置title
	 */
	public void title(String title) {
		titleTxt.setText(title);
	}

	/**
	 * 设置右侧文本标题
	 */
	public void initrightTxt(String titleName, String rightTxt,
			OnClickListener rightListener) {
		// The left area is left as it is, and the image is hidden so the right area shows only the
		// text.
		titleTxt.setText(titleName);
		right_linear.setVisibility(View.VISIBLE);
		right_image.setVisibility(View.GONE);
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setText(rightTxt);
		right_linear.setOnClickListener(rightListener);
	}

	/**
	 * 设置头布局背景颜色
	 */
	public void background(int bg) {
		// bg is a colour resource id resolved through the resources; 0 leaves the current
		// background unchanged.
		if (bg != 0) {
			rl_bg.setBackgroundColor(getResources().getColor(bg));
		}
	}

	/**
	 * (字符，id)初始化布局
	 */
	public void init(String str, int color) {
		if (color != 0) {
			rl_bg.setBackgroundColor(color);
		}
		if (color != 0) {
			rl_bg.setBackgroundColor(getResources().getColor(color));
		}
		titleTxt.setText(str);
	}

	/**
	 * (activty，字符，onClick)初始化布局
	 */
	public void init(Activity activity, String str,
			OnClickListener mOnClickListener) {
		// Only the left area is revealed; the right area keeps whatever state it already had.
		titleTxt.setText(str);
		mActivity = activity;
		left_layout.setVisibility(View.VISIBLE);
		left_layout.setOnClickListener(mOnClickListener);
	}

	/**
	 * (字符，图片，onClick)初始化布局包含右边的按键
	 */
	public void init(String str, int titleAdd,
			OnClickListener mOnClickListener) {
		titleTxt.setText(str);
		// This sets the drawable without changing right_image's visibility, so the image shows
		// only if the layout or an earlier call left it visible.
		right_image.setImageDrawable(getResources().getDrawable(titleAdd));
		left_layout.setVisibility(View.VISIBLE);
		left_layout.setOnClickListener(mOnClickListener);
		right_linear.setVisibility(View.VISIBLE);
		right_linear.setOnClickListener(mOnClickListener);
	}

	/**
	 * (字符，activity,onClick)初始化布局包含右边按键得返回方法
	 */
	public void init(String str, Activity activity,
			OnClickListener mOnClickListener) {
		// The right area is revealed without setting its image or text, so it shows whatever the
		// layout or earlier calls put there.
		titleTxt.setText(str);
		mActivity = activity;
		left_layout.setVisibility(View.VISIBLE);
		left_layout.setOnClickListener(mOnClickListener);
		right_linear.setVisibility(View.VISIBLE);
		right_linear.setOnClickListener(mOnClickListener);

	}

	/**
	 * (字符，activity,图片，onClick)初始化布局包含右边按键得返回方法
	 */
	public void init(String str, Activity activity,int titleAdd,
					 OnClickListener mOnClickListener) {
		titleTxt.setText(str);
		mActivity = activity;
		left_layout.setVisibility(View.VISIBLE);
		left_layout.setOnClickListener(mOnClickListener);
		right_linear.setVisibility(View.VISIBLE);
		// Unlike the (String, int, listener) overload, this one also forces the image visible.
		right_image.setImageDrawable(getResources().getDrawable(titleAdd));
		right_image.setVisibility(View.VISIBLE);
		right_linear.setOnClickListener(mOnClickListener);

	}


	/**
	 * (字符，activity,照片编辑，onClick)初始化布局包含右边按键得返回方法
	 */
	public void init(String str, Activity activity, String richTextStr,
			OnClickListener mOnClickListener) {
		titleTxt.setText(str);
		mActivity = activity;
		left_layout.setVisibility(View.VISIBLE);
		left_layout.setOnClickListener(mOnClickListener);
		right_linear.setVisibility(View.VISIBLE);
		// The image is hidden so the right area shows only the rich text string.
		right_image.setVisibility(View.GONE);
		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setText(richTextStr);
		right_txt.setVisibility(View.VISIBLE);
		right_linear.setOnClickListener(mOnClickListener);

	}

	/**
	 * 修改标题名
	 * 
	 * @param title
	 */
	public void changeTitle(String title) {
		titleTxt.setText(title);
	}
}
