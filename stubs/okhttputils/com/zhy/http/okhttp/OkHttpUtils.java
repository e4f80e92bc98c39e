// Stand-in for the okhttp-utils library's entry point: written for this app's calls; not the library's code.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Form POST through okhttp3; the callback runs on the main looper. */
public class OkHttpUtils {

    private static OkHttpClient sClient;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static class PostFormBuilder {
        private String url;
        private final FormBody.Builder form = new FormBody.Builder();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            form.add(key, value == null ? "" : value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, form.build());
        }
    }

    public static class RequestCall {
        private final String url;
        private final FormBody body;

        RequestCall(String url, FormBody body) {
            this.url = url;
            this.body = body;
        }

        public void execute(final StringCallback callback) {
            // The id passed to the callback is always 0 in this stub, unlike okhttp-utils, where
            // the request builder's id(int) call sets it and 0 is only the default.
            final int id = 0;
            final Call call;
            try {
                call = client().newCall(new okhttp3.Request.Builder().url(url).post(body).build());
            } catch (final IllegalArgumentException e) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e, id);
                    }
                });
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call c, final IOException e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(c, e, id);
                        }
                    });
                }

                @Override
                public void onResponse(final Call c, Response response) {
                    String text = null;
                    IOException error = null;
                    try {
                        text = response.body().string();
                        if (!response.isSuccessful()) {
                            error = new IOException("HTTP " + response.code());
                        }
                    } catch (IOException e) {
                        error = e;
                    } finally {
                        response.close();
                    }
                    final String result = text;
                    final IOException failure = error;
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (failure != null) {
                                callback.onError(c, failure, id);
                            } else {
                                callback.onResponse(result, id);
                            }
                        }
                    });
                }
            });
        }
    }
}
