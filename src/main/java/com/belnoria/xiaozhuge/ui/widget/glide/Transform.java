/*
 * Supplies Glide bitmap transformations: one circle crop created on first use and shared by all
 * callers, and a new rounded-corner transformation on every call.
 */
package com.belnoria.xiaozhuge.ui.widget.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class Transform {

    private static CircleCrop mCircleCrop;

    public static BitmapTransformation getCircleTransform() {
        if (mCircleCrop == null) {
            mCircleCrop = new CircleCrop();
        }
        return mCircleCrop;
    }

    /**
     * A new RoundedCorners is built on each call, with the radius in pixels as Glide expects.
     */
    public static BitmapTransformation getRoundedCornerTransform(int radius) {
        return new RoundedCorners(radius);
    }
}
