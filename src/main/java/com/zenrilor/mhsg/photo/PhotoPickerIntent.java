/*
 * Intent aimed at PhotoPickerActivity. It carries picker options as extras under fixed keys
 * (show_camera, max_select_count, select_count_mode, default_result, image_config), which that
 * activity reads back.
 */
package com.zenrilor.mhsg.photo;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setShowCarema(boolean showCarema) {
        this.putExtra("show_camera", showCarema);
    }

    public void setMaxTotal(int count) {
        this.putExtra("max_select_count", count);
    }

    public void setSelectModel(SelectModel model) {
        // The model's toString must be decimal integer text, or parseInt throws
        // NumberFormatException.
        this.putExtra("select_count_mode", Integer.parseInt(model.toString()));
    }

    public void setSelectedPaths(ArrayList<String> imagePathis) {
        this.putStringArrayListExtra("default_result", imagePathis);
    }

    public void setImageConfig(ImageConfig imageConfig) {
        this.putExtra("image_config", imageConfig);
    }

}
