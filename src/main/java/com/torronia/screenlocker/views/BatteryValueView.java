/*
 * Draws an animated battery-charge graphic: a white outline with a terminal, a percentage, and a
 * status line beneath. While the level is below 100 it also draws a grey track with a white
 * gradient sweeping across it. Every size is derived in onDraw from half the view height whenever
 * a size field is zero, so setBatterySize and reset force a recompute by zeroing fields. A Timer
 * started by startAnimation calls postInvalidate every 50 ms, each onDraw advances the sweep, and
 * drawing at 100 or at 0 stops the timer.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.torronia.screenlocker.R;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryValueView extends View {

    private float batteryWidth;
    private float batteryHeight;
    private float headHeight;
    private int batteryLevel = 0;//电量
    private Timer refreshTimer;

    private float fillWidth, fillHeight; // 电池电量填充区域宽、高

    private float cornerPadding = 20; // 电池右部凸起(正极)宽度
    private float strokeWidth = 5; // 电池边框厚度
    private float gapSize = 10; // 电池边框与内芯间隙大小

    /**
     * This offset is added to both x and y of every shape, which places the battery a quarter of
     * the view height in from the top-left corner.
     */
    private int offsetX = 0; // 上下左右偏移量
    private int scrollOffset = 0; // 水平滑动偏移量
    private int gradientWidth = 150; // 滚动光影的宽度

    public BatteryValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BatteryValueView(Context context) {
        this(context, null);
    }

    public BatteryValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setBatterySize(int batteryLevel) {
        this.batteryLevel = batteryLevel;
        // Zeroing fillWidth makes the next onDraw recompute all the geometry, including the fill
        // for the new level.
        fillWidth = 0;
        startAnimation();
    }

    //重置参数
    public void reset() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        batteryWidth = 0;
        batteryHeight = 0;
        headHeight = 0;
        scrollOffset = 0;
        fillWidth = 0;
        fillHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A level of 0 draws nothing and stops the timer, even if setBatterySize has just started
        // it.
        if (batteryLevel == 0) {
            stopAnimation();
            return;
        }

        // 初始化各参数
        if (batteryWidth == 0 || batteryHeight == 0 || headHeight == 0 || fillWidth == 0 || fillHeight == 0) {
            // Example for a view 220 px tall: width is 110, and integer division gives stroke 2,
            // gradient 55, corner 8 and gap 4. The offset and the head are 55, and the body is 110
            // by 55. At level 50 the fill reaches (110 - 8 - 4) * 50 / 100 = 49, and its bottom is
            // 55 - 2 - 4 = 49.
            int width = getHeight() / 2;
            strokeWidth = width / 55;
            gradientWidth = width / 2;
            cornerPadding = width / 13;
            gapSize = width / 27;

            offsetX = width / 2;

            headHeight = width / 2;

            batteryWidth = width;
            batteryHeight = width - headHeight;

            // These are used as the right and bottom edges of the fill rectangles, not as sizes,
            // so the bar starts at stroke plus gap and ends at these values.
            fillWidth = (batteryWidth - cornerPadding - gapSize) * batteryLevel / 100;
            fillHeight = batteryHeight - strokeWidth - gapSize;
        }

        // At 100 a static white fill replaces the grey track and the sweep, and the timer is
        // stopped; below 100 every draw makes sure a timer exists.
        if (batteryLevel >= 100) { //充满电，不需要动画
            drawBatteryOutline(canvas);// 电池轮廓
            drawFill(canvas);// 白色电池电量填充区域
            drawStatusText(canvas, getContext().getString(R.string.charge_status_fully)); // 状态
            drawPercentText(canvas); // 百分比
            stopAnimation();
        } else {
            drawBatteryOutline(canvas);// 电池轮廓
            drawBackground(canvas);// 灰色电池电量填充区域 -- 背景
            drawStatusText(canvas, getContext().getString(R.string.charge_status_ing)); // 状态
            drawShimmer(canvas);// 闪光滑动动画
            drawPercentText(canvas); // 百分比
            startAnimation();
        }
    }

    /**
     * 绘制闪光动画
     *
     * @param canvas
     */
    private void drawShimmer(Canvas canvas) {
        // Each frame moves the sweep 5 px, about 100 px per second at one frame per 50 ms, and it
        // wraps to 0 once past fillWidth plus gradientWidth. Example with fill 49 and gradient 55
        // at offset 60: px is 60, pos1 = max(6, 5) = 6 and pos2 = min(60, 49) = 49. The band
        // therefore spans 6 to 49 and fades from transparent at 6 toward white at 61.
        scrollOffset += 5;
        if (scrollOffset > fillWidth + gradientWidth) {
            scrollOffset = 0;
        }
        float px = Math.min(scrollOffset, fillWidth + gradientWidth);
        float pos1 = Math.max(strokeWidth + gapSize, px - gradientWidth);
        float pos2 = Math.min(px, fillWidth);

        Paint paint = new Paint();
        paint.setShader(new LinearGradient(pos1 + offsetX, 0, pos1 + gradientWidth + offsetX, 0,
                new int[]{0x00000000, 0xffffffff},
                new float[]{0, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(pos1 + offsetX, strokeWidth + gapSize + offsetX, pos2 + offsetX, fillHeight + offsetX, paint);
    }

    /**
     * 绘制灰色电量背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿
        paint.setColor(Color.parseColor("#14000000")); // 设置灰色
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setStrokeWidth(strokeWidth); // 设置边框厚度
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置圆角
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.drawRect(strokeWidth + gapSize + offsetX, strokeWidth + gapSize + offsetX, fillWidth + offsetX, fillHeight + offsetX, paint); // 绘制矩形
    }

    /**
     * 绘制白色电量区域
     *
     * @param canvas
     */
    private void drawFill(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿
        paint.setColor(Color.parseColor("#80ffffff")); // 设置白色
        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setStrokeWidth(strokeWidth); // 设置边框厚度
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置圆角
        paint.setStrokeJoin(Paint.Join.ROUND);

        // This is the same rectangle as drawBackground; only the colour differs.
        canvas.drawRect(strokeWidth + gapSize + offsetX, strokeWidth + gapSize + offsetX, fillWidth + offsetX, fillHeight + offsetX, paint); // 绘制矩形
    }

    /**
     * 绘制电池轮廓
     *
     * @param canvas
     */
    private void drawBatteryOutline(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿
        paint.setColor(Color.WHITE); // 设置白色
        paint.setStyle(Paint.Style.STROKE); // 设置描边
        paint.setStrokeWidth(strokeWidth); // 设置边框厚度
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置圆角
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(new CornerPathEffect(8)); // 设置内角圆角

        Path path = new Path();
        // The body is traced as a rectangle whose right side is left open between a quarter and
        // three quarters of the body height, where the terminal attaches.
        path.moveTo(batteryWidth - cornerPadding + offsetX, batteryHeight / 4 + offsetX); // 电池主体
        path.lineTo(batteryWidth - cornerPadding + offsetX, strokeWidth + offsetX);
        path.lineTo(strokeWidth + offsetX, strokeWidth + offsetX);
        path.lineTo(strokeWidth + offsetX, batteryHeight - strokeWidth + offsetX);
        path.lineTo(batteryWidth - cornerPadding + offsetX, batteryHeight - strokeWidth + offsetX);
        path.lineTo(batteryWidth - cornerPadding + offsetX, batteryHeight / 4 * 3 + offsetX);

        // The terminal is drawn as two L-shaped strokes: the upper one runs down to five eighths
        // and the lower one runs up to three eighths, so they overlap to close its right edge.
        path.moveTo(batteryWidth - cornerPadding + offsetX, batteryHeight / 4 + offsetX); // 正极上半部分
        path.lineTo(batteryWidth - strokeWidth + offsetX, batteryHeight / 4 + offsetX); // 正极上半部分
        path.lineTo(batteryWidth - strokeWidth + offsetX, batteryHeight / 8 * 5 + offsetX); // 正极上半部分

        path.moveTo(batteryWidth - cornerPadding + offsetX, batteryHeight / 4 * 3 + offsetX); // 正极下半部分
        path.lineTo(batteryWidth - strokeWidth + offsetX, batteryHeight / 4 * 3 + offsetX); // 正极下半部分
        path.lineTo(batteryWidth - strokeWidth + offsetX, batteryHeight / 8 * 3 + offsetX); // 正极下半部分

        canvas.drawPath(path, paint);
    }

    /**
     * 绘制当前电池电量百分比
     *
     * @param canvas
     */
    private void drawPercentText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(batteryHeight / 3); // 根据电池的高度计算电量字号
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Subtracting half of top plus bottom from the centre line sets the baseline so the
        // glyphs' vertical middle falls at half the body height.
        int baseLineY = (int) (batteryHeight / 2 - top / 2 - bottom / 2);

        String percentStr = batteryLevel + "%";
        canvas.drawText(percentStr, batteryWidth / 2 - strokeWidth + offsetX, baseLineY + offsetX, paint);
    }

    /**
     * 绘制当前电池的状态（充电或充电充满）
     * @param canvas
     * @param chargeStatus
     */
    private void drawStatusText(Canvas canvas, String chargeStatus) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(headHeight / 3); // 根据header的高度计算电量状态字号
        paint.setTextAlign(Paint.Align.CENTER);

        String statusStr = chargeStatus;
        // The status line sits below the body, with its baseline two thirds of the way into the
        // head area.
        canvas.drawText(statusStr, batteryWidth / 2 - strokeWidth + offsetX, batteryHeight + headHeight / 3 * 2 + offsetX, paint);
    }

    public void startAnimation() {
        // Only one timer exists at a time. postInvalidate is used because the task runs on the
        // Timer's own thread, not the UI thread, with the first tick after 1 ms and then one every
        // 50 ms.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postInvalidate();
                }
            }, 1, 50);
        }
    }

    public void stopAnimation() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // onDraw starts the timer again after the view is attached and redrawn.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
