/*
 * Plays live video from a device stream through the vs98 client SDK. The stream address, port and
 * device id come from the VideoBean.DataBean passed in the "watch" extra. onCreate connects, and
 * OnLoginMessage then builds a VideoView, adds it to the layout and opens channel 0 of the device.
 * onDestroy closes the channel and disconnects, and a double tap on the video or the layout closes
 * the screen.
 */
package com.zenrilor.mhsg.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.VideoBean;
import com.zenrilor.mhsg.view.VideoView;
import com.vs98.vsclient.ClientSDKEvent;
import com.vs98.vsclient.MainForm;


public class ScreenLookBBActivity extends Activity implements ClientSDKEvent, View.OnClickListener {
    String TAG = "横屏";
    public MainForm mClientSDK;
    public VideoView videoView;

    private boolean open = false;
    LinearLayout layout;

    VideoBean.DataBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenlookbb);
        layout = (LinearLayout) findViewById(R.id.fl);
        initData();
    }

    private void initData() {
        // The "watch" extra must be present, since a null info throws on getStream_addr; the port
        // string must parse as an integer, or Integer.parseInt throws NumberFormatException.
        info = (VideoBean.DataBean) getIntent().getSerializableExtra("watch");
        mClientSDK = new MainForm(this);
        mClientSDK.setMsgEvent(this);
        mClientSDK.Connect(info.getStream_addr(), Integer.parseInt(info.getStream_port()), "10000000000", "PASSWORD_PLACEHOLDER");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The channel is closed before the connection is dropped.
        mClientSDK.CloseChannel();
        mClientSDK.Disconnect();
    }

    private void openVideo() {
        if (info != null) {
            // open keeps the result of OpenChannel for device id info.getDeviceid on channel 0.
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
        // This runs whether b reports success or failure, so the video view is added and the
        // channel request is made in both cases.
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
     * Zero means no tap is waiting for a second one; otherwise it holds the time of the last tap
     * in milliseconds.
     */
    long firstTime = 0;

    /**
     * Two taps within 1000 ms close the screen; a tap after that window starts a new pair.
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

}
