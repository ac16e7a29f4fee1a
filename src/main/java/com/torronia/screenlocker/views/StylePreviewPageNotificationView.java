/*
 * Preview page for a theme's notification picture, built the same way as the home preview. Once
 * the background image has a height, the preview width is set to 0.57 of it, and the theme's
 * notification picture is loaded into the background image through Glide. Loads are retried while
 * the listener receives exceptions, and a success shows the overlay image. Unlike the home page,
 * the request chain also receives the custom wallpaper id from LockerConfig.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.f.b.j;
import com.bumptech.glide.f.d;
import com.bumptech.glide.load.resource.a.b_2;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.common.ImageTransformation;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.config.LockerConfig;

public class StylePreviewPageNotificationView extends LinearLayout {

	private ImageView preImage, bgImage;

	private ThemeBean theme;

	/**
	 * Failed loads since the last success; once it passes 5, loadImage does nothing.
	 */
	private int retryCount;

	/**
	 * Stays 0 until bgImage has a height; once positive, later layout passes neither resize nor
	 * reload.
	 */
	private int previewWidth;

	public StylePreviewPageNotificationView(Context context, ThemeBean theme) {
		super(context);
		this.theme = theme;
		setGravity(Gravity.CENTER);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.view_style_preview_page_default_notification, null);

		final View layoutBg = root.findViewById(R.id.style_preview_layout_bg);
		bgImage = (ImageView) root.findViewById(R.id.style_preview_iv_bg);
		preImage = (ImageView) root.findViewById(R.id.style_preview_iv_pre);

		addView(root);
		bgImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (previewWidth <= 0 && bgImage.getHeight() > 0) {
					// 57% of the image height, truncated, so a 1200 px tall image gives a 684 px
					// wide preview, applied to the container and both images.
					previewWidth = (int) (bgImage.getHeight() * 0.57f);
					layoutBg.getLayoutParams().width = previewWidth;
					bgImage.getLayoutParams().width = previewWidth;
					preImage.getLayoutParams().width = previewWidth;

					// The theme's path joined directly to its notification resource name.
					loadImage(theme.getPath() + theme.getNotifyRes());
				}
			}
		});
	}

	private void loadImage(final String path) {
		// Counts 0 through 5 pass, giving six attempts before calls stop.
		if (retryCount <= 5) {
			com.bumptech.glide.i.b(getContext())
					.a(path)
					.a(new com.bumptech.glide.g.c(LockerConfig.getCustomWallPaperId()))
					.a(previewWidth, bgImage.getHeight())
					.a(new com.bumptech.glide.load.resource.bitmap.d[]{new ImageTransformation(getContext(), 3)})
					.a(new d<String, b_2>() {
						@Override
						public boolean a(Exception e, String model, j<b_2> target,
						                 boolean isFirstResource) {
							// The overload that receives an Exception counts the failure and
							// reloads the same path, returning true.
							retryCount++;
							loadImage(path);
							return true;
						}

						@Override
						public boolean a(b_2 resource,
						                 String model,
						                 j<b_2> target,
						                 boolean isFromMemoryCache,
						                 boolean isFirstResource) {
							// The other overload shows the overlay and resets the count so a later
							// failure gets all retries again, returning false.
							preImage.setVisibility(View.VISIBLE);
							retryCount = 0;
							return false;
						}
					}).a(bgImage);
		}
	}

}
