/*
 * One notice: its text, creation time and a list of image paths, the kind that NaticeAdapter
 * appends to the news image base URL.
 */
package com.zenrilor.mhsg.bean;

import java.util.List;

/** 公告 */
public class NaticeInfo {

    private String news_content;
    private String createtime;
    private List<String> news_images;

    public String getNews_content() {
        return news_content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<String> getNews_images() {
        return news_images;
    }
}
