// Stand-in for the NoHttp library's request queue: written for this app's calls; not the library's code.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

/**
 * Runs requests on the HTTP client's own threads and answers on the main looper: onStart, then
 * onSucceed (2xx) or onFailed (other status, or no answer), then onFinish. A cancelled request
 * answers nothing more. add may be called from any thread.
 */
public class RequestQueue {

    private final OkHttpClient client;
    // Requests added and not yet answered on the main thread, with their HTTP call once made.
    private final Map<Request<?>, Call> pending = new HashMap<>();

    public RequestQueue(OkHttpClient client) {
        this.client = client;
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (this) {
            request.canceled = false;
            pending.put(request, null);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!request.canceled) {
                    listener.onStart(what);
                }
            }
        });
        final Call call;
        try {
            call = client.newCall(request.build());
        } catch (IOException e) {
            deliver(what, request, listener, false, null);
            return;
        }
        synchronized (this) {
            if (request.canceled) {
                return;
            }
            pending.put(request, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(what, request, listener, false, null);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                T result = null;
                boolean ok = response.isSuccessful();
                try {
                    result = request.parse(response.body());
                } catch (IOException e) {
                    ok = false;
                } finally {
                    response.close();
                }
                deliver(what, request, listener, ok, result);
            }
        });
    }

    /** Cancels the requests not yet answered whose cancel sign is sign; their listeners hear nothing more. */
    public synchronized void cancelBySign(Object sign) {
        for (Request<?> request : new ArrayList<>(pending.keySet())) {
            if (sign == request.cancelSign) {
                request.canceled = true;
                Call call = pending.remove(request);
                if (call != null) {
                    call.cancel();
                }
            }
        }
    }

    private <T> void deliver(final int what, final Request<T> request, final OnResponseListener<T> listener,
                             final boolean ok, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (RequestQueue.this) {
                    if (request.canceled) {
                        return;
                    }
                    pending.remove(request);
                }
                if (ok) {
                    listener.onSucceed(what, new Response<T>(result));
                } else {
                    listener.onFailed(what, new Response<T>(result));
                }
                listener.onFinish(what);
            }
        });
    }
}
