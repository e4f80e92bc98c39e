/*
 * Holds one comment as read from JSON: its id, hid, text, the obj_name it answers and three name
 * fields (parent_realname, headmaster_name, teacher_name). It has no setters, so values come only
 * from parsing, such as when a ConditionBean is built.
 */
package com.zenrilor.mhsg.activity.dynamic;

/** 评论 */
public class CommentBean {

    private String id;
    private String hid;
    private String content;
    private String obj_name;
    private String parent_realname;
    private String headmaster_name;
    private String teacher_name;

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getContent() {
        return content;
    }

    public String getObj_name() {
        return obj_name;
    }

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
