// Stand-in for the NoHttp library's text request: written for this app's calls; not the library's code.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.io.IOException;

import okhttp3.ResponseBody;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parse(ResponseBody body) throws IOException {
        return body.string();
    }
}
