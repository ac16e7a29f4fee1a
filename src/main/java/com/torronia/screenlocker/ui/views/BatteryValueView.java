/*
 * Draws a battery icon: an outlined body with a terminal, a level fill and the percentage inside.
 * While charging it also draws a status line below and a light band that sweeps across the fill.
 * Geometry lives in protected fields that onDraw computes lazily from the view height and that
 * reset or setBatterySize clear, so subclasses can call the same draw helpers with their own
 * numbers. While animating, a Timer posts an invalidate every 50 ms, and each redraw moves the
 * band one step. Visibility changes can optionally fade through ObjectAnimators on alpha.
 */
package com.torronia.screenlocker.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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

/**
 * 电池图标view
 */
public class BatteryValueView extends View {
    /**
     * Non-null only while the shimmer timer runs. startAnimation creates it at most once;
     * stopAnimation, reset and detaching cancel it.
     */
    private Timer timer;
    protected int batteryLevel = 0;
    protected float bodyWidth, bodyHeight; // 电池主体的宽high
    protected float textBase; // 文本基线
    /**
     * Used as the right and bottom coordinates of the fill relative to offset, not as sizes. A
     * zero value marks the cached geometry as stale.
     */
    protected float fillWidth, fillHeight; // truthful level width/height
    /**
     * The parent's onDraw overwrites these defaults from the view height on the first draw.
     */
    protected float terminalWidth = 20; // 顶端终端宽度
    protected float strokeWidth = 5; // 线宽
    protected float cornerRadius = 5; // 圆角半径
    protected float padding = 10; // padding around fill
    protected int animationStep = 5; // 动画渐变偏移量
    /**
     * Added to both x and y of every shape, moving the icon down and right inside the view.
     */
    protected int offset = 0; // 相对于view容器的偏移量
    private int animationOffset = 0; // 动画偏移量
    protected int gradientWidth = 150; // 动画渐变宽度
    protected boolean charging; // 是否在充电
    private ObjectAnimator showAnimator, hideAnimator;
    private long animationDuration = 300;


    public BatteryValueView(Context context) {
        this(context, null);
    }

    public BatteryValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void drawShimmer(Canvas canvas) {
        // Trace with fillWidth 106.8, gradientWidth 100, padding 7 and stroke 3. At
        // animationOffset 40 the band spans x 10 to 40 past offset. At 150 it spans 50 to 106.8,
        // clipped at the fill's right edge. Once animationOffset passes 206.8 it wraps to 0. tailX
        // never goes left of the fill's inner start.
        this.animationOffset += this.animationStep;
        if (this.animationOffset > this.fillWidth + this.gradientWidth) {
            this.animationOffset = 0;
        }

        float headX = Math.min(this.animationOffset, this.fillWidth + this.gradientWidth);
        float tailX = Math.max(this.strokeWidth + this.padding, headX - this.gradientWidth);
        float maxX = Math.min(headX, this.fillWidth);

        Paint paint = new Paint();
        paint.setShader(new LinearGradient(this.offset + tailX, 0, this.offset + tailX + this.gradientWidth, 0, new int[]{0x00000000, 0xFFFFFFFF},
                new float[]{0, 1}, Shader.TileMode.CLAMP));
        canvas.drawRect(this.offset + tailX, this.offset + this.strokeWidth + this.padding, this.offset + maxX, this.offset + this.fillHeight, paint);
    }

    /**
     * The fill's left and top edges sit strokeWidth + padding inside the outline, and the gradient
     * runs diagonally across the same rectangle.
     */
    protected void drawLevelFill(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new LinearGradient(this.offset + this.strokeWidth + this.padding, this.offset + this.strokeWidth + this.padding, this.offset + this.fillWidth, this.offset + this.fillHeight, new int[]{0xFF6CBA00, 0xFF95D900},
                new float[]{0, 1}, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawRect(this.offset + (this.strokeWidth + this.padding), this.offset + (this.strokeWidth + this.padding),
                this.offset + this.fillWidth, this.offset + this.fillHeight, paint);
    }

    /**
     * Same rectangle as drawLevelFill in a flat translucent colour; onDraw uses it when not
     * charging.
     */
    protected void drawEmptyLevel(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#4cffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawRect(this.offset + (this.strokeWidth + this.padding), this.offset + (this.strokeWidth + this.padding),
                this.offset + this.fillWidth, this.offset + this.fillHeight, paint);
    }

    /**
     * The body is one open polyline. It starts on the right side at a quarter of bodyHeight, goes
     * round the top, left and bottom, and stops at three quarters, leaving a gap where the
     * terminal joins. The two later subpaths draw the terminal's arms, which run to 5/8 and 3/8
     * and so overlap; with bodyHeight 100 the gap is 25 to 75. CornerPathEffect rounds every join
     * by cornerRadius.
     */
    protected void drawOutline(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(new CornerPathEffect(cornerRadius));

        Path path = new Path();
        path.moveTo(this.bodyWidth - terminalWidth + offset, this.bodyHeight / 4 + offset);
        path.lineTo(this.bodyWidth - terminalWidth + offset, this.strokeWidth + offset);
        path.lineTo(this.strokeWidth + offset, this.strokeWidth + offset);
        path.lineTo(this.strokeWidth + offset, this.bodyHeight - this.strokeWidth + offset);
        path.lineTo(this.bodyWidth - this.terminalWidth + offset, this.bodyHeight - this.strokeWidth + offset);
        path.lineTo(this.bodyWidth - this.terminalWidth + offset, this.bodyHeight / 4 * 3 + offset);
        path.moveTo(this.bodyWidth - this.terminalWidth + offset, this.bodyHeight / 4 + offset);
        path.lineTo(this.bodyWidth - this.strokeWidth + offset, this.bodyHeight / 4 + offset);
        path.lineTo(this.bodyWidth - this.strokeWidth + offset, this.bodyHeight / 8 * 5 + offset);
        path.moveTo(this.bodyWidth - this.terminalWidth + offset, this.bodyHeight / 4 * 3 + offset);
        path.lineTo(this.bodyWidth - this.strokeWidth + offset, this.bodyHeight / 4 * 3 + offset);
        path.lineTo(this.bodyWidth - this.strokeWidth + offset, this.bodyHeight / 8 * 3 + offset);
        canvas.drawPath(path, paint);
    }

    protected void drawPercentText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.bodyHeight / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // fontMetrics.top is negative and bottom positive, so subtracting half of each centres the
        // glyph box on bodyHeight / 2. For example, with bodyHeight 100, top -30 and bottom 8, the
        // baseline is 50 + 15 - 4 = 61.
        int baseLineY = (int) (this.bodyHeight / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(this.batteryLevel + "%", this.bodyWidth / 2 - this.strokeWidth + this.offset, baseLineY + this.offset, paint);
    }

    protected void drawStatusText(Canvas canvas, String text) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(this.textBase / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        // The line sits below the body. With bodyHeight 100, textBase 100 and offset 100, its
        // baseline is at 100 + 66.7 + 100 = 266.7.
        canvas.drawText(text, this.bodyWidth / 2 - this.strokeWidth + this.offset, this.bodyHeight + textBase / 3 * 2 + this.offset, paint);
    }

    /**
     * call when charge status an battery level change
     *
     * @param isCharging
     * @param batteryLevel
     */
    public void setBatterySize(boolean isCharging, int batteryLevel) {
        // Clearing fillWidth makes the next onDraw recompute all geometry for the new level. The
        // redraw itself comes from the timer or from stopAnimation.
        this.charging = isCharging;
        this.batteryLevel = batteryLevel;
        this.fillWidth = 0;
        if (isCharging) {
            this.startAnimation();
        } else {
            this.stopAnimation();
        }
    }

    /**
     * 重置控件尺寸
     */
    public void reset() {
        // Cancels the timer without posting a redraw, then zeros the cached sizes so the next draw
        // rebuilds them from the current height.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.bodyWidth = 0;
        this.bodyHeight = 0;
        this.textBase = 0;
        this.animationOffset = 0;
        this.fillWidth = 0;
        this.fillHeight = 0;
    }

    /**
     * 绘制view
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.batteryLevel == 0) {
            this.stopAnimation();
        } else {
            // 更新绘制参数
            if (this.bodyWidth == 0 || this.bodyHeight == 0 || this.textBase == 0
                    || this.fillWidth == 0 || this.fillHeight == 0) {
                // The body is as wide as half the view height and as tall as a quarter of it.
                // Example for view height 400: height 200, stroke and corner 3, step 4, gradient
                // 100, terminal 15, padding 7, offset 100, body 200 by 100. At 60%, fillWidth =
                // (200-15-7)*60/100 = 106.8 and fillHeight = 100-3-7 = 90.
                int height = getHeight() / 2;

                this.cornerRadius = this.strokeWidth = height / 55;
                this.animationStep = height / 50;
                this.gradientWidth = height / 2;
                this.terminalWidth = height / 13;
                this.padding = height / 27;
                this.offset = height / 2;
                this.textBase = height / 2;
                this.bodyWidth = height;
                this.bodyHeight = height - this.textBase;
                this.fillWidth = (bodyWidth - terminalWidth - padding) * batteryLevel / 100;
                this.fillHeight = bodyHeight - strokeWidth - padding;
            }

            drawOutline(canvas);
            // Below 100% while charging, the band advances and the timer keeps running; a full
            // charge stops it. Not charging draws the flat fill and leaves the timer untouched.
            if (charging) {
                drawLevelFill(canvas); // 绘制电量

                if (this.batteryLevel < 100) {
                    drawStatusText(canvas, getContext().getString(R.string.charge_status_ing));
                    drawShimmer(canvas); // 绘制动画
                    this.startAnimation(); // 开始动画
                } else {
                    drawStatusText(canvas, getContext().getString(R.string.charge_status_fully));
                    this.stopAnimation(); // 停止动画
                }
            } else {
                drawEmptyLevel(canvas); // 绘制电量
            }

            // Drawn last so the percentage stays on top of the fill and the band.
            drawPercentText(canvas); // 绘制电量文本
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // The timer thread uses postInvalidate because it is not the UI thread. At one redraw
        // every 50 ms with animationStep 4, a 206.8 range wraps after 52 frames, about 2.6 s. Any
        // other redraw also advances the band.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BatteryValueView.this.postInvalidate();
                }
            }, 1, 50);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            animationOffset = 0;
        }

        // Posted even when no timer ran, so the view redraws without the band.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // onDraw starts the timer again after the view is attached and redrawn.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Any plain setVisibility call skips the fade.
        setVisibility(visibility, false);
    }

    public void setVisibility(int visibility, boolean animation) {
        // A fade runs only when the value changes. Every value other than VISIBLE fades out and
        // ends as GONE, including INVISIBLE.
        if (animation) {
            if (getVisibility() != visibility) {
                if (visibility == VISIBLE) {
                    fadeIn();
                } else {
                    fadeOut();
                }
            }
        } else {
            super.setVisibility(visibility);
        }
    }

    /**
     * The view becomes VISIBLE as the fade starts, so the rising alpha can be seen. The animator
     * is created once and reused.
     */
    private void fadeIn() {
        if (null == showAnimator) {
            showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        }
        showAnimator.setDuration(animationDuration);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                BatteryValueView.super.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                BatteryValueView.super.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                BatteryValueView.super.setVisibility(VISIBLE);
            }
        });
        showAnimator.start();
    }

    /**
     * The view stays VISIBLE while alpha falls and becomes GONE when the fade ends or is
     * cancelled.
     */
    private void fadeOut() {
        if (null == hideAnimator) {
            hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        }
        hideAnimator.setDuration(animationDuration);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                BatteryValueView.super.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                BatteryValueView.super.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                BatteryValueView.super.setVisibility(GONE);
            }
        });
        hideAnimator.start();
    }

}
