// Stand-in for the Umeng social SDK's sign-in API: written for this app's calls; not the SDK's code.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in stand-in: no QQ or WeChat app is asked. The identity comes from the Java system
 * properties umeng.openid, umeng.nickname and umeng.avatar, read at each call. Answers arrive on
 * the main looper; with no platform or no umeng.openid set the answer is onCancel.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, false);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener, true);
    }

    /** Nothing to do: no other app is started for a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final UMAuthListener listener, boolean withProfile) {
        final String openid = System.getProperty("umeng.openid");
        final Map<String, String> data = new HashMap<>();
        if (openid != null) {
            data.put("openid", openid);
            if (withProfile) {
                String name = System.getProperty("umeng.nickname", "");
                String avatar = System.getProperty("umeng.avatar", "");
                if (platform == SHARE_MEDIA.WEIXIN) {
                    data.put("nickname", name);
                    data.put("headimgurl", avatar);
                } else {
                    data.put("screen_name", name);
                    data.put("profile_image_url", avatar);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null || openid == null) {
                    listener.onCancel(platform, 0);
                } else {
                    listener.onComplete(platform, 0, data);
                }
            }
        });
    }
}
