/*
 * Connects LockPatternView callbacks to either setting or checking a pattern password. In setting
 * mode (type 0), the first drawing is kept and a second one must match it before the result goes
 * to ISettingPassword. Other types pass the drawing through PasswordUtils.verifyPassword against
 * the ICheckPassword password and report the outcome. The parent is kept from intercepting touches
 * from the start of a drawing until it is detected. Wrong drawings are cleared after 2 s with a
 * handler post.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ICheckPassword;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IKeyboard;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPasswordManager;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ISettingPassword;

import java.util.List;

public class PatternViewManager implements LockPatternView.OnPatternListener, IKeyboard,IPasswordManager {

    /**
     * 0 runs the draw-and-confirm setting flow; any other value checks the drawing against
     * ICheckPassword.
     */
    private int type = 1;
    private LockPatternView patternView;
    /**
     * Setting flow position: 0 waits for the first drawing, 1 for the confirming one.
     */
    private int step;
    private ICheckPassword checkPassword;
    private ISettingPassword settingPassword;
    /**
     * String form of the first accepted drawing, which the second drawing is compared with.
     */
    private String firstPattern;
    private TextView tipView;
    private View rootView;

    PatternViewManager(View rootView, int type){
        this.type = type;
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        tipView = (TextView) rootView.findViewById(R.id.edit_tip);
        patternView = (LockPatternView) rootView.findViewById(R.id.keyboard_pattern);
        patternView.setOnPatternListener(this);
        updateTip();
        updateLineVisibility();
        FontManager.setFontB(PGApp.getContext(),tipView);
    }

    private void updateLineVisibility() {
        // Only checking mode applies the hide-line setting.
        if (type == 1) {
            patternView.setShowClickStatus(!LockerConfig.isHideLockerLine());
        }
    }

    private void updateTip() {
        if (type == 0) {
            tipView.setText(R.string.draw_pattern_pw);
        } else {
            tipView.setText(R.string.draw_check_pattern_pw);
        }
    }

    @Override
    public void registerCheckListener(ICheckPassword checkPwd) {
        this.checkPassword = checkPwd;
    }

    @Override
    public void registerSettingListener(ISettingPassword settingPwd) {
        this.settingPassword = settingPwd;
    }

    /**
     * Stops the parent from intercepting touches while the pattern is drawn; onPatternDetected
     * releases this.
     */
    @Override
    public void onPatternStart() {
        rootView.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    /**
     * Setting mode works on the string form of the pattern, checking mode on the cell list,
     * because verifyPattern may hash the cells.
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (type == 0) {
            handleStep(PatternCodec.patternToString(pattern));
        } else {
            verifyPattern(pattern);
        }
        if (rootView != null && rootView.getParent() != null) {
            rootView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
    @Override
    public void onKeyPressed(String number, int index) {

    }

    /**
     * Clears the drawing and restores the tip and line setting; step and firstPattern keep their
     * values.
     */
    @Override
    public void clearPassword() {
        patternView.clearPattern();
        updateTip();
        updateLineVisibility();
    }

    @Override
    public void setMode(int type) {

    }

    @Override
    public void setMaxLength(int visibility) {
        tipView.setVisibility(visibility);
    }

    /**
     * Step values other than 0 and 1 are ignored.
     */
    private void handleStep(String pattern) {
        switch (step) {
            case 0:
                handleFirstPattern(pattern);
                break;
            case 1:
                confirmPattern(pattern);
                break;
        }
    }

    /**
     * A match needs a non-empty string equal to the first drawing; it locks the view and reports
     * the pattern with type 2. A mismatch leaves step at 1 and clears after 2 s, so only the
     * confirming drawing is redrawn.
     */
    private void confirmPattern(String pattern) {
        boolean match = !TextUtils.isEmpty(pattern) && TextUtils.equals(pattern, firstPattern);
        if (match) {
            tipView.setText(R.string.pw_your_new_pattern);
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            patternView.disableInput();
            if (settingPassword != null) {
                settingPassword.onSettingResult(2, pattern);
            }
        } else {
            tipView.setText(R.string.pw_pattern_diff_retry_draw);
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (patternView != null) {
                        tipView.setText(R.string.again_draw_pattern_pw);
                        patternView.clearPattern();
                    }
                }
            }, 2000);
        }
    }

    /**
     * A string shorter than four characters is rejected and cleared after 2 s with step still 0.
     * Otherwise the string is kept, the view cleared, step advanced, and onSettingStep called with
     * 2.
     */
    private void handleFirstPattern(String pattern) {
        if (pattern.length() < 4) {
            tipView.setText(R.string.pw_pattern_short);
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (patternView != null) {
                        tipView.setText(R.string.draw_pattern_pw);
                        patternView.clearPattern();
                    }
                }
            }, 2000);
        } else {
            firstPattern = pattern;
            patternView.clearPattern();
            tipView.setText(R.string.again_draw_pattern_pw);
            step++;
            if (settingPassword != null) {
                settingPassword.onSettingStep(2);
            }
        }
    }

    /**
     * A long saved value (over nine characters) is compared with PatternCodec's hex hash of the
     * cells, and the plain string goes in as longPassword, so a hashed-fallback match stores it. A
     * short saved value is compared with the plain string only. Outcomes go to the listener with
     * arguments 2 and 1.
     */
    private void verifyPattern(List<LockPatternView.Cell> pattern) {
        if (checkPassword == null) {
            return;
        }
        String savePassword = checkPassword.getPassword();
        String enteredPassword = "";
        String longPassword = "";
        if (PasswordUtils.isLongPassword(savePassword)) {
            enteredPassword = PatternCodec.hashPatternToHex(pattern);
            longPassword = PatternCodec.patternToString(pattern);
        } else {
            enteredPassword = PatternCodec.patternToString(pattern);
            longPassword = "";
        }
        boolean isRight = PasswordUtils.verifyPassword(savePassword,enteredPassword,longPassword);
        if (isRight) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            checkPassword.onPasswordChecked(2,
                    1);
            clearPassword();
        } else {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            checkPassword.onInputChanged(2,
                    1);
            tipView.setText(R.string.pw_pattern_error);
            // After 2 s the view is cleared only if it still shows the Wrong mode.
            tipView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (patternView != null
                            && patternView.getDisplayMode() == LockPatternView.DisplayMode.Wrong) {
                        clearPassword();
                    }
                }
            }, 2000);
        }
    }

}
