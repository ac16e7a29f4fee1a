/*
 * Guide row that loads an image with Glide from the URL stored in DailyUpdateGsonBean into
 * picture. The progress bar shows during loading and hides when the image arrives. The load starts
 * in the constructor, right after the base lookups, so each new holder issues its own request.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;

public class SwipeGuideViewWallpaperHolder extends SwipeGuideViewHolder {
    ImageView picture;
    ProgressBar progressBar;

    public SwipeGuideViewWallpaperHolder(View view) {
        super(view);
        picture = (ImageView) msgContainer.findViewById(R.id.item_iv_guide_pic);
        progressBar = (ProgressBar) msgContainer.findViewById(R.id.progressbar);
        // Glide.with on the application context ties the request to the app's lifecycle rather
        // than to an Activity, so it is not paused or cleared when a screen stops.
        Glide.with(PGApp.getContext()).load(DailyUpdateGsonBean.restore().getWpScrUrl())
                .a(R.drawable.ic_default_img)
                .into(new GlideDrawableImageViewTarget(picture) {
                    @Override
                    public void a(Drawable placeholder) {
                        super.a(placeholder);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The bar is hidden only here, once the image is ready; no other callback
                        // in this target hides it.
                        super.onResourceReady(resource, glideAnimation);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

}
