/*
 * Glide module that makes Glide keep its request on views under the img_tag id, which leaves each
 * view's plain tag free for app code.
 */
package com.zenrilor.mhsg.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.zenrilor.mhsg.R;

public class MyGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder){
        ViewTarget.setTagId(R.id.img_tag);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
