/*
 * A prompt dialog that takes its title, body and button texts from string resources. Choosing the
 * go action closes it and opens KeypadActivity. Only when the dialog was built with mode 2 does it
 * also log an analytics event.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.activity.KeypadActivity;

//启动密码功能库提示
public class GuideSetPwdDialog extends BaseSelectDialog {
    /**
     * Stays 1 when the one-argument constructor is used; of the values shown, only 2 changes
     * behaviour, in onGoClick.
     */
    private int mode = 1;

    public GuideSetPwdDialog(Context context) {
        super(context);
    }

    public GuideSetPwdDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    protected void initContent() {
        setTitleText(R.string.pwd_setting);
        setContentText(R.string.start_function);
        setGoText(R.string.setting);
        setSkipText(R.string.cancel);
    }

    @Override
    protected void onGoClick() {
        dismiss();
        KeypadActivity.start(context, 2);
        if (mode == 2){
            AnalyticsManager.getInstance().logEventWithParam("  S_SetPW_AL","PushSelect", "Open");
        }
    }

    @Override
    protected void onSkipClick() {

    }

}
