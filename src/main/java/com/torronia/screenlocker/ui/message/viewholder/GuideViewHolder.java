/*
 * Builds a message row whose picture Glide fetches from DailyUpdateGsonBean's getWpScrUrl value as
 * soon as the holder is constructed, not when it is bound. The constructor finds the picture and
 * progress views inside the container inherited from MessageBaseViewHolder, then starts the load
 * with a default placeholder. A custom image target shows the progress bar when loading starts and
 * hides it once the drawable is ready.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;

public class GuideViewHolder extends MessageBaseViewHolder {

    ImageView pictureView;
    ProgressBar progressBar;

    public GuideViewHolder(View itemView) {
        super(itemView);
        // Looked up under container rather than itemView, so both views must sit inside the
        // item_layout_msg_container layout.
        pictureView = (ImageView) container.findViewById(R.id.item_iv_guide_pic);
        progressBar = (ProgressBar) container.findViewById(R.id.progressbar);

        DailyUpdateGsonBean dailyUpdateGsonBean = DailyUpdateGsonBean.restore();
        String wpScrUrl = dailyUpdateGsonBean.getWpScrUrl();
        // Progress bar is shown while the picture loads and hidden once it is ready
        com.bumptech.glide.Glide.with(PGApp.getContext())
                .load(wpScrUrl)
                .placeholder(R.drawable.ic_default_img)
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(pictureView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // The super calls let the target put the placeholder or the loaded
                        // drawable into pictureView; the progress bar change is added on top.
                        super.onLoadStarted(placeholder);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
