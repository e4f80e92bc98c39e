/*
 * Wrapper for camera data. The nested DataBean holds one device's title, stream address, stream
 * port and device id, all as strings, and is Serializable so it can go into an Intent.
 */
package com.zenrilor.mhsg.bean;

import java.io.Serializable;

/** 监控摄像头列表 */
public class VideoBean {

    public static class DataBean implements Serializable {

        private String device_title;
        private String stream_addr;
        private String stream_port;
        private String deviceid;

        public String getDevice_title() {
            return device_title;
        }

        public String getStream_addr() {
            return stream_addr;
        }

        public String getStream_port() {
            return stream_port;
        }

        public String getDeviceid() {
            return deviceid;
        }
    }
}
