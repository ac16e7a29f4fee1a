/*
 * Popup with four contact-type options that reports the chosen option's label to an optional
 * OnUserTypeListener and then closes. The label is the localized string resource for that option,
 * so listeners receive display text rather than an id.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.UIUtils;

public class SelectUserPop extends BasePopupWindow implements View.OnClickListener{
    private OnUserTypeListener listener;

    public interface OnUserTypeListener {
        void onUserTypeSelected(String userType);
    }

    public SelectUserPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_select_user;
    }
    @Override
    protected void initViews() {
        contentView.findViewById(R.id.tv_whatsapp).setOnClickListener(this);
        contentView.findViewById(R.id.tv_facebook).setOnClickListener(this);
        contentView.findViewById(R.id.tv_line).setOnClickListener(this);
        contentView.findViewById(R.id.tv_email).setOnClickListener(this);
    }
    @Override
    protected void configure() {
        // Half the screen width in pixels, for example 540 on a screen 1080 pixels wide; integer
        // division drops an odd pixel.
        setWidth(DeviceUtils.getScreenWidth(context)/2);
    }
    @Override
    public void onClick(View v) {
        // Each option view maps to its own string resource; any other id only dismisses the popup.
        switch (v.getId()) {
            case R.id.tv_whatsapp:
                notifyListener(UIUtils.getStringRes(R.string.whatsapp));
                break;
            case R.id.tv_facebook:
                notifyListener(UIUtils.getStringRes(R.string.facebook));
                break;
            case R.id.tv_line:
                notifyListener(UIUtils.getStringRes(R.string.line));
                break;
            case R.id.tv_email:
                notifyListener(UIUtils.getStringRes(R.string.email));
                break;
            default:
                break;
        }
        dismiss();
    }

    private void notifyListener(String userType){
        // With no listener set, a selection is dropped silently, but the popup still dismisses.
        if(listener != null){
            listener.onUserTypeSelected(userType);
        }
    }

    public void setUserTypeListener(OnUserTypeListener userTypeListener) {
        // Replaces any earlier listener; passing null stops further notifications.
        listener = userTypeListener;
    }
}
