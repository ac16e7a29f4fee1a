/*
 * Draws a string onto a new white ARGB_8888 bitmap through a StaticLayout, sizing the bitmap from
 * the paint's glyph bounds and font metrics.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextRenderer {

    public TextRenderer() {

    }

    /**
     * Returns the right edge of the glyph bounds (left offset plus width), so any space before the
     * first glyph counts toward the width.
     */
    public int measureText(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.left + rect.width();
    }

    public Bitmap renderText(String string, float fontSize, float offset, int color, Typeface typeFace) {

        TextPaint p = new TextPaint();
        p.setColor(color);
        p.setTextSize(fontSize);
        p.setStrokeWidth(offset);
        p.setTypeface(typeFace);
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.LEFT);

        // ascent is negative, so negating it gives the height above the baseline; 3 pixels of
        // padding are added and the value is truncated to whole pixels.
        float baseline = (int) (-p.ascent() + 3.0f);

        StaticLayout layout = new StaticLayout(
                string,
                0,
                string.length(),
                p,
                measureText(string, p) + 20,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                1.0f,
                false
        );

        // For example, if ascent were -28 and descent 7, baseline is 31, each line takes (int)(7 +
        // 31 + 3) = 41 pixels, and a single line gives a height of 51.
        int height = layout.getLineCount()
                * (int) (p.descent() + baseline + 3.0f) + 10;

        // An empty string measures zero wide, and createBitmap rejects a zero width with an
        // exception.
        Bitmap bitmap = Bitmap.createBitmap(
                measureText(string, p),
                height,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawARGB(255, 255, 255, 255);  // 背景白色

        layout.draw(canvas);

        return bitmap;
    }

}
