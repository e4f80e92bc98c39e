/*
 * Data for one dynamic in the ConditionFragment list, built per JSON array element by
 * GsonUtil.getInfo. It carries the publisher and avatar, title, time, image paths, comments and
 * likers; only the liker list can be set.
 */
package com.zenrilor.mhsg.activity.dynamic;

import java.util.ArrayList;
import java.util.List;

/** 动态 */
public class ConditionBean {

    private String id;
    private String hid;
    private String publisher;
    private String publisher_avatar;
    private String dynamic_title;
    private String createtime;
    private List<String> dynamic_images;
    private List<CommentBean> comment;
    private List<LikerBean> liker;

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisher_avatar() {
        return publisher_avatar;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<String> getDynamic_images() {
        return dynamic_images;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /** 点赞列表，不为 null */
    public List<LikerBean> getLiker() {
        // A missing liker field becomes an empty list kept in the field, so later calls return
        // that same list and callers can iterate or add without a null check.
        if (liker == null)
            liker = new ArrayList<>();
        return liker;
    }

    public void setLiker(List<LikerBean> liker) {
        this.liker = liker;
    }
}
