/*
 * An ImageView whose left corners are rounded by drawing into an offscreen bitmap. In that bitmap,
 * the top-left and bottom-left corner shapes are erased with a DST_OUT paint. The resulting bitmap
 * is then drawn onto the real canvas. The right corners stay square.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {


    /**
     * Static, so all instances share one value. Each constructor sets it to 3 dp using the system
     * display density, for example 9 px at a density of 3.
     */
    private static float cornerRadius = 0;
    private Paint bitmapPaint;
    private Paint cornerPaint;

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundImageView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        cornerRadius = density * 3;
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT erases the destination wherever the path is painted. The opaque white colour is
        // used only for its alpha, so the covered pixels become fully transparent.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A bitmap cannot be created with a zero width or height, so an unsized view draws
        // directly.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // A new full-size bitmap is created on every draw and recycled once it has been copied to
        // the screen canvas.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        super.draw(c);
        drawTopLeftCorner(c);
        drawBottomLeftCorner(c);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadius);
        path.lineTo(0, 0);
        path.lineTo(cornerRadius, 0);
        // The path runs from (0,r) to the corner (0,0) and on to (r,0), then arcs
        // counter-clockwise from the top of the circle of radius r back to (0,r). This encloses
        // only the area outside the quarter circle.
        path.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadius);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadius, getHeight());
        // This mirrors the top corner. It starts at the bottom point of the circle, (r,h), and
        // sweeps 90 degrees to its left point, (0,h-r), leaving the area outside the arc.
        path.arcTo(new RectF(0 + 0, getHeight() - (cornerRadius * 2), 0 + (cornerRadius * 2), getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

}
