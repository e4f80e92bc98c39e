/*
 * Shows the monitoring devices of one class and plays live video from one device at a time through
 * a single MainForm client. The startup chain runs through the handler. onCreate loads the
 * classes, then message 2 picks the first class and getDevice fetches its devices. Message 3
 * connects the client, creates one VideoView and builds a tile per device. Tapping a tile's play
 * icon moves that one shared VideoView into the tile and switches the open channel to it. Rotating
 * to landscape while video is open, or double-tapping the playing tile, opens a full-screen
 * activity, and onDestroy closes the channel and disconnects.
 */
package com.zenrilor.mhsg.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.ClassInfo;
import com.zenrilor.mhsg.bean.VideoBean;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.util.VideoUtil;
import com.zenrilor.mhsg.view.ClassPop;
import com.zenrilor.mhsg.view.VideoView;
import com.vs98.vsclient.ClientSDKEvent;
import com.vs98.vsclient.MainForm;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LookBBActivitys extends Activity implements View.OnClickListener,ClientSDKEvent {
private ImageView ivBack,ivChoose;
private TextView tv_title;
         private String TAG="动态监控";
        private LayoutInflater inflater;
        private LinearLayout container;
        /**
         * Single SDK client shared by every tile; created in initData and registered to send its
         * callbacks to this activity.
         */
        public MainForm mClientSDK;
        /**
         * One view reused by all tiles; it stays null until message 3 arrives, so callers must
         * check for null.
         */
        public VideoView mVideoView;
        /**
         * Result of the last OpenChannel call; it gates the landscape full-screen jump and the tap
         * listeners set in addView.
         */
        public boolean mOpenVideo = false;
        public int position = 10000;
        private OrientationEventListener mOrientationListener;
        /**
         * Last orientation this activity acted on; it starts as portrait to match the orientation
         * locked in onStart.
         */
        private boolean mScreenProtrait = true;
        private boolean mCurrentOrient = false; //当前屏幕方向
        /**
         * Device whose channel is currently open; it is sent to the full-screen screens and used
         * to restore its tile when another tile takes the video.
         */
        private VideoBean.DataBean last_bean;
        private ClassPop pop;
        /**
         * Classes from getAllClass, handed to ClassPop for the class picker.
         */
        private List<ClassInfo> cList;
        /**
         * Class id sent by getDevice; it is set by handler message 1 or 2 before each fetch.
         */
        private String cid;
        /**
         * Devices of the current class; getDevice appends to it, and message 1 clears it when the
         * class changes.
         */
        private ArrayList<VideoBean.DataBean> list;
        /**
         * Time of the first tap of a pending double tap; 0 means no tap is pending.
         */
        private long firstTime=0;
@Override
protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looks);
        initView();
        // initData must run before getAllClass, because the class response adds to cList and later
        // steps use mClientSDK and list.
        initData();
        getAllClass();
    }

    private void initData() {
        mClientSDK = new MainForm(this);
        mClientSDK.setMsgEvent(this);
        cList = new ArrayList<>();
        list = new ArrayList<>();
    }

    private void initView() {
    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText(TAG);
    ivBack = (ImageView) findViewById(R.id.iv_back);
    ivChoose = (ImageView) findViewById(R.id.iv_right);
    ivBack.setOnClickListener(this);
    ivChoose.setOnClickListener(this);
    inflater = LayoutInflater.from(this);
    container = (LinearLayout) findViewById(R.id.video_container);
}
        @Override
        protected void onStart() {
            super.onStart();
            // Keeps the activity in portrait; the orientation listener decides when to leave for
            // full screen instead of letting the screen rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startOrientationChangeListener();
        }

        @Override
        protected void onStop() {
            super.onStop();
            // Stops sensor callbacks while the activity is not visible, so a rotation cannot post
            // message 888 from the background.
            mOrientationListener.disable();
        }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoUtil.recycleBmp();
        mOpenVideo = false;
        // Closes the channel before disconnecting, then cancels requests queued through
        // CallServer.
        mClientSDK.CloseChannel();
        mClientSDK.Disconnect();
        CallServer.getRequestInstance().cancelAll();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null)
        {
            mVideoView.onResume();
        }
    }

    /**
     * Network callbacks and the class picker reach the activity through these codes: 1 for a
     * chosen class, 2 for the default class, 3 for devices loaded and 888 for a landscape turn.
     */
    Handler handler =new Handler(){
    @Override
    public void handleMessage(Message msg) {
    super.handleMessage(msg);
            switch (msg.what) {
    // Sent by ClassPop with the chosen class id in msg.obj. The playing channel is closed and the
    // old devices and tiles are cleared first so they do not pile up with the new class's devices.
    case 1:
            cid = (String) msg.obj;
            if (list != null) {
                list.clear();
            }
            CloseVideo();
            mOpenVideo = false;
        container.removeAllViews();
        getDevice();
        break;
        case 2:
            // The default is the first class returned by getAllClass; no class, no devices.
            if (!cList.isEmpty()) {
                cid = cList.get(0).getId();
                getDevice();
            }
        break;
             case 3:
        // Connects to the first device's stream address and port; OpenVideo later opens channels
        // on this same client by device id.
        mClientSDK.Connect(list.get(0).getStream_addr(), Integer.parseInt(list.get(0).getStream_port()),"YOUR_DEVICE_USER","YOUR_DEVICE_PASSWORD");
        // A new VideoView is built for each device load and then moved between tiles instead of
        // having one per tile.
        mVideoView = new VideoView(LookBBActivitys.this,mClientSDK);
          if (list.size() > 0 && list != null) {
            addView(list);
        }
        break;
                case (888):
                    // The intent carries last_bean, the device whose channel is open.
                    Intent in = new Intent(LookBBActivitys.this, ScreenLookBBActivitys.class);
                    in.putExtra("watch",last_bean);
                    startActivity(in);
                    break;
        }
            }

};
@Override
public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back:
        finish();
        break;
        case R.id.iv_right:
            // ClassPop receives the class list and this handler, and the chosen class comes back
            // as message 1.
            pop = new ClassPop(this, cList,handler);
            pop.showAsDropDown(view);
        break;
        }
        }

    /**
     * 获取所有班级
     */
    private void getAllClass() {
        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge,String data) {
                try {
                    // Each array element is parsed into a ClassInfo and appended to cList;
                    // getAllClass runs only from onCreate, so the list is filled once.
                    JSONArray array = new JSONArray(data);
                    if(array!=null){
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            cList.add(GsonUtil.getInfo(str,ClassInfo.class));
                        }
                    }
                    // On wifi, loading continues at once; otherwise a dialog asks first, where
                    // bt_cancel continues loading through message 2 and bt_call closes the
                    // activity.
                    if (CommonUtils.isWifi(LookBBActivitys.this)) {
                        handler.sendEmptyMessage(2);
                    } else{
                        final View view = View.inflate(LookBBActivitys.this,R.layout.dialog_call,null);
                        final Dialog dialog=new AlertDialog.Builder(LookBBActivitys.this).create();
                        dialog.show();
                        dialog.getWindow().setContentView(view);
                        TextView tvTitle = (TextView) view.findViewById(R.id.tv_phone);
                        tvTitle.setText("现在未使用wifi环境，是否停止？");
                        Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handler.sendEmptyMessage(2);
                                dialog.dismiss();
                            }
                        });
                        Button btnOK= (Button) view.findViewById(R.id.bt_call);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(int i, Response<String> response) {
            }
            @Override
            public void onErrer(int what,String messge) {

            }
        };
        // The class URL comes from Constant.getUrl, while getDevice joins serverUrl and the path
        // itself.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this, 1, request, httpListener, false);
    }

    /**
     * 获取班级监控设备
     */
    private void getDevice() {
        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge,String data) {
                try {
                    // A body of the literal text "null" means the class has no devices, so no
                    // message is posted and the container stays empty.
                    if(!data.equals("null")){
                        JSONArray array=new JSONArray(data);
                        if(array!=null) {
                            for (int i = 0; i < array.length(); i++) {
                                String str = array.getString(i);
                                VideoBean.DataBean bean = GsonUtil.getInfo(str, VideoBean.DataBean.class);
                                list.add(bean);
                            }
                        }
                        // Posted only after every device has been parsed, so message 3 sees the
                        // complete list.
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(int i, Response<String> response) {
            }
            @Override
            public void onErrer(int what,String messge) {
                LogUtils.toast(LookBBActivitys.this, messge);
            }
        };
        Request<String> request= NoHttp.createStringRequest(Constant.serverUrl+Constant.getDevice);
        // cid must already be set by handler case 1 or 2.
        request.add("cid",cid);
        CallServer.getRequestInstance().add(this, 1, request, httpListener, false);
    }

    /**
     * The SDK's login, channel and connect callbacks are ignored; OpenVideo judges success by the
     * return value of OpenChannel alone.
     */
    @Override
    public void OnLoginMessage(boolean b) {

    }

    @Override
    public void OnOpenChannelMessage(boolean b) {

    }

    @Override
    public void OnConnectMessage(boolean b) {

    }
    /**
     *
     * @param list
     * 为每个监控设备添加视图
     */
    private void addView(ArrayList<VideoBean.DataBean> list) {
        Log.i("视频数据",list.size()+"");
        Iterator<VideoBean.DataBean> dt=list.iterator();
        while(dt.hasNext()){
            final VideoBean.DataBean ch=dt.next();
            // Inflated without attaching, so the tile joins the container only after its title,
            // background and listener are set.
            LinearLayout childView = (LinearLayout) inflater.inflate(R.layout.adapter_looks, container, false);
            TextView tvTitle= (TextView) childView.findViewById(R.id.tv_title);
            ImageView ivPlay= (ImageView) childView.findViewById(R.id.iv_play);
            final FrameLayout layout=(FrameLayout)childView.findViewById(R.id.video);
            VideoUtil.resetBackground(LookBBActivitys.this,layout,ch);
            VideoUtil.setParams(this,layout);
            tvTitle.setText(ch.getDevice_title());
                try {
                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-null parent means the video view sits in a tile, usually another
                        // one. The previous device is handed to VideoUtil.getIMG and
                        // resetBackground, and its channel is closed before the view moves. On the
                        // first tap the parent is null and this step is skipped.
                        FrameLayout video_layout = (FrameLayout) mVideoView.getParent();
                        if (video_layout != null) {
                            video_layout.removeView(mVideoView);
                            VideoUtil.getIMG(LookBBActivitys.this, mOpenVideo, mClientSDK, last_bean);
                            VideoUtil.resetBackground(LookBBActivitys.this, video_layout, last_bean);
                            CloseVideo();
                        }
                        layout.addView(mVideoView);
                        // last_bean must be updated before OpenVideo, which opens the channel for
                        // last_bean's device id.
                        last_bean = ch;
                        OpenVideo();
                        // Full-screen taps are wired only when the channel opened, on both the
                        // video view and its frame.
                        if (mOpenVideo) {
                            mVideoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toFullScreenLookBaby(ch);
                                }
                            });
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toFullScreenLookBaby(ch);
                                }
                            });
                        }
                    }
                })
                ;
                }catch (Exception e){
                    e.printStackTrace();
                }
            container.addView(childView);
        }
    }


    private void toFullScreenLookBaby(VideoBean.DataBean ch) {
        // Full screen needs two taps less than 1000 ms apart. For example, taps at t and t+600 ms
        // open it and reset firstTime to 0; a later tap starts a new pair.
        if(firstTime==0){
            Log.i("再次点击","OK1");
            firstTime = System.currentTimeMillis();
        }else{
            long secendTime = System.currentTimeMillis();
            if(secendTime-firstTime<1000){
                firstTime=0;
                Intent in = new Intent(this, ScreenLookBBActivity.class);
                in.putExtra("watch",ch);
                startActivity(in);
            }else{
                // A late second tap becomes the new first tap; for example, taps at t and t+1500
                // ms leave firstTime at t+1500, and a tap at t+1900 ms then opens full screen.
                firstTime = secendTime;
            }
        }
    }

    public void OpenVideo() {

        // Opens channel 0 of last_bean's device on the connected client, so last_bean must not be
        // null here.
        mOpenVideo = mClientSDK.OpenChannel(last_bean.getDeviceid(), 0);
        Log.e("播放视频成功" , mOpenVideo+"");
    }

    public void CloseVideo() {
        // Only the channel is closed; the connection stays open until onDestroy.
        mClientSDK.CloseChannel();
    }
    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Angles within 45 degrees of 0 or 180 count as portrait, and 46–134 or 226–314 as
                // landscape. ORIENTATION_UNKNOWN (-1) matches neither branch and is ignored. For
                // example, at rotation 90 with portrait recorded and video open, the state flips
                // and message 888 is posted once.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315) || ((rotation >= 135) && (rotation <= 225))){
                    mCurrentOrient = true;
                    if(mCurrentOrient!=mScreenProtrait) {
                        mScreenProtrait = mCurrentOrient;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }else if (((rotation > 45) && (rotation < 135)) || ((rotation > 225) && (rotation < 315))){
                    mCurrentOrient = false;
                    if(mCurrentOrient!=mScreenProtrait) {
                        // The recorded orientation flips to landscape only while video is open, so
                        // with no video the check repeats on each landscape event without posting.
                        if (mOpenVideo) {
                            mScreenProtrait = mCurrentOrient;
                            handler.sendEmptyMessage(888);
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

}
