/*
 * Inflates a layout chosen by a subclass and uses it as a full-width popup's content, then lets
 * the subclass wire its views and adjust sizing, and forwards dismissal to an overridable hook.
 * The constructor fixes the order: inflate and size, set content, initViews, configure, then the
 * dismiss listener. Because these abstract methods run inside the superclass constructor, subclass
 * field initializers have not run yet when they are called.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
    protected Context context;
    protected View contentView;

    /**
     * configure runs after the default sizing in createContentView, so a subclass width or height
     * set there wins over the MATCH_PARENT width.
     */
    public BasePopupWindow(Context context) {
        this.context = context;
        createContentView();
        setContentView(contentView);
        initViews();
        configure();
        bindDismissListener();
    }

    private void bindDismissListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
    }

    private void createContentView() {
        contentView = ((LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(), null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent drawable, so only the inflated layout's own background shows around
        // the content.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void configure();

    protected void onDismissed() {
    }

    /**
     * Acts as a toggle: the first call drops the popup below the anchor with no offset, and a call
     * while it is showing dismisses it.
     */
    public void showAt(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor, 0, 0);
        } else {
            dismiss();
        }
    }
}
