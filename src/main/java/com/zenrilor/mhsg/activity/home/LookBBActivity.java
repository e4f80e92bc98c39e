/*
 * Shows live video for the devices of a chosen class. Class and device data both arrive through
 * HTTP callbacks, and the handler picks the next step. After the class list loads, message 2
 * selects the first class and requests its devices. Message 3 connects the application-wide client
 * SDK to the first device and installs a VideoView-backed adapter. Picking a class in ClassPop
 * sends message 1, which clears the devices and loads them again. The activity registers itself as
 * the shared SDK's event listener and undoes this in onDestroy. OpenVideo opens a channel and
 * saves a snapshot two seconds later.
 */
package com.zenrilor.mhsg.activity.home;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.zenrilor.mhsg.Appcation;
import com.zenrilor.mhsg.BaseActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.adapter.Adapter;
import com.zenrilor.mhsg.bean.ClassInfo;
import com.zenrilor.mhsg.bean.VideoBean;
import com.zenrilor.mhsg.net.CallServer;
import com.zenrilor.mhsg.net.GsonUtil;
import com.zenrilor.mhsg.net.HttpListener;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.LogUtils;
import com.zenrilor.mhsg.view.ClassPop;
import com.zenrilor.mhsg.view.VideoView;
import com.vs98.vsclient.ClientSDKEvent;
import com.vs98.vsclient.MainForm;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 监控
 */

public class LookBBActivity extends BaseActivity implements View.OnClickListener, ClientSDKEvent {
    private String TAG = "动态监控";
    private ListView lv;
    public boolean mOpenVideo = false;
    public VideoView mVideoView;
    public MainForm mClientSDK;
    private ArrayList<VideoBean.DataBean> list;//数据列表
    public int position = 10000;
    private long firstTime = 0;
    private Adapter adapter;//数据adapter
    private List<ClassInfo> cList;
    private ClassPop pop;//班级pop
    private String cid;
    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_look, null);
        setTitle(TAG);
        setRightImg(R.drawable.choose_class, this);
        setView(v);
        initView(v);
        initData();
        getAllClass();
    }

    private void initData() {
        // The SDK object belongs to the Application, so it outlives this activity. That is why the
        // listener and channel are released in onDestroy.
        mClientSDK = ((Appcation) getApplication()).getClientSDK();
        mClientSDK.setMsgEvent(this);
        cList = new ArrayList<>();
        list=new ArrayList<>();
    }

    private void initView(View v) {
        lv = (ListView) v.findViewById(R.id.videos_lv);
        lv.setSelected(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the open channel, stops receiving the application-wide SDK's events and cancels
        // pending requests so their callbacks do not reach this finished activity.
        mClientSDK.CloseChannel();
        mClientSDK.setMsgEvent(null);
        CallServer.getRequestInstance().cancelAll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right://选择班级
                // A new popup is built on each tap from cList as loaded so far. It is empty if the
                // class request has not succeeded yet.
                pop = new ClassPop(this, cList, handler);
                pop.showAsDropDown(view);
                break;
        }
    }

    /**
     * The SDK's login, connect and channel callbacks are received but ignored, so no UI reacts to
     * connection state.
     */
    @Override
    public void OnLoginMessage(boolean loggedIn) {

    }

    @Override
    public void OnConnectMessage(boolean connected) {

    }

    @Override
    public void OnOpenChannelMessage(boolean opened) {

    }

    private void getAllClass() {

        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array = null;
                    // Classes are appended to cList. Choosing the default class is left to message
                    // 2, which is sent only after every element has been parsed.
                    array = new JSONArray(data);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            cList.add(GsonUtil.getInfo(str, ClassInfo.class));
                        }
                    }
                    handler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getAllClassUrl));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    private void getDevice() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // A null body or the literal text "null" means no devices. Message 3 is still
                    // sent, and its empty-list check then skips connecting.
                    if (data != null&&!data.equals("null")) {
                        JSONArray  array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            // Devices are appended, so a previous class's devices must already
                            // have been cleared in message 1.
                            list.add(GsonUtil.getInfo(str, VideoBean.DataBean.class));
                        }
                    }
                    handler.sendEmptyMessage(3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(LookBBActivity.this, messge);
            }
        };
        // The URL is built by joining serverUrl and getDevice directly, not through
        // Constant.getUrl as the class request does.
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.getDevice);
        request.add("cid", cid);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * 打开通道
     *
     * @param ch
     */
    public void OpenVideo(final VideoBean.DataBean ch) {
        // The open result is kept in mOpenVideo because getIMG captures only when the channel
        // opened.
        mOpenVideo = mClientSDK.OpenChannel(ch.getDeviceid(), 0);
        LogUtils.logE(TAG, "是不是这个问题" + mOpenVideo);
        // The capture runs on a background thread after a 2000 ms sleep, keeping the wait off the
        // main thread. If the thread is interrupted, no image is captured.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);
                    getIMG(ch);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 关闭视频通道
     */
    public void CloseVideo() {
        // Closes the single channel on the shared SDK, the same call onDestroy makes.
        mClientSDK.CloseChannel();
    }

    /**
     * 截屏
     *
     * @param ch
     */
    public void getIMG(VideoBean.DataBean ch) {
        if (mOpenVideo) {
            // The file is named after the device title at the external storage root. For example,
            // a title "gate" gives root + "/gate.jpg".
            String fileName = Environment.getExternalStorageDirectory().toString() + "/" + ch.getDevice_title() + ".jpg";
            mClientSDK.CaptureImg(fileName);
        }
    }

    /**
     * Message 1 comes from ClassPop with a class id. Messages 2 and 3 come from the class and
     * device request listeners.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //选择班级
                case 1:
                    // Message 1 handles a class id chosen in ClassPop. There is no adapter to
                    // notify until a message 3 has created one.
                    cid = (String) msg.obj;
                    if(list!=null){
                        list.clear();
                    }
                    getDevice();
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                //班级信息
                case 2:
                    // Message 2 follows the class list load and picks the first class by default.
                    // An empty class list loads no devices.
                    if(!cList.isEmpty()){
                        cid = cList.get(0).getId();
                        getDevice();
                    }
                    break;
                //设备列表
                case 3:
                    // Message 3 connects to the first device's stream and builds a new VideoView
                    // and adapter each time. An empty device list connects nothing, and a
                    // non-numeric port throws NumberFormatException.
                    if(list.isEmpty()){
                        break;
                    }
                    mClientSDK.Connect(list.get(0).getStream_addr(), Integer.parseInt(list.get(0).getStream_port()),
                            "00000000000", "YOUR_PASSWORD");
                    // The VideoView wraps the shared SDK and is handed to the new adapter,
                    // replacing any adapter set for an earlier class.
                    mVideoView = new VideoView(LookBBActivity.this, mClientSDK);
                    adapter = new Adapter(list, LookBBActivity.this, mVideoView);
                    lv.setAdapter(adapter);
                    break;
            }
        }
    };


}
