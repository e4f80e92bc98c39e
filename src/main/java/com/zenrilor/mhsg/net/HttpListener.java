package com.zenrilor.mhsg.net;

import com.yolanda.nohttp.rest.Response;

/**
 * Description:回调接口
 */
public interface HttpListener<T> {

    //返回数据成功
    void onSucceed(String message, String str);
    //返回数据错误
    void onErrer(int what,String message);

    // 返回数据失败
    void onFailed(int what, Response<T> response);

}
