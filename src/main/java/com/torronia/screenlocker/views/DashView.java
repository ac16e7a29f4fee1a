/*
 * Draws a straight dashed line, horizontal or vertical, from styled attributes for spacing, stroke
 * width, dash length, color and orientation. onMeasure makes the view as thick as the stroke and
 * as long as the space on offer minus padding, and the draw methods repeat one dash along that
 * length.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torronia.screenlocker.R;

public class DashView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float spacing;//间距
    private float strokeWidth;//线宽
    private float dashLength;//每一段虚线长度
    private int color;//线色
    private int orientation;//放向

    private int measuredWidth;
    private int measuredHeight;

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The numeric indexes refer to positions in the R.styleable.DashView array, so they must
        // match the order of the attributes declared there. Each default is used when the
        // attribute is absent.
        TypedArray dash = context.obtainStyledAttributes(attrs, R.styleable.DashView);
        spacing = dash.getDimension(0, 100);
        strokeWidth = dash.getDimension(2, 10);
        dashLength = dash.getDimension(1, 100);
        color = dash.getColor(3, 0xff9e9e9e);
        orientation = dash.getInteger(4, 0);

        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);

        dash.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding is taken from the length, and the length keeps the full parent size even under
        // AT_MOST or UNSPECIFIED specs.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();


        if (orientation == 0) {
            setMeasuredDimension(measuredWidth, (int) strokeWidth);
        } else {
            setMeasuredDimension((int) strokeWidth, measuredHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (orientation) {
            case 0:
                drawHorizontal(canvas);
                break;
            case 1:
                drawVertical(canvas);
                break;
            // Any orientation value other than 1 draws horizontally.
            default:
                drawHorizontal(canvas);
                break;
        }
    }

    /**
     * Each pass draws one dash at the origin and then moves the canvas one period along. With a
     * width of 300, dash 100 and spacing 100, j takes the values 0 and 200, so it draws two
     * dashes. The last dash may run past the measured width, and save/restore undoes all the
     * moves.
     */
    public void drawHorizontal(Canvas canvas) {
        canvas.save();

        float[] pts = new float[]{0, 0, dashLength, 0};
        canvas.translate(0, strokeWidth / 2);
        for (float j = 0; j <= measuredWidth; j = j + dashLength + spacing) {
            canvas.drawLines(pts, paint);
            canvas.translate(dashLength + spacing, 0);
        }

        canvas.restore();

    }

    public void drawVertical(Canvas canvas) {
        canvas.save();

        float[] pts = new float[]{0, 0, 0, dashLength};
        canvas.translate(strokeWidth / 2, 0);
        for (float j = 0; j <= measuredHeight; j = j + dashLength + spacing) {
            canvas.drawLines(pts, paint);
            canvas.translate(0, dashLength + spacing);
        }

        canvas.restore();

    }
}
