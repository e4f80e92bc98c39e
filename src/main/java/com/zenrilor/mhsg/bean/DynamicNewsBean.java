/*
 * One notice about activity on a dynamic, such as a comment or reply. It holds its own id, the did
 * of the dynamic it belongs to, avatar and name fields in parent, teacher and headmaster variants,
 * the content, the time and the dynamic's title. There are no setters, so every value comes from
 * parsing.
 */
package com.zenrilor.mhsg.bean;

/** 动态消息（评论/回复） */
public class DynamicNewsBean {

    private String id;
    private String did;
    private String parent_avatar;
    private String headmaster_avatar;
    private String teacher_avatar;
    private String parent_realname;
    private String teacher_name;
    private String headmaster_name;
    private String content;
    private String createtime;
    private String dynamic_title;

    public String getId() {
        return id;
    }

    public String getDid() {
        return did;
    }

    public String getParent_avatar() {
        return parent_avatar;
    }

    public String getHeadmaster_avatar() {
        return headmaster_avatar;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public String getParent_realname() {
        return parent_realname;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getHeadmaster_name() {
        return headmaster_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }
}
