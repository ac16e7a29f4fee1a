/*
 * Drives a ten-digit pin pad that either checks an entered PIN against a stored one (mode 1) or
 * records a new one by asking for it twice (mode 0). Digit clicks go through onClick into onDigit,
 * which appends the digit to input, moves the indicator and runs the check for the current mode.
 * Delete and next clicks trim the buffer or advance the setup stage. A PinVerifier supplies the
 * stored password and receives verify results, and a PinResultCallback receives setup steps and
 * the confirmed password. Both must be set before digits arrive, because each check returns early
 * while its target is null.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputListener;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinPadController;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinResultCallback;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinVerifier;
import com.torronia.screenlocker.ui.cover.theme.view.password.indicator.IndicatorPoint;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.PasswordHasher;
import com.torronia.screenlocker.utils.ToastUtils;

/**
 * Handles pin pad input for setting up and verifying a number password.
 */
class PinPadPresenter implements View.OnClickListener,
                                 InputListener,
                                 PinPadController {
    /**
     * Digit button ids in digit order; any id the layout lacks is skipped in initViews.
     */
    private int[] numberIds = {
        R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
        R.id.num5, R.id.num6, R.id.num7, R.id.num8,
        R.id.num9
    };

    private View rootView;
    private ImageView nextButton;
    private TextView tipView;
    private IndicatorPoint indicatorPoint;

    /**
     * Digits typed so far; cleared after each finished check, wrong entry or reset.
     */
    private String input = "";
    /**
     * The first setup entry, kept through stage 1 so the second entry can be compared with it.
     */
    private String firstInput = "";
    /**
     * Number of indicator dots, and in setup mode the length at which the first entry is accepted
     * without pressing next.
     */
    private int passwordLength;
    // 0 while entering the new password, 1 while confirming it
    private int stage;
    // 1 verifies the stored password, 0 sets up a new one
    private int mode = 1;

    private PinVerifier inputView;
    private PinResultCallback resultCallback;

    private Context context;

    /**
     * False while a success delay or failure shake is pending, so digits and deletes are ignored
     * until it ends.
     */
    private boolean acceptingInput = true;

    PinPadPresenter(View rootView, int mode) {
        // mode is set before initViews because the tip text chosen there depends on it.
        this.mode = mode;
        this.rootView = rootView;
        passwordLength = LockerConfig.getPasswordLenLimit();
        context = this.rootView.getContext();
        initViews();
    }

    
    private void initViews() {
        for (int numId : numberIds) {
            TextView numberView = (TextView) rootView.findViewById(numId);
            if (numberView != null) {
                applyFont(numberView);
                numberView.setOnClickListener(this);
            }
        }
        indicatorPoint = (IndicatorPoint) rootView.findViewById(R.id.pin_indicator_point);
        ImageView deleteButton = (ImageView) rootView.findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.img_next);
        nextButton.setOnClickListener(this);
        tipView = (TextView) rootView.findViewById(R.id.edit_tip);
        updateTipText();
        updateNextButton();
        indicatorPoint.setCountNum(passwordLength);
        indicatorPoint.reset();
        FontManager.setFontB(PGApp.getContext(), tipView);
    }

    private void updateTipText() {
        if (mode == 0) {
            tipView.setText(R.string.number_password_tip6);
        } else {
            tipView.setText(R.string.number_password_tip1);
        }
    }

    private void applyFont(TextView view) {
        IntentUtils.applyTypeface(context, "fonts/date.otf", view);
    }

    private void updateNextButton() {
        // In stage 0 the button stays disabled below four digits: "123" disables it and "1234"
        // enables it. In stage 1 it becomes an always-enabled restart button, which confirmInput
        // handles by resetting.
        if (stage == 0) {
            if (TextUtils.isEmpty(input)) {
                nextButton.setImageResource(R.drawable.ic_next_un_enabled);
                nextButton.setEnabled(false);
            } else if (input.length() < 4) {
                nextButton.setImageResource(R.drawable.ic_next_un_enabled);
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
                nextButton.setImageResource(R.drawable.ic_next_in_enabled);
            }
        } else {
            nextButton.setImageResource(R.drawable.ic_reset_password);
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void setInputView(PinVerifier inputView) {
        this.inputView = inputView;
    }

    @Override
    public void setResultCallback(PinResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onDigit(String digit) {
        if (!acceptingInput) {
            return;
        }
        input += digit;
        indicatorPoint.setIndext(input.length());
        if (mode == 1) {
            verifyPassword();
        } else {
            verifyConfirmation();
        }
    }

    private void verifyConfirmation() {
        if (resultCallback == null) {
            return;
        }
        updateNextButton();
        // Stage 0 always lands here because firstInput is empty, and reaching passwordLength moves
        // on to stage 1. In stage 1 it waits until the second entry is as long as the first; with
        // a first entry of "123456", a second entry of "12" just returns.
        if (firstInput.length() != input.length()) {
            if (input.length() == passwordLength) {
                confirmInput();
            }
            return;
        }
        // With equal lengths, matching entries submit the password after the delay, and a mismatch
        // shakes, clears and shows the re-enter tip.
        if (stage == 1 && TextUtils.equals(firstInput, input)) {
            acceptingInput = false;
            finishAfterDelay(0);
        } else {
            acceptingInput = false;
            clearInputWithMessage(ToastUtils.getStringSafe(R.string.number_password_tip2));
            ToastUtils.showShortToastRes(R.string.number_password_tip3);
        }
    }

    private void verifyPassword() {
        if (inputView == null) {
            return;
        }
        String actual = inputView.getStoredPassword();
        // Here the stored value is compared with the MD5 of the input once the input reaches the
        // configured length. Otherwise the plain input is compared once it is as long as the
        // stored value.
        if (PasswordTypes.isLongPassword(actual)) {
            if (input.length() != LockerConfig.getPasswordLenLimit()) {
                return;
            }
            if (TextUtils.equals(actual, PasswordHasher.getStringMd5(input))) {
                acceptingInput = false;
                finishAfterDelay(1);
            } else {
                acceptingInput = false;
                clearInputWithMessage("");
                inputView.onVerifyFailed(1);
            }
        } else {
            if (actual == null || input.length() != actual.length()) {
                return;
            }
            if (TextUtils.equals(actual, input)) {
                acceptingInput = false;
                finishAfterDelay(1);
            } else {
                acceptingInput = false;
                clearInputWithMessage("");
                inputView.onVerifyFailed(1);
            }
        }
    }

    /**
     * Runs the outcome 500 ms later on the calling thread's looper. A result of 1 reports success
     * to the PinVerifier, and any other value submits input to the PinResultCallback, which has to
     * happen before reset clears input.
     */
    private void finishAfterDelay(final int result) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    inputView.onVerifyResult(1);
                    reset();
                } else {
                    resultCallback.onPasswordSubmitted(1, input);
                    reset();
                }
            }
        }, 500);
    }

    private void clearInputWithMessage(final String message) {
        // input is cleared at once so the next digit starts a new attempt, but the indicator,
        // input lock and tip are restored only after the 500 ms shake.
        input = "";
        IntentUtils.shakeView(PGApp.getContext(), indicatorPoint);
        indicatorPoint.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                indicatorPoint.reset();
                acceptingInput = true;
                if (!TextUtils.isEmpty(message)) {
                    tipView.setText(message);
                }
            }
        }, 500);
    }

    public void deleteLastDigit() {
        if (!acceptingInput || input.length() <= 0) {
            return;
        }
        input = input.substring(0, input.length() - 1);
        indicatorPoint.setIndext(input.length());
        // In verify mode only the indicator follows the deletion.
        if (mode != 0) {
            return;
        }
        // Emptying the buffer restores the prompt for the current setup stage.
        if (TextUtils.isEmpty(input)) {
            if (stage == 0) {
                tipView.setText(R.string.number_password_tip6);
            } else {
                tipView.setText(R.string.number_password_tip2);
            }
        }
        updateNextButton();
    }

    public void confirmInput() {
        // Stage 0 keeps the entry as the first one and asks for confirmation; in stage 1 the
        // button restarts setup unless a delay is pending.
        if (stage == 0) {
            firstInput = input;
            input = "";
            tipView.setText(R.string.number_password_tip2);
            stage++;
        } else if (stage == 1 && acceptingInput) {
            reset();
            tipView.setText(R.string.number_password_tip6);
        }
        updateNextButton();
        indicatorPoint.reset();
        // onStep(1) is sent after every press of next, including a press that changed nothing.
        if (resultCallback != null) {
            resultCallback.onStep(1);
        }
    }

    @Override
    public void reset() {
        input = "";
        firstInput = "";
        stage = 0;
        acceptingInput = true;
        updateNextButton();
        // The length is re-read from LockerConfig here, so setPasswordLength has to apply its own
        // value after calling reset.
        passwordLength = LockerConfig.getPasswordLenLimit();
        indicatorPoint.setCountNum(passwordLength);
        indicatorPoint.reset();
        updateTipText();
    }

    @Override
    public void setPasswordLength(int length) {
        reset();
        passwordLength = length;
        indicatorPoint.setCountNum(passwordLength);
    }

    @Override
    public void setTipVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_next:
                confirmInput();
                break;
            case R.id.img_delete:
                deleteLastDigit();
                break;
            default:
                // Any other click comes from a digit TextView registered in initViews, and its
                // label is the digit appended.
                TextView numberView = (TextView) v;
                onDigit(numberView.getText().toString());
                break;
        }
    }
}
