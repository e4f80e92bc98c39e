package com.zenrilor.mhsg.bean;

import java.io.Serializable;

/** 班级 */
public class ClassInfo implements Serializable {

    private String id;
    private String class_name;
    private String sort;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSort() {
        return sort;
    }
}
