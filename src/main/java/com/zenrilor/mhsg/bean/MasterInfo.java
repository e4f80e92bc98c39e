/*
 * Plain data holder for one headmaster account: login account and password, name, phone, an sid,
 * two third-party tokens, avatar, face, group id, device uuid, openid and a creation time, all
 * kept as Strings with one getter and setter each. CommenBiz builds one from JSON saved under
 * Constant.MASTERINFO through ShareUtil.beanFromJson. Its chickZan sends the account and password
 * of such an instance with each like request. The accessors never check or convert values, so any
 * field not filled is null.
 */
package com.zenrilor.mhsg.bean;

import java.io.Serializable;

/**
 * As Serializable with no transient field, every value here goes into the serialized form,
 * including password and tokens.
 */
public class MasterInfo  implements Serializable{

    /**
     * The snake_case field names are what Gson uses as JSON keys by default, so renaming a field
     * changes which key fills it.
     */
    private String id;
    private String openid;
    /**
     * Sent as the account form parameter by CommenBiz.chickZan.
     */
    private String headmaster_account;
    /**
     * Sent next to headmaster_account as the password form parameter of the like request.
     */
    private String headmaster_password;
    private String headmaster_name;
    private String headmaster_phone;
    private String headmaster_sid;
    private String master_wx_token;
    private String master_qq_token;
    private String headmaster_avatar;
    private String device_uuid;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    /**
     * The field is declared below its accessors, which Java allows; it behaves like the fields
     * above.
     */
    private String face;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Kept as a String like every other field, so an absent group id reads as null, never as zero.
     */
    private String group_id;

    public String getHeadmaster_name() {
        return headmaster_name;
    }

    public void setHeadmaster_name(String headmaster_name) {
        this.headmaster_name = headmaster_name;
    }

    public String getHeadmaster_phone() {
        return headmaster_phone;
    }

    public void setHeadmaster_phone(String headmaster_phone) {
        this.headmaster_phone = headmaster_phone;
    }

    public String getMaster_wx_token() {
        return master_wx_token;
    }

    public void setMaster_wx_token(String master_wx_token) {
        this.master_wx_token = master_wx_token;
    }

    public String getMaster_qq_token() {
        return master_qq_token;
    }

    public void setMaster_qq_token(String master_qq_token) {
        this.master_qq_token = master_qq_token;
    }

    public String getHeadmaster_avatar() {
        return headmaster_avatar;
    }

    public void setHeadmaster_avatar(String headmaster_avatar) {
        this.headmaster_avatar = headmaster_avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadmaster_sid() {
        return headmaster_sid;
    }

    public void setHeadmaster_sid(String headmaster_sid) {
        this.headmaster_sid = headmaster_sid;
    }

    public String getHeadmaster_password() {
        return headmaster_password;
    }

    public void setHeadmaster_password(String headmaster_password) {
        this.headmaster_password = headmaster_password;
    }

    public String getDevice_uuid() {
        return device_uuid;
    }

    public void setDevice_uuid(String device_uuid) {
        this.device_uuid = device_uuid;
    }

    public String getHeadmaster_account() {
        return headmaster_account;
    }

    public void setHeadmaster_account(String headmaster_account) {
        this.headmaster_account = headmaster_account;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getHeadmaster_createtime() {
        return headmaster_createtime;
    }

    public void setHeadmaster_createtime(String headmaster_createtime) {
        this.headmaster_createtime = headmaster_createtime;
    }

    /**
     * Held as an unparsed String; any date arithmetic must parse it first.
     */
    private String headmaster_createtime;

}
