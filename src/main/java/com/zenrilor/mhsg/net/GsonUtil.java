package com.zenrilor.mhsg.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtil {
    /**
     * 解析单个json数据
     *
     * @param json  需要被解析的json信息
     * @param clazz 需要解析成的实体对象类
     * @param <T>   —
     * @return 返回需要解析的实体对象
     */
    public static <T> T getInfo(String json, Class<T> clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.i("log", json);
        }
        return t;
    }

    /**
     * 解析多个json需要被解析的json数组
     *
     * @param json  需要被解析的json信息
     * @param clazz 需要解析成的实体对象类
     * @param <T>   —
     * @return 返回需要解析的实体对象
     */
    public static <T> List<T> getList(String json, Class<T> clazz) {
        List<T> list = null;
        try {
            Gson gson = new Gson();
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            Log.i("log", json);
        }
        return list;
    }
}
