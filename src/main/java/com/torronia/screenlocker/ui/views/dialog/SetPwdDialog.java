/*
 * Two-button prompt built on BaseSelectDialog that only supplies its texts and actions: the go
 * button launches MainNewActivity with the argument 1 using the application context, and the skip
 * button adds no action of its own.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;

public class SetPwdDialog extends BaseSelectDialog {
    public SetPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
        setTitleText(R.string.pwd_setting);
        setContentText(R.string.first_set_pwd);
        setGoText(R.string.setting);
        setSkipText(R.string.cancel);
    }

    @Override
    protected void onGoClick() {
        MainNewActivity.launch(PGApp.getAppContext(), 1);
    }

    @Override
    protected void onSkipClick() {

    }
}
