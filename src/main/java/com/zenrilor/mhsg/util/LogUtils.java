/*
 * Logging and toast helpers: logE writes at error level only while DEBUG_ON is true, and the toast
 * overloads show short toasts from text or a string resource id.
 */
package com.zenrilor.mhsg.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log日志管理
 *
 */
public class LogUtils {

    /**
     * Constant true, so every logE call reaches Logcat.
     */
    private static final Boolean DEBUG_ON=true;//调试控制
    public static void logE(String TAG, String logcat) {
        if(DEBUG_ON){
            Log.e(TAG, logcat);
        }
    }

    public static void toast(Context ctx, String info) {
        Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context ctx, int id) {
        Toast.makeText(ctx, id, Toast.LENGTH_SHORT).show();
    }

}
