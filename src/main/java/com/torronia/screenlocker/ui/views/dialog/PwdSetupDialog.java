/*
 * Guide dialog about setting a password. It supplies four string resources to GuideDialogHelper.
 * Skipping does nothing, and confirming launches MainNewActivity with argument 1 from the
 * application context.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;

public class PwdSetupDialog extends GuideDialogHelper {

    public PwdSetupDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupTexts() {
        setTitleRes(R.string.pwd_setting);
        setContentRes(R.string.first_set_pwd);
        setConfirmRes(R.string.setting);
        setSkipRes(R.string.cancel);
    }

    @Override
    protected void onSkipClicked() {

    }

    @Override
    protected void onConfirmClicked() {
        MainNewActivity.launch(PGApp.getContext(), 1);
    }
}
