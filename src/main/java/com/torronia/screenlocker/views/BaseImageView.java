/*
 * An ImageView whose onDraw catches any exception thrown by the normal image drawing and logs its
 * message, so that frame's image is skipped instead of the exception leaving the draw pass.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torronia.screenlocker.utils.LogUtils;

public class BaseImageView extends ImageView {
	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			LogUtils.logError(e.getMessage());
		}
	}

}
