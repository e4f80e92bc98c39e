/*
 * Wrapper for class attendance data. The nested ListBean holds a class name and cid, the total and
 * actual counts as ints, and a scale string, and is Serializable so it can be put in an Intent.
 */
package com.zenrilor.mhsg.bean;

import java.io.Serializable;

/** 班级考勤 */
public class ClsControlInfo {

    public static class ListBean implements Serializable {

        private String name;
        private String cid;
        private int total;
        private int actual;
        private String scale;

        public String getName() {
            return name;
        }

        public String getCid() {
            return cid;
        }

        public int getTotal() {
            return total;
        }

        public int getActual() {
            return actual;
        }

        public String getScale() {
            return scale;
        }
    }
}
