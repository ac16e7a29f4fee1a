/*
 * Draws a static battery icon with one shared Paint that each step reconfigures: a translucent
 * background, a white outline, a level bar, a terminal cap and, while charging, a bolt bitmap
 * centred in the body. Without an exact measure spec, the body size comes from the bolt bitmap, at
 * 2.5 times its width and 1.2 times its height; an exact spec replaces it with the given size. The
 * setters only store values, which appear on the next onDraw.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.BitmapUtils;

public class BatteryView extends View {

	private Paint paint;
	private int batteryLevel = 100;//电量
	private float strokeWidth = 2;
	private boolean charging = false;

	private Bitmap boltBitmap;

	/**
	 * 填充部分与边框的距离
	 */
	private float padding;

	/**
	 * 电池盖子宽度
	 */
	private float capWidth;

	/**
	 * 电池中电量部分离边框距离
	 */
	private float innerInset;

	/**
	 * 电池主体宽度
	 */
	private float bodyWidth;

	/**
	 * 电池主体高度
	 */
	private float bodyHeight;

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();

		boltBitmap = BitmapUtils.drawableToBitmap(context
				.getResources()
				.getDrawable(
						R.drawable.sp_dianliang));

		padding = 3f;
		capWidth = 5f;
		// The level bar starts this far in, padding plus stroke, which is 5 with the defaults.
		innerInset = padding + strokeWidth;

		if (boltBitmap != null) {
			this.bodyWidth = boltBitmap.getWidth() * 2.5f;
			this.bodyHeight = boltBitmap.getHeight() * 1.2f;
		}
	}

	public BatteryView(Context context) {
		this(context, null);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true); // 设置抗锯齿
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size set by super.onMeasure is replaced below by setMeasuredDimension.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//测量宽高
		int measuredWidth = measureDimension(true, widthMeasureSpec);
		int measuredHeight = measureDimension(false, heightMeasureSpec);
		//设置宽高
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * @param isWidth 是否测量的宽度
	 * @param measureSpec
	 * @return
	 */
	private int measureDimension(boolean isWidth, int measureSpec) {
		int result;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// An exact spec becomes the body size, and the cap and stroke are added on top: an exact
		// width of 40 gives a body 40 wide and a measured width of 47. Other modes ignore the spec
		// size and use the body size derived from the bitmap.
		switch (mode) {
			case MeasureSpec.EXACTLY:
				if (isWidth) {
					this.bodyWidth = size;
					result = (int) (bodyWidth + capWidth + strokeWidth);
				} else {
					this.bodyHeight = size;
					result = (int) (bodyHeight + strokeWidth);
				}
				break;
			case MeasureSpec.UNSPECIFIED:
			case MeasureSpec.AT_MOST:
			default:
				if (isWidth) {
					result = (int) (bodyWidth + strokeWidth + capWidth);
				} else {
					result = (int) (bodyHeight + strokeWidth);
				}
				break;
		}
		return result;
	}

	/**
	 * 设置电池电量百分比
	 * 范围为0 ~ 100
	 *
	 * @param batteryLevel
	 */
	public void setBatterySize(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	/**
	 * 设置电池充电状态
	 *
	 * @param charging true 正在充电, false 未充电
	 */
	public void setChargingStatus(boolean charging) {
		this.charging = charging;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		drawOutline(canvas);
		drawLevel(canvas);
		drawCap(canvas);
		if (charging) {
			drawBolt(canvas);
		}
	}

	/**
	 * 绘制电池轮廓
	 *
	 * @param canvas
	 */
	private void drawOutline(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawRect(strokeWidth, strokeWidth, bodyWidth, bodyHeight, paint);
	}

	/**
	 * 绘制电池背景
	 *
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
		paint.setColor(Color.parseColor("#33000000")); //半透明黑色
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		canvas.drawRect(strokeWidth, strokeWidth, bodyWidth, bodyHeight, paint);
	}

	/**
	 * 绘制电池电量
	 *
	 * @param canvas
	 */
	private void drawLevel(Canvas canvas) {
		// Red is used only at 15 or less while not charging.
		if (batteryLevel <= 15 && !this.charging) {
			paint.setColor(Color.RED);
		} else {
			paint.setColor(Color.WHITE);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		float power;
		// The bar's right edge never falls below a quarter of the usable width. With a body 40
		// wide and padding 3, level 10 ends at 0.25 * 37 = 9.25 and level 60 ends at 0.6 * 37 =
		// 22.2.
		if (batteryLevel <= 25) {
			power = 0.25f * (bodyWidth - padding);
		} else {
			power = (batteryLevel / 100f) * (bodyWidth - padding);
		}
		canvas.drawRect(innerInset, innerInset, power, bodyHeight - padding, paint);
	}

	/**
	 * 绘制正极
	 *
	 * @param canvas
	 */
	private void drawCap(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		// The cap spans the middle half of the body height and extends capWidth past the body's
		// right edge.
		float verticaInset = bodyHeight / 4;
		canvas.drawRect(bodyWidth, verticaInset, bodyWidth + capWidth, bodyHeight - verticaInset, paint);
	}

	/**
	 * 在电池主体中间绘制闪电
	 *
	 * @param canvas
	 */
	private void drawBolt(Canvas canvas) {
		if (boltBitmap != null && !boltBitmap.isRecycled()) {
			// reset clears the colour and style left by earlier steps, so the bitmap is drawn with
			// a default paint; every other step sets its own colour and style again.
			paint.reset();
			float left = bodyWidth / 2 - boltBitmap.getWidth() / 2 + strokeWidth / 2;
			float top = bodyHeight / 2 - boltBitmap.getHeight() / 2 + strokeWidth / 2;
			canvas.drawBitmap(boltBitmap, left, top, paint);
		}
	}

}
