/*
 * Glide bitmap transformation that passes each loaded bitmap to StackBlur.blur and returns its
 * result. The pool and the requested output size are not used.
 */
package com.torronia.screenlocker.ui.views.anima.transformer;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.torronia.screenlocker.helper.StackBlur;

public class BlurTransformation extends BitmapTransformation {

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return StackBlur.blur(toTransform);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key. Because it is a constant, every instance maps a
        // given source to the same cached result.
        return "blur";
    }
}
