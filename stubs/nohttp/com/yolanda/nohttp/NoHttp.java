// Stand-in for the NoHttp library's entry point: written for this app's calls; not the library's code.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

import okhttp3.OkHttpClient;

public class NoHttp {

    private static OkHttpClient sClient;

    /** Prepares the HTTP client that every queue shares. */
    public static void initialize(Context context) {
        client();
    }

    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(client());
    }

    /** One HTTP client shared by every queue. */
    static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}
