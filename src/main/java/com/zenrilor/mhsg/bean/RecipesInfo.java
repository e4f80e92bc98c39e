/*
 * One recipe post: id, text, createtime and image paths. RecipesAdapter shows the last three and
 * sends the id to its Handler when delete is tapped.
 */
package com.zenrilor.mhsg.bean;

import java.util.List;

/**
 * 营养食谱（master/getNotice，news_type=2）
 */
public class RecipesInfo {

    private String id;
    private String news_content;
    private String createtime;
    private List<String> news_images;

    public String getId() {
        return id;
    }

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
