/*
 * Glide bitmap transformation that paints an image into a rounded-corner rectangle through a
 * shader, with the corner radius taken from the img_radius dimension. When the constructor gets a
 * positive width and height, transform first center-crops the source to that size; otherwise the
 * output keeps the source's dimensions. Output bitmaps come from Glide's pool when one fits, else
 * are created, and any throwable during drawing yields null.
 */
package com.torronia.screenlocker.ui.views.anima.transformer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;

public class RoundTransformation2 extends BitmapTransformation {
    /**
     * Static, so every instance shares it, and each constructor call overwrites it with the same
     * dimension value in pixels.
     */
    private static float radius = 0f;

    private boolean hasFixedSize = false;
    private int width;
    private int height;

    public RoundTransformation2(Context context, int width, int height) {
        super(context);

        // Reads the radius through the application context rather than the passed one;
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        radius = PGApp.getContext().getResources().getDimensionPixelOffset(R.dimen.img_radius);
        this.width = width;
        this.height = height;
        // Both sides must be positive to crop; for example 120x0 falls back to rounding at the
        // source size.
        if(this.width > 0 && this.height > 0){
            hasFixedSize = true;
        }
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if(hasFixedSize){
            return cropRoundBitmap(pool, toTransform);
        }else{
            return roundBitmap(pool, toTransform);
        }
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap toTransform){
        if (toTransform == null) {
            return null;
        }
        try {
            // The output matches the source size, so a 300x200 source yields a 300x200 bitmap with
            // its corners rounded by radius.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP edges never show here because the shader bitmap and the drawn rect are the
            // same size.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
            // Only the area inside the rounded rect is painted with source pixels; the corners
            // outside it are not drawn on.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        } catch (Throwable tr) {
            tr.printStackTrace();
            return null;
        }
    }

    private Bitmap cropRoundBitmap(BitmapPool pool, Bitmap toTransform){
        if (toTransform == null) {
            return null;
        }
        try {
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            // extractThumbnail scales and center-crops to exactly width x height; for example a
            // 400x300 source for 100x100 is scaled to about 133x100 and the middle 100 pixels of
            // width are kept.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(toTransform, width, height);

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The rect uses the constructor size, matching both the result and the thumbnail, so
            // the shader covers the whole rounded area.
            RectF rectF = new RectF(0f, 0f, width, height);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        } catch (Throwable tr) {
            tr.printStackTrace();
            return null;
        }
    }

    /**
     * The id includes the rounded radius, so a different img_radius dimension gets separate cache
     * entries. When cropping, the width and height are in it too.
     */
    @Override public String getId() {
        // For radius 12 and a 100x80 crop the id is the class name followed by 12_100x80; without
        // a fixed size it ends at the radius.
        return getClass().getName() + Math.round(radius) + (hasFixedSize ? "_" + width + "x" + height : "");
    }
}
