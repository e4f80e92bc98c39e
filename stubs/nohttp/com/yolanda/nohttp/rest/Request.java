// Stand-in for the NoHttp library's request: written for this app's calls; not the library's code.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Url, method and parameters of one call. GET puts the parameters in the query, POST sends them as
 * a form, as a multipart form once a file is added.
 */
public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();
    volatile boolean canceled;
    Object cancelSign;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Marks the request for RequestQueue.cancelBySign. */
    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public void add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, FileBinary binary) {
        files.add(new Object[]{key, binary});
    }

    /** Turns the body of the answer into the request's result type. Runs off the main thread. */
    protected abstract T parse(ResponseBody body) throws IOException;

    okhttp3.Request build() throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (method == RequestMethod.GET) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (String[] p : params) {
                ub.addQueryParameter(p[0], p[1]);
            }
            return builder.url(ub.build()).get().build();
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            for (String[] p : params) {
                fb.add(p[0], p[1]);
            }
            body = fb.build();
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) {
                mb.addFormDataPart(p[0], p[1]);
            }
            for (Object[] f : files) {
                File file = ((FileBinary) f[1]).getFile();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                mb.addFormDataPart((String) f[0], file.getName(), RequestBody.create(mediaType, file));
            }
            body = mb.build();
        }
        return builder.url(httpUrl).post(body).build();
    }
}
