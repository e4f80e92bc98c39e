/*
 * One reply in a headmaster-mailbox thread: hid, text, time added and two name fields,
 * parent_realname and headmaster_name. It has no setters, so values come only from parsing.
 */
package com.zenrilor.mhsg.bean;

/** 园长信箱的回复 */
public class RePlyInfo {

    private String hid;
    private String content;
    private String add_time;
    private String parent_realname;
    private String headmaster_name;

    public String getHid() {
        return hid;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getParent_realname() {
        return parent_realname;
    }

    public String getHeadmaster_name() {
        return headmaster_name;
    }
}
