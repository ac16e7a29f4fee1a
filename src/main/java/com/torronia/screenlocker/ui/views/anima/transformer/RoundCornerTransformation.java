/*
 * Glide transformation that paints a bitmap through a shader onto an ARGB_8888 canvas as a rounded
 * rectangle. If positive width and height are given at construction, the source is first
 * centre-cropped to that size with ThumbnailUtils. Otherwise the output keeps the source's size.
 * The corner radius comes from a dimension resource and is held in a static field, so each
 * construction resets it for every instance. If drawing throws, the error is printed and null is
 * returned.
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

public class RoundCornerTransformation extends BitmapTransformation {
    /**
     * Static, so the radius set by the latest constructor applies to every instance and to getId.
     */
    private static float cornerRadius = 0f;
    private int width;
    private int height;
    /**
     * True only when both target dimensions are positive. It selects the cropping path in
     * transform.
     */
    private boolean useThumbnail = false;

    public RoundCornerTransformation(Context ctx, int width, int height) {
        super(ctx);
        // The radius is read through the application context, not through ctx.
        cornerRadius = PGApp.getContext().getResources().getDimensionPixelOffset(R.dimen.img_radius);
        this.width = width;
        this.height = height;
        if (width > 0 && height > 0) {
            useThumbnail = true;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's outWidth and outHeight are not used. The size comes from the source, or from the
        // constructor's dimensions when cropping.
        return useThumbnail ? createThumbnailRoundedBitmap(pool, toTransform) : createRoundedBitmap(pool, toTransform);
    }

    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source) {
        Bitmap result = null;
        if (source != null) {
            try {
                // Reuses a pooled bitmap of the same size and config when one is available.
                // Otherwise the next lines allocate a new one.
                Bitmap output = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                if (output == null) {
                    output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                }

                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                // The rect below matches the source bounds exactly, so the shader maps each source
                // pixel one to one and CLAMP only affects areas outside them.
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                paint.setAntiAlias(true);
                RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
                // Only the area inside the rounded rectangle is painted with the source. The
                // corner areas receive no drawing.
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                result = output;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return result;
    }

    private Bitmap createThumbnailRoundedBitmap(BitmapPool pool, Bitmap source) {
        Bitmap result = null;
        if (source != null) {
            try {
                // The output is always the constructor's width by height, whatever the source
                // size.
                Bitmap output = pool.get(width, height, Bitmap.Config.ARGB_8888);
                if (output == null) {
                    output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }

                // extractThumbnail scales the source to cover the target and then crops the
                // centre. For example, a 400x200 source with a 100x100 target is scaled by 0.5 to
                // 200x100, and its middle 100x100 is kept.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(source, width, height);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                paint.setShader(new BitmapShader(thumbnail, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                paint.setAntiAlias(true);
                RectF rect = new RectF(0f, 0f, width, height);
                // The thumbnail already has the target size, so the rounded rect covers it
                // exactly.
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                result = output;
            }catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public String getId() {
        // The key includes the rounded radius; for example a 7.6 px radius gives the class name
        // followed by "8". When cropping, the thumbnail width and height are appended as well.
        return this.getClass().getName() + Math.round(cornerRadius)
                + (useThumbnail ? "_" + width + "x" + height : "");
    }
}
