/*
 * One address-book row as PhoneAdapter shows it: the child's name, the parent's real name and the
 * parent's phone.
 */
package com.zenrilor.mhsg.bean;

/**
 * 通讯录（master/address_book）
 */
public class PhoneInfo {

    private String baby_name;
    private String parent_realname;
    private String parent_phone;

    public String getBaby_name() {
        return baby_name;
    }

    public String getParent_realname() {
        return parent_realname;
    }

    public String getParent_phone() {
        return parent_phone;
    }
}
