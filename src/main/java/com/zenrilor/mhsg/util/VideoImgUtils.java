/*
 * Builds file paths inside the app's private files directory and checks whether files exist there.
 * getImgName keeps the text after the last slash, or the whole string when it has no slash, since
 * lastIndexOf then returns -1.
 */
package com.zenrilor.mhsg.util;

import android.content.Context;

import java.io.File;

public class VideoImgUtils {

    public static boolean isInLoacalFile(Context ctx, String imgName) {
        String localPath = getFilePath(ctx, imgName);
        File file = new File(localPath);
        return file.exists();
    }

    public static String getFileRoot(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    public static String getFilePath(Context ctx, String fileName) {
        return getFileRoot(ctx) + "/" + fileName;
    }

    public static String getImgName(String imgUrl) {
        return imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
    }
}
