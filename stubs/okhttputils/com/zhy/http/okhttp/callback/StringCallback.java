// Stand-in for the okhttp-utils library's text callback: written for this app's calls; not the library's code.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** Both methods run on the main looper; {@code id} is the call's number (always 0 here). */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
