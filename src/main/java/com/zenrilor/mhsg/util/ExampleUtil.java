package com.zenrilor.mhsg.util;

import android.content.Context;
import android.net.NetworkInfo;

public class ExampleUtil {

    /** 当前是否联网 */
    public static boolean isConnected(Context context) {
        NetworkInfo info = CommonUtils.activeNetwork(context);
        return info != null && info.isConnected();
    }
}
