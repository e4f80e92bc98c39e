/*
 * Pages through the images named in the intent's "url" extra, building one TouchImageView page per
 * entry up front and showing the "content" extra as caption text. Vpage serves those prebuilt
 * views to the ViewPager, and tapping a page toggles the caption's visibility. The right title
 * image opens a PopupSelectBg whose save option writes the current page's drawing cache to a file
 * through FileUtil. When the boolean "class" extra is true, the popup also shows a second option
 * that saves the same bitmap under SchoolFilePath.
 */
package com.zenrilor.mhsg.activity.home;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.FileUtil;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.TooUitl;
import com.zenrilor.mhsg.view.PopupSelectBg;
import com.zenrilor.mhsg.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/***
 * 图片预览浏览器
 * 
 */
public class PictureViewerActivity extends BaseActivity implements View.OnClickListener , ViewPager.OnPageChangeListener {

	private static String TAG="图片查看器";
	private ViewPager viewPager;
	private ProgressDialog dialog;
	private List<View> pageView;
	private Vpage vpage;
	private List<String> url;
	private PopupSelectBg pop;
	public TextView text_context;
	/**
	 * Read by the viewpager case of onClick; Vpage keeps its own flag, which the page taps toggle.
	 */
	private boolean isShow=true;

	@Override
	protected void setContentView() {
		View view=View.inflate(this,R.layout.activity_album_picture_viewer,null);
		setView(view);
		setTitle(TAG);
		setRightImg(R.drawable.title_more,this);
		initView(view);
		initData();
	}
	
	private void initView(View view){
		viewPager=(ViewPager)view.findViewById(R.id.viewpager);
		text_context = (TextView) view.findViewById(R.id.text_context);
		
	}
	
	
	private void initData(){
		pageView=new ArrayList<View>();
		// The "url" extra is required, because url.size() is called below without a null check.
		url = getIntent().getStringArrayListExtra("url");
		for(int i=0;i<url.size();i++){
			View v=View.inflate(this, R.layout.viewpager_iamge, null);
			TouchImageView touchImageView = (TouchImageView) v.findViewById(R.id.touch_imageview);
			// Images load only when the "classDetail" extra is absent or empty. Each entry is
			// appended to the news image base URL; otherwise the page view is added without a
			// loaded image.
			if (TextUtils.isEmpty(getIntent().getStringExtra("classDetail"))) {
				TooUitl.loadImg(this, Constant.getImgUrl(Constant.PathImageHead_News) + url.get(i), touchImageView);
			}
			pageView.add(v);
		}
		text_context.setText(getIntent().getStringExtra("content"));
		dialog = new ProgressDialog(this);
		// Vpage receives the same pageView list, so page positions match url indexes.
		vpage=new Vpage(this,pageView);
		viewPager.setAdapter(vpage);
		viewPager.setOnPageChangeListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewpager:
	       if(isShow){
	    	   text_context.setVisibility(View.GONE);
	       }else{
	    	   text_context.setVisibility(View.VISIBLE);
	       }
			break;
		case R.id.iv_right:
			initPop();
			
			break;
		}
	}
	private void initPop() {
		View view=View.inflate(this,R.layout.pop_choose_bg,null);
		
		pop=new PopupSelectBg(this,view,new PopupSelectBg.OnClick() {
			
			@Override
			public void btnCancel() {
				pop.dismiss();
			}
			
			@Override
			public void replaceBg() {
				//存储权限
				CommonUtils.writePower(PictureViewerActivity.this);
				// The bitmap comes from the drawing cache of the page at the current pager
				// position, so it captures that view as it is drawn.
				View v= pageView.get(viewPager.getCurrentItem());
				v.buildDrawingCache();
				Bitmap bitmap=v.getDrawingCache();
				FileUtil.save(PictureViewerActivity.this,bitmap);
				// The confirmation toast is shown and the popup closed once FileUtil.save has
				// returned.
				LogUtils.toast(PictureViewerActivity.this,"保存成功");
				pop.dismiss(); 
			}
			@Override
			public void relayPhoto() {
				//存储权限
				CommonUtils.writePower(PictureViewerActivity.this);
				View v= pageView.get(viewPager.getCurrentItem());
				v.buildDrawingCache();
				Bitmap bitmap=v.getDrawingCache();
				FileUtil.saveOtherPath(PictureViewerActivity.this,FileUtil.getInstance().SchoolFilePath(),bitmap);
			}
		});
		// The "class" extra defaults to false; only when it is true does showRelay add the second
		// save option.
		boolean isPhoto=getIntent().getBooleanExtra("class",false);
		if(isPhoto){
			pop.showRelay();
		}
		pop.setText("保存图片");
		pop.isShowing();
		
	}
	
	/**
	 * Adapter over a fixed list of prebuilt views. instantiateItem attaches the view at the
	 * position and returns the view itself as the page key, which is why isViewFromObject compares
	 * by identity.
	 */
	class Vpage extends PagerAdapter{
		private List<View> viewLists;
		private PictureViewerActivity activity;
		private boolean isShow=true;
		public Vpage(PictureViewerActivity activity, List<View> lists) {
			this.activity=activity;
			this.viewLists=lists;
		}
		@Override
		public int getCount() {
			return viewLists.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager)view).removeView(viewLists.get(position));
		}
		@Override
		public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(viewLists.get(position),0);
            // The click listener is set again each time a page is attached. Every page toggles the
            // single isShow flag of this adapter, so the caption alternates between hidden and
            // shown on successive taps.
            viewLists.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(isShow){
		            	activity.text_context.setVisibility(View.GONE);
		            	isShow=false;
		             }else{
		            	activity.text_context.setVisibility(View.VISIBLE);
		            	isShow=true;
		             }
				}
			});
            return viewLists.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
	}
	
}
