package com.zenrilor.mhsg.net;

import android.app.Activity;
import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 全局共用的 NoHttp 请求队列（单例）。
 */
public class CallServer {

    private static CallServer callServer;

    private RequestQueue requestQueue;
    /** 发过请求的页面 */
    private final Set<Context> contexts = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public static synchronized CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    /**
     * 添加请求，结果经 HttpResponseListener 解析后回调 listener。
     */
    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> listener, boolean isLoading) {
        request.setCancelSign(context);
        synchronized (contexts) {
            contexts.add(context);
        }
        requestQueue.add(what, request, new HttpResponseListener<T>(context, request, listener, isLoading));
    }

    /**
     * 取消已销毁页面（在 onDestroy 里调用的页面自己）的请求，其他页面的请求照常返回：
     * 一个页面关闭时，它下面刚恢复的页面已经在队列里发了请求。
     */
    public void cancelAll() {
        synchronized (contexts) {
            for (Context context : contexts) {
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    requestQueue.cancelBySign(context);
                }
            }
        }
    }
}
