/*
 * Draws the wind icon centered in the view, rotated about the view's center by an angle given in
 * degrees. The bitmap is loaded from resources on the first draw and kept for later draws.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.torronia.screenlocker.R;

public class WeatherWindView extends View {

    private float rotation = 0;
    private Bitmap windBitmap;

    public WeatherWindView(Context context) {
        this(context, null);
    }

    public WeatherWindView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotate(float rotate) {
        // postInvalidate lets the angle be set from a non-UI thread; the next draw applies it.
        this.rotation = rotate;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (windBitmap == null) {
            // The drawable must be a BitmapDrawable, or the cast throws.
            windBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_weather_speed)).getBitmap();
        }
        if (windBitmap != null) {
            // Rotating the canvas about the center before drawing turns the icon in place; the
            // draw offsets then center the bitmap at its natural size.
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(windBitmap, getWidth() / 2 - windBitmap.getWidth() / 2, getHeight() / 2 - windBitmap.getHeight() / 2, null);
        }
    }

}
