/*
 * Drawable that paints its bitmap through the parent's rect and paint, with corners rounded by
 * half the bitmap's shorter side so the image appears circular.
 */
package com.evnetor.Cliiink.language;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CircleDrawable extends RoundedBitmapDisplayer.RoundedDrawable {
    private Bitmap mBitmap;
    /**
     * @param bitmap       Original bitmap source
     */
    public CircleDrawable(Bitmap bitmap, int margin) {
        super(bitmap, 0, margin);
        this.mBitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius comes from the bitmap, not the bounds; for example, a 200x100 bitmap gives
        // 100 / 2 = 50.
        int radius = mBitmap.getWidth() > mBitmap.getHeight() ?  mBitmap.getHeight() / 2 : mBitmap.getWidth() / 2;
        canvas.drawRoundRect(mRect, radius, radius, paint);
    }
}
