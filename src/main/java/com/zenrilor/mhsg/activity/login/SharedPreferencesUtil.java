/*
 * Helpers over Android SharedPreferences for a login flag, a stored account and password, and
 * generic int and string entries. The login-flag methods use the boolean isFirstIn in the
 * "isLoginAccount" file, and the credential methods use account and password in the "userinfo"
 * file; both files are opened from Appcation.getApp(). The generic methods open whatever file name
 * the caller passes, through the caller's Context. Every write ends with commit, which writes
 * synchronously.
 */
package com.zenrilor.mhsg.activity.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrilor.mhsg.Appcation;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {

    /**
     * Created on the first getInstence call. The class holds no other state, so any instance
     * behaves the same.
     */
    public static SharedPreferencesUtil Instence;

    public static SharedPreferencesUtil getInstence() {
        if (Instence == null) {
            Instence = new SharedPreferencesUtil();
        }
        return Instence;
    }

    /**
     * 获取当前是否有登录过,true 为已经登录
     *
     * @param sp
     */
    public boolean isLogin(SharedPreferences sp) {
        // Returns false until svaeIsLogin has run, and false again after changeIsLogin.
        SharedPreferences sharedPreferences = Appcation.getApp().getSharedPreferences("isLoginAccount", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isFirstIn", false);
    }

    /**
     * 保存本次登录信息,本次登录成功后调用只调用一次
     *
     * @param sp
     */
    public void svaeIsLogin(SharedPreferences sp, SharedPreferences.Editor editor) {
        SharedPreferences sharedPreferences = Appcation.getApp().getSharedPreferences("isLoginAccount", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Sets the flag that isLogin reads; changeIsLogin clears the same key.
        editor.putBoolean("isFirstIn", true);
        editor.commit();
    }

    /**
     * 改变登录信息
     *
     * @param sp
     */
    public void changeIsLogin(SharedPreferences sp, SharedPreferences.Editor editor) {
        SharedPreferences sharedPreferences = Appcation.getApp().getSharedPreferences("isLoginAccount", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }

    /**
     * 保存登录用户名账号及密码
     *
     * @param sp
     */
    public void saveUserInfo(String account, String password, SharedPreferences sp, SharedPreferences.Editor editor) {
        SharedPreferences sharedPreferences = Appcation.getApp().getSharedPreferences("userinfo", Context.MODE_APPEND);
        editor = sharedPreferences.edit();
        editor.putString("account", account);
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * 得到登录用户名及密码
     *
     * @param sp
     */
    public HashMap<String, String> getUserinfo(SharedPreferences sp) {
        SharedPreferences sp1 = Appcation.getApp().getSharedPreferences("userinfo", Context.MODE_APPEND);
        HashMap<String, String> map = new HashMap<String, String>();
        // A key that is missing reads back as "", so the returned map always contains both keys.
        map.put("account", sp1.getString("account", ""));
        map.put("password", sp1.getString("password", ""));
        return map;
    }

    /**
     * ####################################################################################
     * #########################随便往SharedPreferences存数据_int###########################
     * ####################################################################################
     */

    //用于往SharedPreferences保存数据
    public void save(Context context, String preference_name, String key, int isvalue) {
        // Stores one int under key in the named file, replacing any earlier value.
        SharedPreferences sp = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, isvalue);
        editor.commit();
    }

    //用于在SharedPreferences读取数据
    public int get(Context context, String preference_name, String key, int votevalue) {
        SharedPreferences sp = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        // votevalue is returned when the key has never been saved.
        return sp.getInt(key, votevalue);
    }


    /**
     * ####################################################################################
     * #########################随便往SharedPreferences存数据_string###########################
     * ####################################################################################
     */

    //用于往SharedPreferences保存数据
    public void saveString(Context context, String preference_name, Map<String, String> keyvalue) {
        SharedPreferences sp = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Every entry is staged and then committed once. A null value removes that key, as
        // Editor.putString documents.
        for (Map.Entry<String, String> entry : keyvalue.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * 用于在SharedPreferences读取数据
     *
     * @param context
     * @param preference_name
     * @param getkey          键
     * @return
     */
    public Map<String, String> getString(Context context, String preference_name, Map<String, String> getkey) {
        SharedPreferences sp = context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        // Overwrites each value in the caller's map with the stored string, or "" when the key is
        // missing. The incoming values are not used as defaults; for example, {"userAccount": "x"}
        // with nothing stored becomes {"userAccount": ""}.
        for (Map.Entry<String, String> entry : getkey.entrySet()) {
            String value = sp.getString(entry.getKey(), "");
            getkey.put(entry.getKey(), value);
        }
        return getkey;
    }
}
