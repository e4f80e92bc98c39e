/*
 * A GestureDetector receives every touch. A double tap doubles the image around the tapped point
 * through an image matrix, and the next double tap restores the scale type that was in use before.
 * The zoomed flag and the saved fitType carry state between the two taps. Single taps are passed
 * on as clicks.
 */
package com.zenrilor.mhsg.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放图片：双击放大两倍（以点击处为中心），再次双击还原
 */
public class TouchImageView extends ImageView {
    private GestureDetector detector;
    private boolean zoomed;
    private ScaleType fitType;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here claims the gesture; without it the detector never sees the
                // later events that make up a double tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A click fires only once the detector has ruled out a second tap, so a double tap
                // never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    private void toggleZoom(float x, float y) {
        // Without a drawable there is no image to scale, so nothing changes and zoomed keeps its
        // value.
        if (getDrawable() == null) {
            return;
        }
        if (zoomed) {
            setScaleType(fitType);
        } else {
            // Start from the matrix the current scale type produced, then scale around the tap.
            fitType = getScaleType();
            // Copied, not changed in place, and built from the matrix the current scale type
            // produced, so the zoom starts from the image as it is now shown.
            Matrix m = new Matrix(getImageMatrix());
            // Scaling about (x, y) keeps the tapped point fixed: a pixel 10 px right of the tap
            // ends up 20 px right of it.
            m.postScale(2f, 2f, x, y);
            // MATRIX has to be set first so the view draws with the matrix passed next; under the
            // fitting scale types the view computes its own matrix.
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(m);
        }
        zoomed = !zoomed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector handles an event, the base ImageView handling is skipped; because
        // onDown returns true, that includes every down event.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
