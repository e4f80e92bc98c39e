package com.zenrilor.mhsg.util;

import android.app.ProgressDialog;
import android.os.Environment;

import com.zenrilor.mhsg.Appcation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版安装包
 */
public class DownLoadAPK {

    /**
     * 下载到 update.apk，边下载边更新进度条；失败时抛出异常
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败: " + conn.getResponseCode());
            }
            int length = conn.getContentLength();
            if (length > 0) {
                pd.setMax(length);
            }
            File dir = Appcation.context == null ? null : Appcation.context.getExternalFilesDir(null);
            if (dir == null) {
                dir = Environment.getExternalStorageDirectory();
            }
            File file = new File(dir, "update.apk");
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int total = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                fos.close();
                is.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
