/*
 * Holds shared preference keys, request codes and server endpoint paths, and builds full URLs from
 * them. Endpoint paths are relative: getUrl puts serverUrl in front and appends the logged-in
 * master's credentials read from preferences. The image helpers put imgUril, the server's Uploads
 * folder, in front. Every field except NEW_MSG_NUMBER is a mutable static that the rest of the app
 * reads directly.
 */
package com.zenrilor.mhsg.util;

import com.zenrilor.mhsg.Appcation;
import com.zenrilor.mhsg.bean.MasterInfo;

public class Constant {
    /**
     * Name of the SharedPreferences file that ShareUtil reads and writes, so changing it leaves
     * every value stored under the old name unread.
     */
    public static String NAME = "mhsgHeader";
    public static String FIRST = "first";
    public static String CHOOSEACTIVITY_TYPE = "type";
    public static String CHOOSEACTIVITY_CLASS = "class";
    public static String CHOOSEACTIVITY_NAME = "name";
    public static String CHOOSEACTIVITY_VISIBLE = "visible";
    public static String SEND ="send";
    public static String PARAM_ACCESS_TOKEN = "access_token";
    public static String PARAM_EXPIRES_IN = "expires_in";
    public static String PARAM_OPEN_ID = "openid";
    public static int REQUEST_LOGIN = 11101;
    /**
     * Same value as Android's Activity.RESULT_OK.
     */
    public static int ACTIVITY_OK = -1;
    public static String LOGIN = "login";
    /**
     * Preference key under which the logged-in MasterInfo is stored as JSON; getUrl reads it.
     */
    public static String MASTERINFO = "masterInfo";
    public static String CID = "cid";
    public static String LETTERID = "letter_id";
    public static String POWER = "power";
    public static String SORTTIME = "sort";
    public static String BIND = "bind";
    public static String GETMAILNUM = "getMailNum";
    public static String NOTEDATA = "note_data";
    /**
     * This is the only final field; any runtime assignment to the others changes them for every
     * reader.
     */
    public static final String NEW_MSG_NUMBER = "new_msg";

    public static String getNotRead = "master/getNotRead";
    public static String readNotRead = "master/readNotRead";
    /**
     * Base URL, which the mhsg.server system property can override; the relative paths below
     * depend on its trailing slash, e.g. master/login becomes the base followed by master/login.
     */
    public static String serverUrl = System.getProperty("mhsg.server", "http://api.school-app.example/");
    public static String qqLoginUrl = "master/quick_login";
    //    绑定QQ的url地址
    public static String QUICK_QQ = "master/qq_quick_bind";
    public static String QUICK_WX = "master/wx_quick_bind";
    public static String REGISTER = "parent/register";
    //    登录的url地址
    public static String loginUrl = "master/login";
    //    获取通知的url地址
    public static String getNaticeUrl = "master/getNotice";
    //    发通知的url地址
    public static String sendNaticeUrl = "master/SendNotice";
    //    获取所有班级的url地址
    public static String getAllClassUrl = "master/get_all_class";
    //    获取所有设备的url地址
    public static String getDevice = "Device/get_camera_list4";
    //    删除通知的url地址
    public static String deleteRecipes = "master/deleteNotice";
    //    查看班级考勤的url地址
    public static String getClsControl = "master/classAttendance";
    //    查看学生未签到的url地址
    public static String getClsControlDetail = "master/withoutAttendance";
    //    查看老师未签到的url地址
    public static String getTchControlDetail = "master/withoutAttendanceTeacher";
    //    获取邮件的url地址
    public static String getMailUrl = "master/getLetter";
    //    获取邮件回复的url地址
    public static String getReplyMailUrl = "master/get_letter_reply";
    //    回复邮件的url地址
    public static String replyMailUrl = "master/letter_reply";
    //    获取通讯录的url地址
    public static String getPhoneUrl = "master/address_book";
    //    保存排序的url地址
    public static String sortUrl = "master/sort";
    //    获取匿名权限的url地址
    public static String anonymousMailUrl = "master/allowAnonymous";
    //    获取匿名列表的url地址
    public static String getAnonymousMailUrl = "master/allowAnonymousType";
    //    修改密码的url地址
    public static String changePswUrl = "master/changePassword";
    //    重置手机时的获取验证码的url地址
    public static String getCodeUrl = "master/sendVerify";
    //    重置手机号的url地址
    public static String changePhoneUrl = "master/changePhone";
    //    发送意见反馈的url地址
    public static String feedbackUrl = "parent/feedback";
    //    更新界面的url
    public static String updateUrl = "parent/appinfo";
    //    获取动态的url地址
    public static String getDynamicUrl = "master/get_dynamic";
    //    点赞的url地址
    public static String postPariseUrl = "master/likes";
    //    屏蔽动态的url地址
    public static String shieldUrl = "master/shield_dynamic";
    //    删除动态的url地址
    public static String deleteDynamicUrl = "master/delete_dynamic";
    //    动态评论的url地址
    public static String commentUrl = "master/dynamic_comment";
    //    删除动态评论的url地址
    public static String deleteCommentUrl = "master/delete_comment";
    //    发动态的url地址
    public static String sendDynamicUrl = "master/SendDynamic";
    //    校园风采的url地址
    public static String sliderUrl = "news/slider";
    //    解除绑定的url
    public static String cancelBindUrl = "master/cancle_bind";
    //    忘记密码时获取验证码的url地址
    public static String findPwsCodeUrl = "master/sendVerify";
    //    找回密码的url地址
    public static String findPwsUrl = "master/findPassword";
    /**
     * Computed once, when the class loads, from serverUrl's value at that moment, so reassigning
     * serverUrl later does not change this prefix.
     */
    public static String imgUril = serverUrl + "Uploads/";//图片前缀

    public static String PathImageHead_Ablum = "ablum/";
    public static String PathImageHead_Face ="face/";
    public static String PathImageHead_Account ="account/";
    public static String PathImageHead_Bg ="bg/";
    public static String PathImageHead_News="news/";
    public static String PathImageHead_Slider="slider/";

    /**
     * Plain concatenation: getImgUrl("face/a.png") returns imgUril followed by face/a.png.
     */
    public static String getImgUrl(String url){
        return imgUril+url;
    }
    public static String NewsPath(){
       // Gives imgUril followed by news/; FacePath below does the same with face/.
       return imgUril.concat(PathImageHead_News);
    }
    public static String getUrl(String url){
        String muUrl="";
        // Reads the stored MasterInfo JSON as a string (type 1). When nothing is stored, getShare
        // returns null, String.valueOf makes it "null", and Gson parses that to null.
        MasterInfo masInfo= ShareUtil.beanFromJson(Appcation.context,Constant.MASTERINFO, MasterInfo.class,1);
        // With no stored master the result stays "", so callers get an empty URL.
        if(masInfo!=null){
            // E.g. url master/getNotice with account a and password b gives serverUrl +
            // master/getNotice?account=a&password=b.
            muUrl=Constant.serverUrl+url+"?account="+masInfo.getHeadmaster_account()+"&password="+masInfo.getHeadmaster_password();
        }
        return muUrl;
    }
    public static String FacePath(){
        return imgUril.concat(PathImageHead_Face);
    }
}
