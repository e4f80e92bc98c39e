package com.zenrilor.mhsg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class ShareUtil {
    public static void Share(Context context, String name, Object content, int type) {
        SharedPreferences share = context.getSharedPreferences(
                Constant.NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        if (type == 1) {
            editor.putString(name, (String) content);
        } else if (type == 2) {
            editor.putInt(name, (Integer) content);
        } else if (type == 3) {
            editor.putBoolean(name, (Boolean) content);
        } else if (type == 4) {
            editor.putFloat(name, (Float) content);
        }
        editor.commit();
    }

    public static Object getShare(Context context, String name, int type) {
        SharedPreferences share = context.getSharedPreferences(
                Constant.NAME,
                Context.MODE_PRIVATE);
        return type == 1 ? share.getString(name, null) : type == 2
                ? share.getBoolean(name, false) : type == 3 ?
                share.getInt(name, 0) : "";
    }

    /**
     * bean转json字符串存入share
     *
     * @param context  上下文对象
     * @param <T>      Model 对象
     * @param objmodel 存储Model对象
     * @param shareName 存储的键
     * @param intType  存储类型  1：String 2：int 3：boolean 4：float
     */
    public static <T> void beanToJsonWriteShare(Context context, String shareName, T objmodel, int intType){
        Gson gson=new Gson();
        String json=gson.toJson(objmodel);
        Share(context,shareName,json,intType);
    }
    /**
     * 从Share中获取保存的Json并转换为对象
     * @param context 上下文对象
     * @param name	 存储的键
     * @param <T> 需要转换的类型
     * @param userModel  需要转换的类
     * @param intType 读取类型  1：String 2：boolean 3：int
     * @return 转换后的对象
     */
    public static <T> T beanFromJson(Context context, String name, Class<T> userModel,int intType){
        //1.获取Json对象
        String json= String.valueOf(getShare(context,name, intType));
        Gson gson=new Gson();
        return gson.fromJson(json,userModel);
    }
}
