package com.zenrilor.mhsg.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.vs98.vsclient.MainForm;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoView extends GLSurfaceView{
    private static final String TAG= "VideoView";

    private MainForm mClientSDK;
    private VideoRenderer mRenderer;

    public VideoView(Context context, MainForm clientSDK){
        super(context);
        //share client
        mClientSDK = clientSDK;
        // Requests an OpenGL ES 2 context and must come before setRenderer.
        setEGLContextClientVersion(2);
        mRenderer = new VideoRenderer();
        this.setRenderer(mRenderer);
    }

    /**
     * Leaving the window ends the GL thread; the surface is released once rendering has stopped.
     * Attached again, a new GL thread initializes it again through onSurfaceCreated.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Call only after rendering has stopped: the client keeps serving later surfaces of this view.
     */
    private void release(){
        //share client
        mClientSDK.Surface_UnInitialize();
    }

    /**
     * Runs on the GL thread, so every client call below happens off the UI thread.
     */
    class VideoRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mClientSDK.Surface_Initialize();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            mClientSDK.Surface_ChangeSize(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            mClientSDK.Surface_Update();
        }
    }
}
