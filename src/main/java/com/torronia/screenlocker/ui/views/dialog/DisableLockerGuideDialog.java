package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;

import com.torronia.screenlocker.R;

public class DisableLockerGuideDialog extends GuideDialogHelper {

    /**
     * Uses mode 0, which the helper maps to layout mode 1, so the title and both buttons are
     * shown.
     */
    public DisableLockerGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupTexts() {
        setTitleRes(R.string.diable_sys_locker_guide_title);
        setContentRes(R.string.appear_two_lock);
        setConfirmRes(R.string.setting);
        setSkipRes(R.string.cancel);
    }

    /**
     * Empty hooks; the actions come only from the listener set on the helper.
     */
    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void onSkipClicked() {

    }

}
