/*
 * Draws a dashed line, horizontal or vertical, from styled attributes for the gap, dash length,
 * stroke width, colour and orientation. onMeasure sets the thickness to the stroke width and
 * stores the available length. The draw loops use that length to decide how many dashes to draw.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torronia.screenlocker.R;

public class DashView extends View {
    // values of the orientation attribute
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dashGap;
    private float strokeWidth;
    private float dashLength;
    private int color;
    private int orientation;
    private int contentWidth;
    private int contentHeight;

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index, so the indices must follow the order of the DashView
        // styleable array. The defaults are a 100 px gap and length and a 10 px stroke.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashView);
        dashGap = a.getDimension(0, 100);
        strokeWidth = a.getDimension(2, 10);
        dashLength = a.getDimension(1, 100);
        color = a.getColor(3, 0xFF9E9E9E);
        orientation = a.getInteger(4, HORIZONTAL);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        a.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever its mode, so wrap_content takes the parent's full offer.
        // Example: width 300 with 10 px padding on each side gives contentWidth 280.
        contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        contentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        if (orientation == HORIZONTAL) {
            setMeasuredDimension(contentWidth, (int) strokeWidth);
        } else {
            setMeasuredDimension((int) strokeWidth, contentHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (orientation) {
            case VERTICAL:
                drawVerticalDashes(canvas);
                break;
            case HORIZONTAL:
            default:
                drawHorizontalDashes(canvas);
        }
    }

    public void drawHorizontalDashes(Canvas canvas) {
        canvas.save();
        float[] pts = {0, 0, dashLength, 0};
        // Shifting down half a stroke centres the line in the view's thickness. A dash is drawn
        // while its start is within contentWidth, so the last dash may run past it. With
        // contentWidth 280, length 100 and gap 100, dashes start at 0 and 200, and the second ends
        // at 300.
        canvas.translate(0, strokeWidth / 2);
        for (float offset = 0; offset <= contentWidth; offset += dashLength + dashGap) {
            canvas.drawLines(pts, paint);
            canvas.translate(dashLength + dashGap, 0);
        }
        canvas.restore();
    }

    public void drawVerticalDashes(Canvas canvas) {
        canvas.save();
        float[] pts = {0, 0, 0, dashLength};
        canvas.translate(strokeWidth / 2, 0);
        for (float offset = 0; offset <= contentHeight; offset += dashLength + dashGap) {
            canvas.drawLines(pts, paint);
            canvas.translate(0, dashLength + dashGap);
        }
        canvas.restore();
    }
}
