/*
 * Carries only a baby_name string, read through its getter.
 */
package com.zenrilor.mhsg.bean;

/** 未签到的幼儿/老师 */
public class ChildInfo {

    private String baby_name;

    public String getBaby_name() {
        return baby_name;
    }
}
