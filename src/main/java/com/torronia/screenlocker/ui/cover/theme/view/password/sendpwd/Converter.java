/*
 * Renders a string onto an opaque white bitmap with a StaticLayout. measureTextWidth sizes both
 * the layout and the bitmap, and the row count and font metrics set the height. The layout gets 20
 * px of extra width so the text stays on one line, while the bitmap is only as wide as the text.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.sendpwd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 将文本转换成图片的类
 */
public class Converter {

    /**
     * 获得一段文本的长度
     */
    public int measureTextWidth(String str,Paint paint){
        Rect rect = new Rect();
        paint.getTextBounds(str,0,str.length(),rect);
        // Adding left to width gives the right edge of the ink bounds; for example left 2 and
        // width 50 return 52. An empty string gives 0.
        return rect.width() + rect.left;
    }

    public Bitmap renderTextToBitmap(String str,float textSize, float strokeWidth ,int textColor,Typeface font_t){
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setTypeface(font_t);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // ascent() is negative, so negating it gives the space above the baseline; ascent -28
        // gives a topSpacing of 31.
        int topSpacing = (int)(-textPaint.ascent() + 3.0f);
        int paddingLeft = 10;
        // str must be non-empty, because its measured width also becomes the bitmap width, and
        // createBitmap needs a positive width.
        StaticLayout staticLayout = new StaticLayout(str,0,str.length(),textPaint,measureTextWidth(str,textPaint) + paddingLeft * 2,Layout.Alignment.ALIGN_NORMAL,1.0f,
                1.0f,false);
        int rows = staticLayout.getLineCount();
        float bottomSpacing = textPaint.descent() + 3.0f;
        // With ascent -28 and descent 7, one row is 31 + 10 = 41 px, plus 10 gives 51.
        int lineTextHeight = rows * (int)(topSpacing + bottomSpacing) + 10;

        Bitmap textBitmap = Bitmap.createBitmap(measureTextWidth(str,textPaint),lineTextHeight,Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(textBitmap);
        // Fills the whole bitmap opaque white first, so the drawn text sits on white instead of
        // transparency.
        canvas.drawARGB(255,255,255,255);
        staticLayout.draw(canvas);

        return textBitmap;
    }
}
