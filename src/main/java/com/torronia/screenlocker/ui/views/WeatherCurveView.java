/*
 * Draws two temperature curves across the view's width: highs in orange and lows in blue, each a
 * polyline with a dot and a text label at every value. setData stores the two equal-length lists
 * and finds the highest high and the lowest low. onDraw derives the vertical scale and sizes from
 * the view's height, and drawCurves plots every point against one shared scale. clearData zeroes
 * the scale so it is recomputed for new data.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torronia.screenlocker.helper.WeatherHelper;

import java.util.List;

public class WeatherCurveView extends View {
    private List<Integer> highValues;
    private List<Integer> lowValues;

    Paint paint;
    private int pointRadius = 12;
    private int lineWidth = 6;
    private int labelSize = 36;
    private int labelOffset = 24;

    private int maxValue;
    private int minValue;

    private int chartTop;
    /**
     * Pixels per degree, an integer; 0 means the geometry still has to be computed.
     */
    private int valueScale;

    private int viewWidth;
    private int viewHeight;

    public WeatherCurveView(Context context) {
        this(context, null);
    }

    public WeatherCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setData(List<Integer> high, List<Integer> low) {
        // Null, empty or different-length lists are ignored, and any curves already shown stay.
        // The lists are kept by reference, not copied.
        if (high == null || low == null || high.size() != low.size() || high.size() == 0) {
            return;
        }

        clearData();

        this.highValues = high;
        this.lowValues = low;

        // The top of the chart maps to the highest high. The lowest low only affects the scale,
        // through maxValue - minValue.
        maxValue = highValues.get(0);
        for (int temp : highValues) {
            if (temp > maxValue) {
                maxValue = temp;
            }
        }

        minValue = lowValues.get(0);
        for (int temp : lowValues) {
            if (temp < minValue) {
                minValue = temp;
            }
        }

        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    public void clearData() {
        // Zeroing these forces onDraw to recompute the scale for the new range.
        chartTop = 0;
        valueScale = 0;
        highValues = null;
        lowValues = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (highValues == null || lowValues == null) return;

        // Geometry is computed on the first draw with data, and again whenever chartTop or
        // valueScale is 0.
        if (viewWidth == 0 || viewHeight == 0 || chartTop == 0 || valueScale == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            chartTop = viewHeight / 3;
            // The middle third of the height holds the range: with height 300 and values 20 to 30,
            // chartTop is 100 and the scale is 100 / 10 = 10 px per degree. A range wider than the
            // band gives a scale of 0 by integer division, so every point then sits on chartTop.
            final int diff = Math.max(1, maxValue - minValue);
            valueScale = (viewHeight - chartTop * 2) / diff;

            // Sizes follow the height; at 300 px, lineWidth is 3, the dot radius 6, and the label
            // size and offset 24.
            lineWidth = viewHeight / 100;
            pointRadius = lineWidth * 2;
            labelSize = pointRadius * 4;
            labelOffset = pointRadius * 4;
        }

        drawCurves(canvas);
    }

    private void drawCurves(Canvas canvas) {
        // Each value gets an equal column and is plotted at its center; at width 700 with 7
        // values, the x positions are 50, 150 and so on.
        int highXOffset = viewWidth / highValues.size();
        int highXOffsetHalf = highXOffset / 2;

        int lowXOffset = viewWidth / lowValues.size();
        int lowXOffsetHalf = lowXOffset / 2;

        paint.setColor(Color.parseColor("#ff8519"));
        for (int i = 0; i < highValues.size() - 1; i++) {
            canvas.drawLine(
                    highXOffset * i + highXOffsetHalf,
                    chartTop + valueScale * (maxValue - highValues.get(i)),
                    highXOffset * (i+1) + highXOffsetHalf,
                    chartTop + valueScale * (maxValue - highValues.get(i+1)),
                    paint
            );
        }

        for (int i = 0; i < highValues.size(); i++) {
            canvas.drawCircle(
                    highXOffset * i + highXOffsetHalf,
                    chartTop + valueScale * (maxValue - highValues.get(i)),
                    pointRadius,
                    paint
            );
        }

        paint.setColor(Color.parseColor("#27b1eb"));
        for (int i = 0; i < lowValues.size() - 1; i++) {
            canvas.drawLine(
                    lowXOffset * i + lowXOffsetHalf,
                    chartTop + valueScale * (maxValue - lowValues.get(i)),
                    lowXOffset * (i+1) + lowXOffsetHalf,
                    chartTop + valueScale * (maxValue - lowValues.get(i+1)),
                    paint
            );
        }

        for (int i = 0; i < lowValues.size(); i++) {
            canvas.drawCircle(
                    lowXOffset * i + lowXOffsetHalf,
                    chartTop + valueScale * (maxValue - lowValues.get(i)),
                    pointRadius,
                    paint
            );
        }

        paint.setTextSize(labelSize);
        paint.setColor(Color.parseColor("#000000"));

        for (int i = 0; i < highValues.size(); i++) {
            String temp = WeatherHelper.getTemperatureText(highValues.get(i));
            canvas.drawText(
                    temp,
                    highXOffset * i + highXOffsetHalf - pointRadius - labelSize / 2,
                    chartTop + valueScale * (maxValue - highValues.get(i)) - labelOffset,
                    paint
            );
        }

        paint.setColor(Color.parseColor("#6b6b6b"));
        for (int i = 0; i < lowValues.size(); i++) {
            String temp = WeatherHelper.getTemperatureText(lowValues.get(i));
            canvas.drawText(
                    temp,
                    lowXOffset * i + lowXOffsetHalf - pointRadius - labelSize / 2,
                    chartTop + valueScale * (maxValue - lowValues.get(i)) + labelOffset + labelSize,
                    paint
            );
        }
    }
}
