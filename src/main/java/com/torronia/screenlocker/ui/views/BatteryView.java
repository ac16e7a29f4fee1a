/*
 * Draws a small static battery: a translucent background, a white border, a level bar and a
 * terminal on the right, plus a charging icon centred in the body. The body size starts from the
 * bitmap of a drawable resource and is replaced by the spec size when measured EXACTLY. Every draw
 * step shares one Paint and sets its own colour and style. The setters change only fields, so a
 * change appears on the next redraw.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.BitmapUtils;

/**
 * 电池图标view
 */
public class BatteryView extends View {
    private Paint paint;

    private int batteryLevel = 100; // 电量比例 100%
    private float bodyWidth, bodyHeight; // 电池主体的宽high
    private float borderWidth = 2; // 线宽
    private boolean charging = false; // 是否在充电
    /**
     * fillInset trims the level bar's right and bottom edges; contentInset is its left and top
     * start, the border plus fillInset.
     */
    private float fillInset, contentInset; // 距离边缘距离
    private float tipWidth; // 顶端终端宽度
    private Bitmap icon;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();

        icon = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.sp_dianliang));
        fillInset = 3;
        tipWidth = 5;
        contentInset = fillInset + borderWidth;

        // Without the bitmap, the body stays 0 by 0 unless an EXACTLY spec sets it.
        if (icon != null) {
            bodyWidth = icon.getWidth() * 2.5f;
            bodyHeight = icon.getHeight() * 1.2f;
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureDimension(true, widthMeasureSpec),
                measureDimension(false, heightMeasureSpec));
    }

    private int measureDimension(boolean widthDimension, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;

        // EXACTLY stores the spec as the body size and adds the tip and border on top. AT_MOST
        // falls through to default and uses the icon-based size. Example with a 20 by 16 icon: the
        // body is 50 by 19.2, measured as 57 by 21.
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                if (widthDimension) {
                    bodyWidth = specSize;
                    result = (int) (bodyWidth + tipWidth + borderWidth);
                } else {
                    bodyHeight = specSize;
                    result = (int) (bodyHeight + borderWidth);
                }
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                if (widthDimension) {
                    result = (int) (bodyWidth + borderWidth + tipWidth);
                } else {
                    result = (int) (bodyHeight + borderWidth);
                }
                break;
        }

        return result;
    }

    /**
     * 设置电池电量百分比
     */
    public void setBatterySize(int level) {
        // Neither this nor setChargingStatus invalidates, so the new value shows on the next
        // redraw.
        this.batteryLevel = level;
    }

    public void setChargingStatus(boolean isCharging) {
        this.charging = isCharging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景
        drawBackground(canvas);

        // 绘制外框
        drawBorder(canvas);

        // 绘制电池电量
        drawLevel(canvas);

        // 绘制电池顶端
        drawTip(canvas);

        // 绘制图标
        if (charging) {
            drawIcon(canvas);
        }
    }

    /**
     * 绘制外框
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        canvas.drawRect(borderWidth, borderWidth,
                bodyWidth, bodyHeight, paint);
    }

    /**
     * 绘制电池底层
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        paint.setColor(Color.parseColor("#33000000"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawRect(borderWidth, borderWidth,
                bodyWidth, bodyHeight, paint);
    }

    /**
     * 绘制电池电量
     *
     * @param canvas
     */
    private void drawLevel(Canvas canvas) {
        // Red marks a low level only when not charging.
        if (batteryLevel <= 15 && !charging) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.WHITE);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);

        float level;
        // Levels up to 25 all draw a quarter-length bar. Example with bodyWidth 50 and fillInset
        // 3: level 10 ends at x 11.75 and level 80 at 37.6, both starting at contentInset 5.
        if (batteryLevel <= 25) {
            level = 0.25f * (bodyWidth - fillInset);
        } else {
            level = (batteryLevel / 100.0f) * (bodyWidth - fillInset);
        }

        canvas.drawRect(contentInset, contentInset,
                level, bodyHeight - fillInset, paint);
    }

    /**
     * 绘制电池顶端
     *
     * @param canvas
     */
    private void drawTip(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);

        // The tip spans the middle half of the body height, for example 5 to 15 for a body 20
        // high, and is tipWidth wide to the right of the body.
        float base = bodyHeight / 4;
        canvas.drawRect(bodyWidth, base,
                bodyWidth + tipWidth, bodyHeight - base, paint);
    }

    /**
     * 绘制图标
     *
     * @param canvas
     */
    private void drawIcon(Canvas canvas) {
        if (icon == null || icon.isRecycled()) {
            return;
        }

        // reset clears the colour and style left by earlier steps before drawing the bitmap.
        // Centring uses integer halves of the bitmap size.
        paint.reset();
        float left = bodyWidth / 2 - icon.getWidth() / 2 + borderWidth / 2;
        float top = bodyHeight / 2 - icon.getHeight() / 2 + borderWidth / 2;
        canvas.drawBitmap(icon, left, top, paint);
    }
}
