/*
 * Singleton host that shows one IDialogContent at a time inside a container ViewGroup given by
 * setContainer. show makes the container visible, asks the content for its view and adds it,
 * wrapping cancelable content in a full-size FrameLayout whose click dismisses. dismiss releases
 * the content, removes its views and makes the container invisible again. show and dismiss do
 * nothing until setContainer has supplied a container.
 */
package com.torronia.screenlocker.ui.cover.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoverDialog implements ICoverDialog {
    private IDialogContent content;
    private boolean hasBackground;
    private View contentView;
    public ViewGroup container;

    private static CoverDialog instance;
    /**
     * One shared listener, attached to each cancelable wrapper built by show.
     */
    private View.OnClickListener cancelListener = new CancelListener();

    public static CoverDialog getInstance() {
        if (instance == null) {
            synchronized (CoverDialog.class) {
                if (instance == null)
                    instance = new CoverDialog();
            }
        }
        return instance;
    }

    @Override
    public boolean dismiss(boolean useAnim) {
        // Returns false and changes nothing when no content is showing or no container has been
        // set.
        if (content != null && container != null) {
            container.clearChildFocus(contentView);
            content.release();
            if (content.isCancelable() && contentView != null) {
                // For cancelable content this parent is the FrameLayout wrapper added by show.
                View cover = (View) contentView.getParent();
                if (useAnim)
                    cover.setAnimation(content.getHideAnimation());
                container.removeView(cover);
            }
            if (hasBackground) {
                hasBackground = false;
                container.setBackgroundColor(Color.TRANSPARENT);
            }
            container.removeView(contentView);
            contentView = null;
            content = null;
            // Clears every child of the container, not only this dialog's views.
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public boolean isShowing() {
        return content != null;
    }

    public void requestContainerFocus() {
        ((View) container.getParent()).requestFocus();
    }

    public void show(IDialogContent content) {
        if (container == null || content == null)
            return;
        try {
            container.setVisibility(View.VISIBLE);
            requestContainerFocus();
            this.content = content;
            contentView = content.createView(container);
            // A null view leaves content set, so isShowing still reports true until dismiss clears
            // it.
            if (contentView == null)
                return;
            if (content.isCancelable()) {
                FrameLayout frameLayout = new FrameLayout(container.getContext());
                frameLayout.addView(contentView);
                frameLayout.setAnimation(this.content.getShowAnimation());
                container.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout.setOnClickListener(cancelListener);
            } else {
                contentView.setAnimation(this.content.getShowAnimation());
                container.addView(contentView);
            }
            // The content gets its host reference only after its view is in the container.
            this.content.setCoverDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The isShowing check makes a tap arriving after dismissal a no-op.
            if (isShowing())
                dismiss(true);
        }
    }
}
