// Stand-in for the NoHttp library's response: written for this app's calls; not the library's code.
package com.yolanda.nohttp.rest;

/** The parsed answer of a request; null when no answer came (connection failure). */
public class Response<T> {

    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
