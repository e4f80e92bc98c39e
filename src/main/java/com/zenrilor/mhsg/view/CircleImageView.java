/*
 * Draws the image clipped to the largest circle that fits centred in the view; the one Path is
 * reset and rebuilt on every draw, so a change of size is followed.
 */
package com.zenrilor.mhsg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按控件内切圆裁剪后绘制
 */
public class CircleImageView extends ImageView {
    private Path path = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        path.reset();
        // A 200 by 120 view gets a circle centred at (100, 60) with radius 60, leaving the left
        // and right edges undrawn.
        path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // Restoring to the saved count removes the clip, so whatever draws on this canvas
        // afterwards is not cut to the circle.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
