/*
 * One teaching plan. Only its text and createtime have getters, and these are the two values
 * TeachPlanAdapter shows.
 */
package com.zenrilor.mhsg.bean;

import java.util.List;

/**
 * 教学计划（master/getNotice，news_type=3）
 */
public class PlanInfo {

    private String id;
    private String news_content;
    private String createtime;
    private List<String> news_images;

    public String getNews_content() {
        return news_content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
