/*
 * Fills a guide dialog with password setting texts. Confirm closes it and opens the keypad screen,
 * logging an analytics event when built with type 2.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.activity.KeypadActivity;

/**
 * Password settings dialog, start the function of the dialog
 */
public class PwdSettingDialog extends GuideDialogHelper {
    /**
     * Defaults to 1; only 2 changes behavior, adding the analytics event on confirm.
     */
    private int type = 1;

    public PwdSettingDialog(Context context) {
        super(context);
    }

    public PwdSettingDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void setupTexts() {
        setTitleRes(R.string.pwd_setting);
        setContentRes(R.string.start_function);
        setConfirmRes(R.string.setting);
        setSkipRes(R.string.cancel);
    }

    @Override
    protected void onConfirmClicked() {
        dismissDialog();
        // The keypad opens with the argument 2 whatever the type; the event is logged after the
        // start call.
        KeypadActivity.start(context, 2);
        if(this.type == 2){
            Analytics.getInstance().logEvent("  S_SetPW_AL",
                    "PushSelect",
                    "Open");
        }
    }

    @Override
    protected void onSkipClicked() {

    }
}
