package com.torronia.screenlocker.ui.views.cover_guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Guide card shown on the cover: the subclass gives the layout, whose accept view reports
 * onDisplay and whose close view reports onDismiss to the listener.
 */
public abstract class BaseGuideLayout extends FrameLayout implements View.OnClickListener {

    public interface GuideActionListener {
        void onDisplay();

        void onDismiss();
    }

    private GuideActionListener listener;

    public BaseGuideLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        View accept = findViewById(getAcceptViewId());
        if (accept != null) {
            accept.setOnClickListener(this);
        }
        View close = findViewById(getCloseViewId());
        if (close != null) {
            close.setOnClickListener(this);
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getAcceptViewId();

    protected abstract int getCloseViewId();

    public void setClickListener(GuideActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == getAcceptViewId()) {
            listener.onDisplay();
        } else if (v.getId() == getCloseViewId()) {
            listener.onDismiss();
        }
    }
}
