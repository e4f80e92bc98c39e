/*
 * Holds the app's Android version string and download URL, each read through a getter.
 */
package com.zenrilor.mhsg.bean;

/** 版本信息 */
public class VersionInfo {

    private String android_version;
    private String app_android_url;

    public String getAndroid_version() {
        return android_version;
    }

    public String getApp_android_url() {
        return app_android_url;
    }
}
