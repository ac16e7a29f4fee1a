/*
 * Security-question unlock content for the cover dialog. createView inflates the layout and shows
 * the stored question; the OK button or an Enter key event runs attemptUnlock. A correct answer
 * dismisses the dialog, unlocks the cover, opens a password-setting screen and resets the device
 * lock counters, while a wrong one shows the error text. Each attempt is logged to analytics with
 * Y or N.
 */
package com.torronia.screenlocker.ui.cover.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.PassKeyBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.cover.DeviceLockedManager;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.activity.SetPGPINActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.utils.TextHelper;

public class SecurityCoverDialogView extends BaseCoverDialogContent implements View.OnClickListener {
    /**
     * Used to start the password screens; inflation uses the application context instead.
     */
    private Context context;
    private TextView issueView;
    private EditText answerInput;
    private TextView wrongMessageView;

    private PassKeyBean passKeyBean;

    public SecurityCoverDialogView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.dialog_guard_issue, parent,
                false);
        issueView = (TextView) view.findViewById(R.id.tv_issue);
        answerInput = (EditText) view.findViewById(R.id.et_answer);
        wrongMessageView = (TextView) view.findViewById(R.id.tv_wrong_msg);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        bindData();
        return view;
    }

    private void bindData() {
        // Re-read on every createView; checkAnswer compares against this snapshot.
        passKeyBean = LockerConfig.getPassKeyBean();
        issueView.setText(passKeyBean.getAsk());
        answerInput.requestFocus();
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only key events with the Enter code trigger an attempt; editor actions that
                    // arrive without a KeyEvent return false.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        attemptUnlock();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (dialog != null)
                    dialog.dismiss(true);
                break;
            case R.id.tv_ok:
                attemptUnlock();
                break;
        }
    }

    private void attemptUnlock() {
        if (checkAnswer()) {
            // The dialog is dismissed and the cover unlocked inside openPasswordSettings, before
            // the lock counters are reset.
            openPasswordSettings();
            unlockDevice();
            AnalyticsManager.getInstance().logEventWithParam("MP_Unlock_With_SQ", "SQUnlock",
                    "Y");
        } else {
            wrongMessageView.setVisibility(View.VISIBLE);
            AnalyticsManager.getInstance().logEventWithParam("MP_Unlock_With_SQ", "SQUnlock",
                    "N");
        }
    }

    private void unlockDevice() {
        DeviceLockedManager.getInstance().setInputErrorCount(0);
        DeviceLockedManager.getInstance().setLockLevel(0);
    }

    private boolean checkAnswer() {
        String answer = TextHelper.getTrimmedText(answerInput);
        // Input that is empty after trimming is rejected without any comparison.
        if (TextUtils.isEmpty(answer)) {
            return false;
        } else {
            // Both sides are trimmed and compared case-sensitively: stored " Blue " matches typed
            // "Blue", but "blue" does not.
            return passKeyBean.getAnswer().trim().equals(answer.trim());
        }
    }

    private void openPasswordSettings() {
        if (dialog != null) {
            dialog.dismiss(true);
        }
        ScreenCoverManager.getInstance().unlockCover((byte) 23);
        int pwdKeyboard = LockerConfig.getPasswordKeyboard();
        // Keyboard types 3, 4 and 7 go to SetPGPINActivity with the type and 1; every other value
        // opens SettingPasswordActivity.
        switch (pwdKeyboard) {
            case 3:
            case 4:
            case 7:
                SetPGPINActivity.start(context, pwdKeyboard, 1);
                break;
            default:
                SettingPasswordActivity.start(context);
                break;
        }
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
