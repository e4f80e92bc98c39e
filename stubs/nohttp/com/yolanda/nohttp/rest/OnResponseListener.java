// Stand-in for the NoHttp library's response listener: written for this app's calls; not the library's code.
package com.yolanda.nohttp.rest;

/** Called on the main thread; {@code what} is the number given to {@link RequestQueue#add}. */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
