/*
 * Process-wide singleton that passes login-state and credential calls on to SharedPreferencesUtil.
 * init(Context) builds the instance, storing the "userInfo" preferences and an editor in static
 * fields. getInstance returns that instance, or creates one through the empty constructor when
 * init has not run, in which case those static fields stay unset. The static factory methods lock
 * on the class and the instance methods lock on the instance.
 */
package com.zenrilor.mhsg.activity.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrilor.mhsg.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * about user...
 * 用户sp管理类
 */
public class SPManager {

    public static final String PREFERENCE_NAME = "userInfo";
    public static final String SHAR_userAccount = "userAccount";
    public static final String SHAR_userPassword = "userPassword";
    /**
     * Static, so every SPManager shares it; only the context constructor assigns it.
     */
    private static SharedPreferences mSharedPreferences;
    private static SPManager mPreferenceManager;

    private static SharedPreferences.Editor editor;
    public SPManager() {

    }

    private SPManager(Context cxt) {
        mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
                64);
        editor = mSharedPreferences.edit();
        editor.commit();
    }

    /**
     * Run this before getInstance so the preference fields are set. Only the first call creates
     * the instance, and later contexts are ignored.
     */
    public synchronized static void init(Context cxt) {
        if (mPreferenceManager == null) {
            mPreferenceManager = new SPManager(cxt);
        }
    }

    public synchronized static SPManager getInstance() {
        if (mPreferenceManager == null) {
            mPreferenceManager = new SPManager();
        }
        return mPreferenceManager;
    }


    /**
     * 是否登录成功
     *
     * @return
     */

    public synchronized boolean isCurrentAccount() {
        // The result comes from the isFirstIn flag in the "isLoginAccount" file, not from the
        // "userInfo" preferences held here.
        return SharedPreferencesUtil.getInstence().isLogin(mSharedPreferences);
    }

    /**
     * 保存本次登录信息
     */
    public synchronized void svaeIsLogin() {
        SharedPreferencesUtil.getInstence().svaeIsLogin(mSharedPreferences, editor);
    }

    /**
     * 改变第一次登录信息
     */
    public synchronized void changeIsLogin() {
        SharedPreferencesUtil.getInstence().changeIsLogin(mSharedPreferences, editor);
    }

    /**
     * 保存登录用户名账号及密码
     */
    public synchronized void saveUserInfo(String account, String password) {
        SharedPreferencesUtil.getInstence().saveUserInfo(account, password, mSharedPreferences, editor);
    }

    /**
     * 得到用户名及密码
     */
    public synchronized HashMap<String, String> getUserinfo() {
        return SharedPreferencesUtil.getInstence().getUserinfo(mSharedPreferences);
    }

    /**
     * 保存登录用户名账号及密码
     */
    public synchronized void saveUserInfo(Context context, UserInfo userinfo) {
        // Writes the parent account and password under userAccount and userPassword in the
        // "userInfo" file through the given context. The String overload instead writes account
        // and password to a separate "userinfo" file.
        Map<String, String> userinfoMap = new HashMap<String, String>();
        userinfoMap.put(SHAR_userAccount, userinfo.getParent_account());
        userinfoMap.put(SHAR_userPassword, userinfo.getParent_password());
        SharedPreferencesUtil.getInstence().saveString(context, PREFERENCE_NAME, userinfoMap);
    }

    /**
     * 得到用户名及密码
     */
    public synchronized Map<String, String> getUserinfo(Context context, Map<String, String> map) {
        // Fills the given map in place; any key with nothing stored comes back as "".
        return SharedPreferencesUtil.getInstence().getString(context, PREFERENCE_NAME, map);
    }
}
