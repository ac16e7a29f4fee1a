/*
 * Default type 1 BaseSelectDialog with a two-lock guide, settings as go and cancel as skip; both
 * hooks are empty, so any action comes from a caller's ClickListener.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;

import com.torronia.screenlocker.R;

public class CloseSysLockDialog extends BaseSelectDialog {
    public CloseSysLockDialog(Context context) {
        super(context);
    }

    @Override protected void initContent() {
        setTitleText(R.string.diable_sys_locker_guide_title);
        setContentText(R.string.appear_two_lock);

        setGoText(R.string.setting);
        setSkipText(R.string.cancel);
    }

    @Override protected void onGoClick() {

    }

    @Override protected void onSkipClick() {

    }
}
