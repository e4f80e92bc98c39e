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

    public void setSort(String sort) {
        this.sort = sort;
    }

    /** ChooseActivity parses each class twice and removes by equality: copies of one class are equal. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ClassInfo && id != null && id.equals(((ClassInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
