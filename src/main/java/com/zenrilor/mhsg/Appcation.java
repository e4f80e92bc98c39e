/*
 * Sets up app-wide services. The constructor registers the Weixin and QQ Zone share keys before
 * any component starts. onCreate then builds the client SDK, stores this instance and the
 * application context in statics, and starts NoHttp and JPush. The SDK built here is handed out by
 * getClientSDK and disconnected in onTerminate.
 */
package com.zenrilor.mhsg;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.umeng.socialize.PlatformConfig;
import com.vs98.vsclient.MainForm;
import com.yolanda.nohttp.NoHttp;

public class Appcation extends Application {
    private static Appcation app;
    public static Context context;
    private MainForm mClientSDK;

    public Appcation() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public  void onCreate() {
        super.onCreate();
        mClientSDK = new MainForm(Appcation.this);
        app=this;
        NoHttp.initialize(this);

        JPushInterface.init(this);     		// 初始化 JPush
        JPushInterface.setDebugMode(false); 	// 关闭日志

        context = getApplicationContext();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mClientSDK.Disconnect();
    }

    public MainForm getClientSDK() {
        return mClientSDK;
    }


   public static Appcation getApp(){
        return app;
    }

}
