// Stand-in for the NoHttp library's request methods: written for this app's calls; not the library's code.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
