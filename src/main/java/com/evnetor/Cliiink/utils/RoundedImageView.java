/*
 * Image view whose drawing is clipped to its bounds with rounded corners.
 */
package com.evnetor.Cliiink.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public RoundedImageView(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // The corner radii are 10 pixels, not dp, so the rounding looks smaller on dense screens.
        path.addRoundRect(rect, 10, 10, Path.Direction.CW);
        // The clip has to come before super.onDraw so that image pixels outside the rounded shape
        // are discarded. The background is drawn before onDraw, so it is not clipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
