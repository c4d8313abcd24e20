/*
 * Image-loader displayer that shows each loaded bitmap cropped to a circle by wrapping it in a
 * CircleDrawable.
 */
package com.evnetor.Cliiink.language;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleBitmapDisplayer extends RoundedBitmapDisplayer {
    public CircleBitmapDisplayer() {
        // A corner radius of 0 is passed because CircleDrawable works out its own radius from the
        // bitmap size.
        super(0);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only targets wrapping an ImageView are accepted; any other ImageAware makes display
        // throw.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
    }
}
