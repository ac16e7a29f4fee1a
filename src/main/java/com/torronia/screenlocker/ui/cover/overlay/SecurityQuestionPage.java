/*
 * Shows the stored security question in an overlay and checks the typed answer against the stored
 * one. createView inflates the layout, wires the cancel and OK buttons and the keyboard Enter key,
 * and loads the question; OK or Enter calls submitAnswer. A match dismisses the overlay, finishes
 * the unlock, opens a password setup screen and zeroes the lock-stop counters; a mismatch shows
 * the error text. Both outcomes are logged to analytics, and createView must run before any submit
 * because it fills the fields the check reads.
 */
package com.torronia.screenlocker.ui.cover.overlay;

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
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.lockcontrol.LockStopController;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.data.bean.PassKeyBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.SetPGPINActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.utils.TextHelper;

public class SecurityQuestionPage extends AnimatedPage implements View.OnClickListener {

    /**
     * Used to start the password setup activity; the layout is inflated from the application
     * context instead.
     */
    private Context context;
    /**
     * Loaded in setupViews and holds both the question shown and the answer compared.
     */
    private PassKeyBean passKey;
    private TextView issueText, wrongMessage;
    private EditText answerInput;

    public SecurityQuestionPage(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup container) {
        // Not attached to the container here because the overlay manager adds the view itself; the
        // container only supplies layout params.
        View rootView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.dialog_guard_issue, container, false);


        issueText = (TextView) rootView.findViewById(R.id.tv_issue);
        answerInput = (EditText) rootView.findViewById(R.id.et_answer);
        wrongMessage = (TextView) rootView.findViewById(R.id.tv_wrong_msg);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ok).setOnClickListener(this);

        setupViews();

        return rootView;
    }

    private void setupViews() {
        passKey = LockerConfig.getPassKeyBean();
        issueText.setText(passKey.getAsk());
        answerInput.requestFocus();
        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent event) {
                try {
                    // Only a key event carrying the Enter key code submits; editor actions that
                    // arrive with a null event return false and get default handling.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        submitAnswer();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * The manager adds this view directly, so there is no tap-outside frame and only cancel closes
     * it.
     */
    @Override
    public boolean wrapsInContainer() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                if (overlayHost != null) {
                    overlayHost.dismiss(true);
                }
                break;
            }
            case R.id.tv_ok: {
                submitAnswer();
                break;
            }
        }
    }

    private void submitAnswer() {
        if (isAnswerCorrect()) {
            openPasswordSetup();
            resetUnlockAttempts();
            Analytics.getInstance().logEvent("MP_Unlock_With_SQ", "SQUnlock", "Y");
        } else {
            wrongMessage.setVisibility(View.VISIBLE);
            Analytics.getInstance().logEvent("MP_Unlock_With_SQ", "SQUnlock", "N");
        }
    }

    private void resetUnlockAttempts() {
        LockStopController.getInstance().setAttemptCount(0);
        LockStopController.getInstance().setLockStopTimes(0);
    }

    /**
     * Both sides are trimmed and compared case-sensitively, and an empty input never matches: with
     * a stored answer of " Rex ", typing "Rex " matches but "rex" does not.
     */
    private boolean isAnswerCorrect() {
        String answer = TextHelper.getTrimmedText(answerInput);
        if (!TextUtils.isEmpty(answer)
                && passKey.getAnswer().trim().equals(answer.trim())) {
            return true;
        }
        return false;
    }

    /**
     * The overlay is dismissed first, so it is gone before the unlock finishes and the next
     * activity starts from the page's context.
     */
    private void openPasswordSetup() {
        if (overlayHost != null) {
            overlayHost.dismiss(true);
        }
        UnlockManager.getInstance().unlockFinished((byte) 23);

        //按之前的密码键盘类型（3、4、7）弹出 SetPGPINActivity，否则弹出 Setting Password 页面。
        int keyboard = LockerConfig.getPasswordKeyboard();
        if (keyboard == 3 || keyboard == 4 ||
                keyboard == 7) {
            SetPGPINActivity.start(context, keyboard, 1);
        } else {
            SettingPasswordActivity.start(context);
        }
    }

}
