/*
 * Draws an ImageView with its top-left and bottom-left corners rounded. draw renders the normal
 * view into an offscreen bitmap, two helpers cut the corner areas out of that bitmap, and the
 * result is copied to the real canvas. The right-hand corners are left square.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView{

	/**
	 * Static, so every instance shares it; each constructor resets it to 3 dp, which is 6 px at a
	 * density of 2.
	 */
	private static float cornerRadius   = 0;

	private Paint bitmapPaint;

	/**
	 * paint for a corner part
	 */
	private Paint cornerPaint;

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}


	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public RoundImageView(Context context) {
		super(context);
		initPaints();
	}


	private void initPaints(){

		cornerRadius = 3 * Resources.getSystem().getDisplayMetrics().density;

		cornerPaint = new Paint();
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setAntiAlias(true);
		// DST_OUT clears the destination wherever this paint draws, so filling a corner shape
		// makes those pixels transparent; only the color's full alpha matters.
		cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		bitmapPaint = new Paint();
		bitmapPaint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		// Bitmap.createBitmap throws for a zero or negative size, so a view without a size is
		// drawn plainly.
		if (getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		// A new ARGB_8888 bitmap for each frame, which keeps the alpha channel the corner cuts
		// need; it is recycled once copied.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);

		super.draw(c);

		//topLeft
		drawTopLeftCorner(c);

		//bottomLeft
		drawBottomLeftCorner(c);

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
	}

	private void drawTopLeftCorner(Canvas c){
		//左上角
		Path corner = new Path();
		// The path runs from (0, r) to the corner (0, 0) and on to (r, 0), then the arc in the 2r
		// square sweeps from its top back to its left side; closing it leaves only the sliver
		// between the corner and the arc.
		corner.moveTo(0, cornerRadius);			                                     //起始点
		corner.lineTo(0, 0);								                         //前进到左上角
		corner.lineTo(cornerRadius, 0);							                     //前进到弧线起始点
		corner.arcTo(new RectF(0, 0, cornerRadius *2, cornerRadius *2),
				-90, -90);						                                     //画弧
		corner.close();											                     //封闭
		c.drawPath(corner, cornerPaint);
	}

	private void drawBottomLeftCorner(Canvas c){
		//左下角
		Path corner = new Path();
		// Mirrors the top-left shape at the bottom: the arc starts at 90 degrees, the bottom of
		// its square at (r, h), and sweeps 90 degrees to the left side at (0, h - r).
		corner.moveTo(0, getHeight() - cornerRadius);			                     //起始点
		corner.lineTo(0, getHeight());								                 //前进到左下角
		corner.lineTo(cornerRadius, getHeight());							         //前进到弧线起始点
		corner.arcTo(new RectF(0,
						getHeight() - cornerRadius * 2,
						cornerRadius * 2 + 0,
						getHeight()),
				90, 90);						                                     //画弧
		corner.close();											                     //封闭
		c.drawPath(corner, cornerPaint);
	}
}
