/*
 * Data for one dynamic. The publisher is described by separate parent, teacher and headmaster
 * fields (ids pid, tid and hid, plus matching avatar and name fields), next to is_visible, title,
 * time, image paths, comments and likers. The nested CommentBean and LikerBean are distinct from
 * the classes of the same names in activity.dynamic, so code that uses them must import the right
 * one. There are no setters; every value comes from parsing.
 */
package com.zenrilor.mhsg.bean;

import java.util.ArrayList;
import java.util.List;

/** 动态 */
public class DynamicInfo {

    private String id;
    private String hid;
    private String pid;
    private String tid;
    /**
     * Kept as the string delivered by the server, not a boolean, so checks must compare its string
     * value.
     */
    private String is_visible;
    private String parent_avatar;
    private String parent_realname;
    private String teacher_avatar;
    private String teacher_name;
    private String headmaster_avatar;
    private String headmaster_name;
    private String dynamic_title;
    private String createtime;
    private List<String> dynamic_images;
    private List<CommentBean> comment;
    private List<LikerBean> liker;

    public String getId() {
        return id;
    }

    public String getHid() {
        return hid;
    }

    public String getPid() {
        return pid;
    }

    public String getTid() {
        return tid;
    }

    public String getIs_visible() {
        return is_visible;
    }

    public String getParent_avatar() {
        return parent_avatar;
    }

    public String getParent_realname() {
        return parent_realname;
    }

    public String getTeacher_avatar() {
        return teacher_avatar;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getHeadmaster_avatar() {
        return headmaster_avatar;
    }

    public String getHeadmaster_name() {
        return headmaster_name;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<String> getDynamic_images() {
        return dynamic_images;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /** 点赞列表，点赞后会被清空重填，所以不为 null */
    public List<LikerBean> getLiker() {
        // The new list is stored in the field, so changes made through the returned list stay in
        // this object, and a liker field missing from the JSON starts here as an empty list.
        if (liker == null)
            liker = new ArrayList<>();
        return liker;
    }

    /**
     * One comment on the dynamic. obj_id is the same field the comment request fills:
     * ConditionFragment sends "0" there for a direct comment and a comment id for a reply, and
     * obj_name holds the name of the person answered. The writer's name is in headmaster_name,
     * teacher_name and parent_realname.
     */
    public static class CommentBean {

        private String id;
        private String hid;
        private String tid;
        private String obj_id;
        private String obj_name;
        private String content;
        private String headmaster_name;
        private String teacher_name;
        private String parent_realname;

        public String getId() {
            return id;
        }

        public String getHid() {
            return hid;
        }

        public String getTid() {
            return tid;
        }

        public String getObj_id() {
            return obj_id;
        }

        public String getObj_name() {
            return obj_name;
        }

        public String getContent() {
            return content;
        }

        public String getHeadmaster_name() {
            return headmaster_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getParent_realname() {
            return parent_realname;
        }
    }

    /**
     * One like: mid, tid and pid are ids, and the three name fields hold the liker's name, all
     * read-only as in the outer class.
     */
    public static class LikerBean {

        private String mid;
        private String tid;
        private String pid;
        private String headmaster_name;
        private String teacher_name;
        private String parent_realname;

        public String getMid() {
            return mid;
        }

        public String getTid() {
            return tid;
        }

        public String getPid() {
            return pid;
        }

        public String getHeadmaster_name() {
            return headmaster_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getParent_realname() {
            return parent_realname;
        }
    }
}
