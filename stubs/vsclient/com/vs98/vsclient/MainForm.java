// Stand-in for the vs98 camera client: written for this app's calls; not the SDK's code.
package com.vs98.vsclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * No camera server is reached: Connect always succeeds (OnConnectMessage(true) then
 * OnLoginMessage(true), on the main looper), a channel opens while connected, the picture is a
 * plain dark surface and a snapshot is a small plain JPEG.
 */
public class MainForm {

    private static final int GREY = Color.rgb(48, 48, 48);

    private volatile ClientSDKEvent event;
    private volatile boolean connected;

    public MainForm(Context context) {
    }

    public void setMsgEvent(ClientSDKEvent event) {
        this.event = event;
    }

    public boolean Connect(String host, int port, String user, String password) {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ClientSDKEvent e = event;
                if (e != null) {
                    e.OnConnectMessage(true);
                    e.OnLoginMessage(true);
                }
            }
        });
        return true;
    }

    /** True once connected; also reported through OnOpenChannelMessage. */
    public boolean OpenChannel(String deviceId, int channel) {
        final boolean opened = connected;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ClientSDKEvent e = event;
                if (e != null) {
                    e.OnOpenChannelMessage(opened);
                }
            }
        });
        return opened;
    }

    public void CloseChannel() {
        // No stream is held open.
    }

    public void Disconnect() {
        connected = false;
    }

    /** Writes the current picture (a plain frame) to the path as JPEG; false if it cannot be written. */
    public boolean CaptureImg(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // The four Surface_ calls run on the GL thread of the app's GLSurfaceView.
    public void Surface_Initialize() {
        GLES20.glClearColor(Color.red(GREY) / 255f, Color.green(GREY) / 255f, Color.blue(GREY) / 255f, 1f);
    }

    public void Surface_ChangeSize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void Surface_Update() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void Surface_UnInitialize() {
        // Nothing was allocated.
    }
}
