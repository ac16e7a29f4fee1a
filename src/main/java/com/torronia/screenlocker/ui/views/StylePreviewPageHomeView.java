/*
 * A theme preview page that inflates a fixed layout and waits for a layout pass in which the
 * background image has a height. It then sets the background container, background image and
 * preview image to a width of 0.57 times that height. Next it loads the theme's home image with
 * Glide into the background image, showing a progress bar meanwhile. A successful load hides the
 * bar and reveals the preview image, and a failure retries the same URL.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ThemeBean;

public class StylePreviewPageHomeView extends LinearLayout {

    private ThemeBean theme;

    private ImageView bgImage;

    private ImageView previewImage;
    private ProgressBar loadingBar;
    /**
     * Stays 0 until the first sized layout. It serves as the one-time setup guard and as the width
     * Glide decodes to.
     */
    private int previewWidth;

    /**
     * Counts consecutive failures and is reset on success. Loads are attempted while the count is
     * 0 to 5, so six failures in a row end the retries.
     */
    private int retryCount;

    public StylePreviewPageHomeView(Context context, ThemeBean theme) {
        super(context);
        this.theme = theme;
        setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the root's XML layout params are not applied. addView
        // supplies MATCH_PARENT params instead.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_style_preview_page_default_home, null);
        final View bgLayout = rootView.findViewById(R.id.style_preview_layout_bg);
        bgImage = rootView.findViewById(R.id.style_preview_iv_bg);
        previewImage = rootView.findViewById(R.id.style_preview_iv_pre);
        loadingBar = rootView.findViewById(R.id.style_preview_loading);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewTreeObserver vto = bgImage.getViewTreeObserver();
        // The listener stays registered, so this guard alone stops the setup from repeating on
        // every layout pass. While the height is still 0 it waits for a later pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (previewWidth <= 0 && bgImage.getHeight() > 0) {
                    // For example, a height of 1000 gives a width of 570.
                    previewWidth = (int) (bgImage.getHeight() * 0.57f);
                    bgLayout.getLayoutParams().width = previewWidth;
                    bgImage.getLayoutParams().width = previewWidth;
                    previewImage.getLayoutParams().width = previewWidth;
                    showLoading();
                    // The URL is the plain concatenation of the theme path and its home resource
                    // name.
                    loadPreview(theme.getPath() + theme.getHomeRes());
                }
            }
        });
    }

    private void loadPreview(final String url) {
        if (retryCount > 5) {
            return;
        }
        // The image is decoded to exactly the preview width and the background height, and the
        // memory cache is skipped so each attempt fetches again.
        Glide.with(getContext()).load(url)
                .override(previewWidth, bgImage.getHeight()).skipMemoryCache(true)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        hideLoading();
                        retryCount++;
                        loadPreview(url);
                        // Returning true marks the failure as handled by this listener, so Glide
                        // does not apply its own error handling to the target.
                        return true;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        hideLoading();
                        previewImage.setVisibility(VISIBLE);
                        retryCount = 0;
                        // Returning false lets Glide place the loaded drawable into bgImage
                        // itself.
                        return false;
                    }
                }).into(bgImage);
    }

    private void showLoading() {
        loadingBar.setVisibility(VISIBLE);
    }

    private void hideLoading() {
        loadingBar.setVisibility(GONE);
    }
}
