package com.torronia.screenlocker.ui.views.cover_guide;

import android.content.Context;

import com.torronia.screenlocker.R;

/**
 * Cover guide asking the user to turn off the system screen lock.
 */
public class DisableSysLockerLayoutBase extends BaseGuideLayout {

    public DisableSysLockerLayoutBase(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_guide_disable_sys_locker;
    }

    @Override
    protected int getAcceptViewId() {
        return R.id.guide_tv_accept;
    }

    @Override
    protected int getCloseViewId() {
        return R.id.guide_iv_close;
    }
}
