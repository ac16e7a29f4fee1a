package com.torronia.screenlocker.ui.views.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * Full-screen preview of one picture of a group: show() opens it over the page with the tapped
 * thumbnail as placeholder while the full image loads; a tap or dismiss() closes it.
 */
public class ImageWatcher extends FrameLayout implements View.OnClickListener {

    public interface IWatcherListener {
        void onShowAnimation(boolean isShowAni);

        void onLoadSuccess();

        void onLoadFail();

        void onDismiss();
    }

    private final ImageView imageView;
    private IWatcherListener listener;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        setVisibility(GONE);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    /**
     * Top offset kept free for the status bar.
     */
    public void setTranslucentStatus(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setIWatcherListener(IWatcherListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the url that belongs to the tapped view's place in the group.
     */
    public void show(ImageView clicked, List<ImageView> imageGroup, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        int index = imageGroup != null ? imageGroup.indexOf(clicked) : 0;
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        setVisibility(VISIBLE);
        if (clicked != null) {
            imageView.setImageDrawable(clicked.getDrawable());
        }
        if (listener != null) {
            listener.onShowAnimation(true);
        }
        Glide.with(getContext())
                .load(urls.get(index))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFail();
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadSuccess();
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Returns false when the preview was not open.
     */
    public boolean dismiss() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setVisibility(GONE);
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
        if (listener != null) {
            listener.onDismiss();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
