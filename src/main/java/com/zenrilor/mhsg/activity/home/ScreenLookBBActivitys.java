/*
 * Plays a device's live video in forced landscape, with the same connect, login and double-tap
 * flow as the other player. It also ends the screen when it goes to the background, because
 * onPause calls finish. An orientation listener created in onStart and disabled in onStop compares
 * each sensor angle with the last known orientation and finishes the activity when the device
 * turns back to portrait. onDestroy closes the SDK channel and disconnects.
 */
package com.zenrilor.mhsg.activity.home;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.VideoBean;
import com.zenrilor.mhsg.view.VideoView;
import com.vs98.vsclient.ClientSDKEvent;
import com.vs98.vsclient.MainForm;


/**
 * 横屏播放视频
 */
public class ScreenLookBBActivitys extends Activity implements ClientSDKEvent, View.OnClickListener {
    String TAG = "横屏";
    public MainForm mClientSDK;
    public VideoView videoView;

    private OrientationEventListener mOrientationListener;
    //是否是竖屏
    private boolean mScreenProtrait = true;
    //当前屏幕方向
    private boolean mCurrentOrient = false;

    private boolean open = false;
    LinearLayout layout;

    VideoBean.DataBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenlookbb);
        // Landscape is requested before any sensor reading arrives, while mScreenProtrait still
        // starts as true.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setTitle(TAG);
        layout = (LinearLayout) findViewById(R.id.fl);
        initData();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means leaving the screen always ends playback, and onDestroy then
        // closes the channel.
        finish();
    }

    @Override
    protected void onStart() {
        // A new listener is created and enabled on every onStart, and disabled on onStop.
        super.onStart();
        //开启手动监听屏幕旋转
        startOrientationChangeListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This disables the listener created and enabled in the matching onStart.
        mOrientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The channel is closed before the connection is dropped.
        mClientSDK.CloseChannel();
        mClientSDK.Disconnect();
    }

    private void initData() {
        info = (VideoBean.DataBean) getIntent().getSerializableExtra("watch");
        mClientSDK = new MainForm(this);
        mClientSDK.setMsgEvent(this);
        // As in the other player, the "watch" extra must be present and its port must parse as an
        // integer.
        mClientSDK.Connect(info.getStream_addr(), Integer.parseInt(info.getStream_port()), "10000000000", "PASSWORD_PLACEHOLDER");
    }

    private void openVideo() {
        if (info != null) {
            open = mClientSDK.OpenChannel(info.getDeviceid(), 0);
        }
    }

    @Override
    public void OnConnectMessage(boolean b) {
        Log.i(TAG, "连接---" + (b ? "建立" : "断开"));
    }

    @Override
    public void OnLoginMessage(boolean b) {
        Log.i(TAG, "登录---" + (b ? "成功" : "失败"));
        // This runs whether b reports success or failure; the view is added and channel 0 is
        // requested in both cases.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        videoView = new VideoView(this, mClientSDK);
        videoView.setLayoutParams(lp);
        layout.addView(videoView);
        openVideo();

        if (videoView != null) {
            videoView.setOnClickListener(this);
        }
        layout.setOnClickListener(this);
    }

    @Override
    public void OnOpenChannelMessage(boolean b) {
        Log.i(TAG, "打开图像请求---" + (b ? "成功" : "失败"));
    }

    /**
     * Zero means no tap is waiting for a second one.
     */
    long firstTime = 0;

    /**
     * Same rule as the first tap timer: two taps within 1000 ms close the screen.
     */
    @Override
    public void onClick(View view) {
        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();
        } else {
            long secendTime = System.currentTimeMillis();
            if ((secendTime - firstTime) < 1000) {
                finish();
            } else {
                firstTime = secendTime;
            }
        }
    }

    /**
     * Worked case: mScreenProtrait starts as true, so a first reading of 90 falls in the landscape
     * range, sets it to false and requests landscape; a later reading of 10 falls in the portrait
     * range, differs from the stored value and finishes the activity. If the first reading is
     * already portrait, the values match and nothing happens. A reading of -1, which
     * OrientationEventListener reports when the angle is unknown, matches neither range. Angles of
     * 45, 135, 225 and 315 count as portrait.
     */
    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                //如果屏幕方向变化在0<=angle<=45 || 315<=angle<360 || 135<=angle<=225之间时，方向为 竖屏
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315) || ((rotation >= 135) && (rotation <= 225))) {
                    //方向为竖屏
                    mCurrentOrient = true;
                    //如果横竖屏方向不一致，表示发生反转
                    if (mCurrentOrient != mScreenProtrait) {
                        // Storing the new state means repeated portrait readings do not call
                        // finish again.
                        mScreenProtrait = mCurrentOrient;
                        finish();
                        //设置Activity为竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    //如果屏幕方向变化在(45<angle<135 || 225<angle<315)区间的时候，方向为 横屏
                } else if (((rotation > 45) && (rotation < 135)) || ((rotation > 225) && (rotation < 315))) {
                    mCurrentOrient = false;
                    //如果横竖屏方向不一致，表示发生反转
                    if (mCurrentOrient != mScreenProtrait) {
                        //设置Activity为横屏
                        mScreenProtrait = mCurrentOrient;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    }
                }
            }
        };
        // Sensor callbacks start only after enable; each onStart builds a new listener, and each
        // onStop disables the current one.
        mOrientationListener.enable();
    }
}
