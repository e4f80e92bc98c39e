package com.zenrilor.mhsg.net;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * 全局共用的 NoHttp 请求队列（单例）。
 */
public class CallServer {

    private static CallServer callServer;

    private RequestQueue requestQueue;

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
        requestQueue.add(what, request, new HttpResponseListener<T>(context, request, listener, isLoading));
    }

    /** 取消队列中的全部请求 */
    public void cancelAll() {
        requestQueue.cancelAll();
    }
}
