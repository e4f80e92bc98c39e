/*
 * Loads URLs into ImageViews through Glide, scoped either to an activity context or to a support
 * fragment, and clears Glide's caches through a lazily created single instance that uses the
 * application context.
 */
package com.zenrilor.mhsg.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenrilor.mhsg.Appcation;

/**
 * 图片加载（Glide）
 */
public class TooUitl {

    private static TooUitl uitl;

    /**
     * synchronized stops two threads that arrive at the first call together from each creating an
     * instance.
     */
    public static synchronized TooUitl getUitl() {
        if (uitl == null)
            uitl = new TooUitl();
        return uitl;
    }

    public static void loadImg(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).into(iv);
    }

    public static void loadImg(Fragment fragment, String url, ImageView iv) {
        Glide.with(fragment).load(url).into(iv);
    }

    /**
     * 清除图片缓存：内存缓存在主线程清，磁盘缓存在子线程清
     */
    public void clearImageAllCache() {
        final Context context = Appcation.context;
        Runnable clearMemory = new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        };
        // Glide only allows clearing its memory cache on the main thread, so a caller on any other
        // thread has the clear posted to the main looper instead of run inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemory.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clearMemory);
        }
        // Glide refuses clearDiskCache on the main thread, so it runs on a new thread and the
        // method returns before the disk clear ends.
        new Thread() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }.start();
    }
}
