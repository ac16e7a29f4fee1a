/*
 * Offers a half-screen-wide popup of share targets. A tap on a target hands that target's
 * localized name to an optional listener and closes the popup. The layout and click wiring come
 * from BasePopupWindow's constructor sequence, so the listener can only be set after construction.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.utils.ToastUtils;

public class SharePopupWindow extends BasePopupWindow implements View.OnClickListener {
    private ShareSelectListener listener;

    public SharePopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_user;
    }

    @Override
    protected void initViews() {
        this.contentView.findViewById(R.id.tv_whatsapp).setOnClickListener(this);
        this.contentView.findViewById(R.id.tv_facebook).setOnClickListener(this);
        this.contentView.findViewById(R.id.tv_line).setOnClickListener(this);
        this.contentView.findViewById(R.id.tv_email).setOnClickListener(this);
    }

    @Override
    protected void configure() {
        // Half the screen width in pixels, replacing the base MATCH_PARENT width; for a 1080 px
        // wide screen the popup is 540 px wide.
        final int popupWidth = ScreenUtils.getScreenWidth(this.context) / 2;
        this.setWidth(popupWidth);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_facebook:
                dispatchSelection(ToastUtils.getStringSafe(R.string.facebook));
                break;
            case R.id.tv_email:
                dispatchSelection(ToastUtils.getStringSafe(R.string.email));
                break;
            case R.id.tv_whatsapp:
                dispatchSelection(ToastUtils.getStringSafe(R.string.whatsapp));
                break;
            case R.id.tv_line:
                dispatchSelection(ToastUtils.getStringSafe(R.string.line));
                break;
        }
        dismiss();
    }

    private void dispatchSelection(String type) {
        if (listener != null) {
            listener.onShareSelected(type);
        }
    }

    public void setListener(ShareSelectListener listener) {
        this.listener = listener;
    }

    public interface ShareSelectListener {
        void onShareSelected(String type);
    }
}
