/*
 * One letter to the headmaster's mailbox: id, type, the sender's avatar and real name, the time it
 * was added and its text. It is Serializable so it can be passed through an Intent.
 */
package com.zenrilor.mhsg.bean;

import java.io.Serializable;

/** 园长信箱的来信 */
public class MailInfo implements Serializable {

    private String id;
    /**
     * MailAdapter shows parent_realname only when this equals "0", and shows 匿名 otherwise.
     */
    private String type;
    private String parent_avatar;
    private String parent_realname;
    private String add_time;
    private String content;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getParent_avatar() {
        return parent_avatar;
    }

    public String getParent_realname() {
        return parent_realname;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }
}
