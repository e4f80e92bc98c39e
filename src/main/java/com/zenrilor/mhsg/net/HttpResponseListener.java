/*
 * Turns NoHttp response callbacks into calls on the app's HttpListener. When isLoading is set, a
 * WaitDialog is shown in onStart and dismissed in onFinish. Each successful body is read as a JSON
 * envelope of code, message and data: code 200 goes to onSucceed, and any other code goes to
 * onErrer. A body that is not a JSON object is handed to onFailed, which forwards it to the
 * callback and shows a network-error toast.
 */
package com.zenrilor.mhsg.net;

import android.content.Context;
import android.widget.Toast;

import com.zenrilor.mhsg.util.LogUtils;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:nohttp的回调监听
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private Context context;
    private Request<T> mRequest;
    private HttpListener<T> callback;
    private WaitDialog mWaitDialog;
    private boolean isLoading;

    public HttpResponseListener(Context context, Request<T> request, HttpListener<T> httpCallback, boolean isLoading) {
        this.mRequest = request;
        this.callback = httpCallback;
        this.isLoading = isLoading;
        this.context = context;
        // The dialog exists only when isLoading is true, so onStart and onFinish check both the
        // flag and null before touching it.
        if (isLoading) mWaitDialog = new WaitDialog(context);
    }

    /**
     * 开始请求
     */
    @Override
    public void onStart(int what) {
        if (isLoading && mWaitDialog != null && !mWaitDialog.isShowing())
            mWaitDialog.show();
    }

    /**
     * 结束请求
     */
    @Override
    public void onFinish(int what) {
        if (isLoading && mWaitDialog != null && mWaitDialog.isShowing())
            mWaitDialog.dismiss();
    }

    /**
     * 成功的结果.
     *
     * @param what     用来标志请求, 当多个请求使用同一个{@link com.yolanda.nohttp.rest.OnResponseListener} 时,这个可以用来区分请求.
     * @param response 响应结果.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        LogUtils.logE("kanha ",response.get()+"");
        if (callback != null) {
            try {
                // String.valueOf turns a null body into the text "null", which the JSONObject
                // constructor rejects, so that case also ends in onFailed.
                JSONObject ob=new JSONObject(String.valueOf(response.get()));
                // optInt gives 0 when code is missing or not numeric; e.g.
                // {"code":404,"message":"x"} calls onErrer(404,"x"), and a body with no code calls
                // onErrer(0, "").
                int code=ob.optInt("code");
                String messge=ob.optString("message");
                String data=ob.optString("data");
                if(code==200){
                    callback.onSucceed(messge,data);
                }else{
                    callback.onErrer(code,messge);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors reuse the failure path, so the caller receives onFailed with the
                // original response and the user still sees the toast.
                onFailed(what, response);
            }
        }
    }

    /**
     * 失败的结果.
     *
     * @param what      用来标志请求, 当多个请求使用同一个{@link com.yolanda.nohttp.rest.OnResponseListener} 时,这个可以用来区分请求.
     * @param response 响应结果.
     */
    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null)
            callback.onFailed(what, response);
        Toast.makeText(context,"网络错误",Toast.LENGTH_SHORT).show();
    }
}
