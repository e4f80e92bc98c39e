package com.zenrilor.mhsg.util;

import android.content.Context;
import android.content.Intent;

import com.zenrilor.mhsg.photo.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * 打开图片预览（PhotoPreviewActivity），返回 "preview_result"
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int currentItem) {
        this.putExtra("current_item", currentItem);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        this.putStringArrayListExtra("photo_paths", paths);
    }
}
