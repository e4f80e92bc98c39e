/*
 * One person who liked a dynamic, holding only three name fields read through getters.
 */
package com.zenrilor.mhsg.activity.dynamic;

/** 点赞人 */
public class LikerBean {

    private String parent_realname;
    private String headmaster_name;
    private String teacher_name;

    public String getParent_realname() {
        return parent_realname;
    }

    public String getHeadmaster_name() {
        return headmaster_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }
}
