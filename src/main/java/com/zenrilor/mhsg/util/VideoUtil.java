/*
 * Saves camera snapshots and shows them as a FrameLayout background. When video is open, getIMG
 * asks the MainForm client to capture a frame into the private files directory as the device title
 * plus .jpg, and records that path in preferences under the device title. resetBackground reads
 * the path back, checks that it names the same file and that the file exists, then decodes it into
 * the shared static bmp and sets it as the background. recycleBmp frees that bitmap, so it belongs
 * after no view still draws it. setParams sizes the video frame to half the screen width.
 */
package com.zenrilor.mhsg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenrilor.mhsg.bean.VideoBean;
import com.vs98.vsclient.MainForm;

import java.io.File;

public class VideoUtil {
    /**
     * Holds the last decoded snapshot so recycleBmp can free it; each successful resetBackground
     * replaces it.
     */
    private static Bitmap bmp = null;

    /**
     * 文件是否在本地
     *
     * @param ctx
     * @param imgName
     * @return
     */
    public static boolean isInLoacalFile(Context ctx, String imgName) {
        String localPath = getFilePath(ctx, imgName);
        File file = new File(localPath);
        return file.exists();
    }

    /**
     * 本地跟路径
     *
     * @param ctx
     * @return
     */
    public static String getFileRoot(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    /**
     * 本地文件路径
     *
     * @param ctx
     * @param fileName
     * @return
     */
    public static String getFilePath(Context ctx, String fileName) {
        return getFileRoot(ctx) + "/" + fileName;
    }

    /**
     * 取出url 的图片名
     *
     * @param imgUrl
     * @return
     */
    public static String getImgName(String imgUrl) {
        return imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
    }

    /**
     * 保存图片
     *
     * @param context
     * @param mOpenVideo
     */
    public static void getIMG(Context context, boolean mOpenVideo, MainForm mClientSDK, VideoBean.DataBean ch) {
        if (mOpenVideo) {
            // The device title is used directly as the file name, e.g. title Gate1 gives the files
            // directory plus /Gate1.jpg.
            String fileName = VideoUtil.getFileRoot(context) + "/" + ch.getDevice_title() + ".jpg";
            mClientSDK.CaptureImg(fileName);
            // Stored as a string keyed by the device title, which is where resetBackground looks
            // it up.
            ShareUtil.Share(context, ch.getDevice_title(), fileName,1);
        }
    }

    /**
     * 重置framelayout 高度
     *
     * @param context
     * @param frameLayout
     */
    public static void setParams(Context context, FrameLayout frameLayout) {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Height is half the screen width, e.g. 1080 px wide gives 540 px. The cast above requires
        // the FrameLayout's parent to be a RelativeLayout.
        layoutParam.height = width / 2;
        frameLayout.setLayoutParams(layoutParam);
    }

    /**
     * 重置背景
     *
     * @param context
     * @param frameLayout
     * @param ch
     */
    public static void resetBackground(Context context, FrameLayout frameLayout, VideoBean.DataBean ch) {
        String img_name = ch.getDevice_title() + ".jpg";
        // Null when nothing is stored for this device, which TextUtils.isEmpty rejects.
        String filePath = (String) ShareUtil.getShare(context, ch.getDevice_title(),1);
        // Only the last path segment is compared with the expected name, so a stored path for a
        // differently named file is ignored.
        if (!TextUtils.isEmpty(filePath) && img_name.equals(VideoUtil.getImgName(filePath))) {
            Log.e("播放视频成功", filePath + "\n" + VideoUtil.isInLoacalFile(context, img_name));
            if (VideoUtil.isInLoacalFile(context, img_name)) {
                try {
                    // A decode that runs out of memory leaves bmp null, so the background stays
                    // unchanged.
                    bmp = CommonUtils.getimage(filePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    bmp = null;
                }
                if (bmp != null) {
                    Drawable bmpDraw = new BitmapDrawable(bmp);
                    frameLayout.setBackgroundDrawable(bmpDraw);
                }
            }
        }
    }

    /**
     * 回收bmp的资源
     */
    public static void recycleBmp() {
        // Clearing bmp after recycle turns a second call into a no-op.
        if (bmp != null) {
            Log.i("图片回收", "OK");
            bmp.recycle();
            bmp = null;
        }
    }
}
