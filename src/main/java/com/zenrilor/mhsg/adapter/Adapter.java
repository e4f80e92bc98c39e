/*
 * Shows one row per video entry with a title, a play button and a video frame whose height is half
 * the screen width. Rows are cached per position in map instead of being recycled through
 * convertView. Tapping a row's play button moves the single VideoView passed to the constructor
 * into that row's frame, calls the activity's CloseVideo if that view sat in another frame, then
 * OpenVideo with the row's bean. Two taps within one second on the playing video or its frame open
 * ScreenLookBBActivity with the bean; firstTime holds the pending tap for every row.
 */
package com.zenrilor.mhsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.home.LookBBActivity;
import com.zenrilor.mhsg.activity.home.ScreenLookBBActivity;
import com.zenrilor.mhsg.bean.VideoBean;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.view.VideoView;

import java.util.HashMap;
import java.util.List;

public class Adapter extends android.widget.BaseAdapter {
    private int position;
    VideoView mVideoView;
    LookBBActivity context;
    /**
     * Time in ms of an unmatched first tap, or 0 when none is pending; one field serves the
     * listeners of all rows.
     */
    long firstTime = 0;
    /**
     * Position-to-row cache: once built, a row view and its holder are kept for the adapter's
     * lifetime and returned for that position.
     */
    HashMap<Integer, View> map=new HashMap<>();
    List<VideoBean.DataBean> list;
    /**
     * 构造函数
     *
     * @param  list           视频列表
     * @param context         上下文
     * @param mVideoView
     */
    public Adapter(List<VideoBean.DataBean> list, LookBBActivity context, VideoView mVideoView) {
        this.context = context;
        this.list = list;
        this.mVideoView = mVideoView;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return list ==null?0: list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The convertView passed in is not checked; only the cache decides whether a row is
        // inflated.
        if(map.get(position)==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_look, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.mVideoView = new VideoView( context,context.mClientSDK);
            holder.layout= (FrameLayout) convertView.findViewById(R.id.video);
            convertView.setTag(holder);
            map.put(position,convertView);
        }else{
            convertView=map.get(position);
            holder= (ViewHolder) convertView.getTag();
        }
        // Screen width is read on every getView call, so the frame height follows the current
        // display metrics.
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics( metric );
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
        // Height is half the screen width, so a 1080 px wide screen gives a 540 px high frame.
        params.width=LinearLayout.LayoutParams.MATCH_PARENT;
        params.height=width/2;
        holder.layout.setLayoutParams(params);
        bindViewData(position,holder);
         return convertView;
    }

    /**
     * 绑定数据
     *
     * @param position 位置
     * @param holder
     */
    private void bindViewData(int position, final ViewHolder holder) {
        // The bean is final so the click listeners below can keep using it.
        final VideoBean.DataBean bean = list.get(position);
        holder.tvTitle.setText(bean.getDevice_title());


        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android refuses to add a view that already has a parent, so the shared view is
                // first detached from the frame it sits in.
                FrameLayout frameLayout= (FrameLayout) mVideoView.getParent();
                if(frameLayout!=null){
                    frameLayout.removeView(mVideoView);
                    context.CloseVideo();
                }
                holder.layout.addView(mVideoView);
                context.OpenVideo(bean);
                // The double-tap listeners are set only once play has been tapped, so full screen
                // is reachable only for a row that has been started.
                mVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps at 5000 ms and 5600 ms differ by 600 < 1000 and open full screen,
                        // resetting to 0; taps at 5000 and 6500 ms differ by 1500, so 6500 becomes
                        // the new first tap.
                        if (firstTime == 0) {
                            firstTime = System.currentTimeMillis();
                        } else {
                            long secendTime = System.currentTimeMillis();
                            // 双击进入全屏
                            if (secendTime - firstTime < 1000) {
                                firstTime = 0;
                                Intent in=new Intent(context,ScreenLookBBActivity.class);
                                // Passing the bean as an extra requires VideoBean.DataBean to be
                                // Serializable or Parcelable.
                                in.putExtra("watch", bean);
                                context.startActivity(in);
                            } else {
                                firstTime = secendTime;
                            }
                        }
                    }
                });

                // Same double-tap rule for the frame; since firstTime is shared, one tap on the
                // video and one on the frame also count as a pair.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstTime == 0) {
                            firstTime = System.currentTimeMillis();
                        } else {
                            long secendTime = System.currentTimeMillis();
                            // 双击进入全屏
                            if (secendTime - firstTime < 1000) {
                                firstTime = 0;
                                Intent in=new Intent(context,ScreenLookBBActivity.class);
                                in.putExtra("watch", bean);
                                context.startActivity(in);
                            } else {
                                firstTime = secendTime;
                            }
                        }
                    }
                });
            }
        });
    }

    public void setBg(ViewHolder holder,VideoBean.DataBean bean){
        // Looks for a JPEG named after the device title in the external storage root and uses the
        // bundled item background when no bitmap is decoded.
        String videoPath= Environment.getExternalStorageDirectory().toString()
                + "/"+bean.getDevice_title()+".jpg";
        Bitmap bitmap=CommonUtils.convertToBitmap(videoPath);
        if(bitmap!=null){
            holder.layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }else{
            holder.layout.setBackgroundResource(R.drawable.lookbb_itembg);
        }
    }

    public class ViewHolder {
        VideoView mVideoView;
        TextView tvTitle;
        public FrameLayout layout;
        ImageView ivPlay;
    }

}
