/*
 * Drives a numeric PIN pad in two modes: in unlock mode (mode 1) each digit is appended and the
 * entry is compared with the stored PIN once the lengths match, and in setting mode (mode 0) the
 * PIN is typed twice, step 0 capturing it and step 1 confirming it. Clicks reach onClick, which
 * routes them to onKeyPressed, deleteLastDigit or confirmInput. These share password,
 * firstPassword, step and inputEnabled and refresh the indicator dots, tip text and next button.
 * Results go to the registered listeners after 500 ms, and clearPassword returns everything to
 * step 0.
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
import com.torronia.screenlocker.ui.cover.theme.view.password.indicator.IndicatorPoint;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ICheckPassword;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IKeyboard;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPasswordManager;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ISettingPassword;
import com.torronia.screenlocker.utils.Md5Utils;
import com.torronia.screenlocker.utils.UIUtils;
import com.torronia.screenlocker.utils.IntentUtils;

/**
 * pin 逻辑处理
 */
class PinViewManager implements View.OnClickListener, IKeyboard, IPasswordManager {
    /**
     * Null until registered; the input handlers return early without them, so typed digits only
     * fill dots.
     */
    private ICheckPassword checkPasswordListener;
    private ISettingPassword settingPasswordListener;

    /**
     * Ids absent from the layout are skipped in initViews, so a layout may show fewer keys.
     */
    private int[] numberViewIds = new int[]{
            R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9,
    };

    private String password = "";
    /**
     * Holds the first setting entry, saved by confirmInput at step 0; it stays empty in unlock
     * mode.
     */
    private String firstPassword = "";

    private View rootView;
    private Context context;

    private IndicatorPoint indicatorPoint;
    private ImageView nextButton;
    private TextView tipView;


    /**
     * 1:解锁模式；0：设置模式
     */
    private int mode = 1;
    /**
     * 0 while the first entry is typed, 1 while confirming; confirmInput advances it and
     * clearPassword resets it.
     */
    private int step;
    /**
     * Number of indicator dots, and the length at which setting input confirms itself;
     * clearPassword rereads it from LockerConfig.
     */
    private int passwordLengthLimit;

    /**
     * False while a delayed result or shake reset is pending, so key presses and deletes are
     * ignored.
     */
    private boolean inputEnabled = true;

    PinViewManager(View rootView, int mode) {
        this.mode = mode;
        this.rootView = rootView;
        // Must be read before initViews, which sizes the indicator from it.
        passwordLengthLimit = LockerConfig.getPasswordLenLimit();
        context = this.rootView.getContext();

        initViews();
    }

    private void initViews() {
        for (int id : numberViewIds) {
            TextView numberText = (TextView) rootView.findViewById(id);
            if (numberText != null) {
                applyFont(numberText);
                // The key's own text is what onClick later appends, so each label must be its
                // digit.
                numberText.setOnClickListener(this);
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
        indicatorPoint.setCountNum(passwordLengthLimit);
        indicatorPoint.reset();

        FontManager.setFontB(PGApp.getAppContext(), tipView);
    }

    /**
     * 更新提示
     */
    private void updateTipText() {
        if (mode == 0) {//设置模式
            tipView.setText(R.string.number_password_tip6);
        } else {
            tipView.setText(R.string.number_password_tip1);
        }
    }

    /**
     * 应用字体
     *
     * @param target 控件
     */
    private void applyFont(TextView target) {
        IntentUtils.applyTypeface(context, "fonts/date.otf", target);
    }

    /**
     * 下一步按钮
     */
    private void updateNextButton() {
        // Step 0 enables next only from 4 digits, e.g. "123" disabled, "1234" enabled; step 1
        // always shows the enabled reset icon so confirmation can be restarted.
        if (step == 0) {
            if (TextUtils.isEmpty(password)) {
                nextButton.setImageResource(R.drawable.ic_next_un_enabled);
                nextButton.setEnabled(false);
            } else {
                if (password.length() < 4) {//输入密码不能小于4位
                    nextButton.setImageResource(R.drawable.ic_next_un_enabled);
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setImageResource(R.drawable.ic_next_in_enabled);
                }
            }
        } else {
            nextButton.setImageResource(R.drawable.ic_reset_password);
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void registerCheckListener(ICheckPassword listener) {
        checkPasswordListener = listener;
    }

    @Override
    public void registerSettingListener(ISettingPassword listener) {
        settingPasswordListener = listener;
    }

    @Override
    public void onKeyPressed(final String value, int keyCode) {
        if (!inputEnabled) return;

        password = password + value;
        // The dot count follows the typed length, e.g. "12" fills two dots.
        indicatorPoint.setIndext(password.length());

        if (mode == 1) {
            handleCheckInput();
        } else {
            handleSettingInput();
        }
    }

    private void handleSettingInput() {
        if (settingPasswordListener == null) return;

        updateNextButton();

        // At step 0 firstPassword is empty, so this branch always runs and auto-confirms at the
        // limit; at step 1 comparison waits until the typed length equals the first entry's, e.g.
        // first "1234" then "1235" fails on the fourth digit.
        if (firstPassword.length() != password.length()) {
            if (password.length() == passwordLengthLimit) {
                confirmInput();
            }
            return;
        }

        if (step == 1 && TextUtils.equals(firstPassword, password)) {
            inputEnabled = false;
            notifyResultDelayed(0);
        } else {
            inputEnabled = false;
            resetWithTip(UIUtils.getStringRes(R.string.number_password_tip2));
            UIUtils.showShortToastRes(R.string.number_password_tip3);
        }
    }

    private void handleCheckInput() {
        if (checkPasswordListener == null) return;

        // isLongPassword decides whether the stored value is a digest or the PIN itself.
        String passwordInner = checkPasswordListener.getPassword();
        if (PasswordUtils.isLongPassword(passwordInner)) {// 保存的是 MD5 摘要
            // A digest carries no length, so the check waits for the configured limit.
            if (password.length() != LockerConfig.getPasswordLenLimit()) return;

            if (TextUtils.equals(passwordInner, Md5Utils.hashString(password))) {
                // On a match the typed PIN is passed to LockerConfig.setPassword before success is
                // reported.
                LockerConfig.setPassword(password);
                inputEnabled = false;
                notifyResultDelayed(1);
            } else {
                inputEnabled = false;
                resetWithTip("");
                // The shake reset is already running when the failure is reported.
                checkPasswordListener.onInputChanged(1, 0);
            }
        } else {// 保存的是明文密码
            // A null stored value makes every entry ignored; otherwise comparison happens only at
            // the stored length.
            if (passwordInner == null || password.length() != passwordInner.length()) return;

            if (TextUtils.equals(passwordInner, password)) {
                inputEnabled = false;
                notifyResultDelayed(1);
            } else {
                inputEnabled = false;
                resetWithTip("");
                checkPasswordListener.onInputChanged(1, 0);
            }
        }
    }

    //延迟回调
    private void notifyResultDelayed(final int result) {
        // Input stays disabled during the 500 ms delay, so password still holds the entry when it
        // is read here; result 1 goes to the check listener, any other value to the setting
        // listener, then everything is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result == 1) {
                    checkPasswordListener.onPasswordChecked(result, 0);
                    clearPassword();
                } else {
                    settingPasswordListener.onSettingResult(1, password);
                    clearPassword();
                }
            }
        }, 500);
    }


    private void resetWithTip(final String tip) {
        // The entry is cleared at once, but dots, input and tip change only after 500 ms so the
        // shake can play; an empty tip keeps the current text.
        password = "";
        IntentUtils.shakeView(PGApp.getAppContext(), indicatorPoint);

        indicatorPoint.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                indicatorPoint.reset();
                inputEnabled = true;
                if (!TextUtils.isEmpty(tip))
                    tipView.setText(tip);
            }
        }, 500);
    }

    public void deleteLastDigit() {
        // Ignored while input is disabled or nothing has been typed.
        if (!inputEnabled || password.length() <= 0) return;

        password = password.substring(0, password.length() - 1);
        indicatorPoint.setIndext(password.length());

        // In setting mode an emptied entry brings back the prompt for the current step; unlock
        // mode only updates the dots.
        if (mode == 0) {
            if (TextUtils.isEmpty(password)) {
                if (step == 0) {
                    tipView.setText(R.string.number_password_tip6);
                } else {
                    tipView.setText(R.string.number_password_tip2);
                }
            }
            updateNextButton();
        }
    }

    public void confirmInput() {
        // Called from next or automatically at the length limit. Step 0 moves the entry into
        // firstPassword; step 1 with input enabled discards both entries through clearPassword.
        // The step callback fires either way.
        if (step == 0) {
            firstPassword = password;
            password = "";
            tipView.setText(R.string.number_password_tip2);
            step++;
        } else if (step == 1 && inputEnabled) {
            clearPassword();
            tipView.setText(R.string.number_password_tip6);
        }
        updateNextButton();
        indicatorPoint.reset();
        if (settingPasswordListener != null) {
            settingPasswordListener.onSettingStep(1);
        }
    }


    @Override
    public void clearPassword() {
        password = "";
        firstPassword = "";
        step = 0;
        inputEnabled = true;
        updateNextButton();
        // Rereading the limit lets a changed LockerConfig value take effect on every reset.
        passwordLengthLimit = LockerConfig.getPasswordLenLimit();
        indicatorPoint.setCountNum(passwordLengthLimit);
        indicatorPoint.reset();
        updateTipText();
    }

    @Override
    public void setMode(int passwordLengthLimit) {
        // Clearing first matters: clearPassword rereads LockerConfig, and the argument then
        // overrides that limit until the next clear.
        clearPassword();
        this.passwordLengthLimit = passwordLengthLimit;
        indicatorPoint.setCountNum(this.passwordLengthLimit);
    }

    @Override
    public void setMaxLength(int visible) {
        // Applies the argument as the tip view's visibility.
        tipView.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                deleteLastDigit();
                break;
            case R.id.img_next:
                confirmInput();
                break;
            // Any other click is taken as a digit key; its text is appended with keyCode 0.
            default:
                onKeyPressed(((TextView)v).getText().toString(), 0);
                break;
        }
    }
}
