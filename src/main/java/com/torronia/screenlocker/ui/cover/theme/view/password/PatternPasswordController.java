/*
 * Handles a drawn lock pattern in one of two flows chosen by mode. Mode 0 records a new pattern: a
 * first draw of at least four characters is kept, and a second draw must equal it before it is
 * passed to PinResultCallback. Any other mode checks each draw against the PinVerifier's stored
 * password through PasswordTypes and reports success or failure. The parent view is kept from
 * intercepting touches from the start of a draw until the draw is detected.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputListener;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinPadController;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinResultCallback;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinVerifier;

import java.util.List;

public class PatternPasswordController implements LockPatternView.OnPatternListener, InputListener, PinPadController {
    private TextView tipView;

    private LockPatternView patternView;

    private View rootView;

    /**
     * Supplies the stored password and receives verify results; verifyPattern does nothing while
     * it is null.
     */
    private PinVerifier callback;

    private int mode = 1;

    /**
     * 0 waits for the first draw and 1 for the confirming draw; only handleFirstDraw advances it,
     * and reset() leaves it and firstPattern unchanged.
     */
    private int drawStage;

    private String firstPattern;

    private PinResultCallback resultListener;

    PatternPasswordController(View root, int mode) {
        this.mode = mode;
        rootView = root;
        initViews();
    }

    private void initViews() {
        tipView = rootView.findViewById(R.id.edit_tip);
        patternView = rootView.findViewById(R.id.keyboard_pattern);
        patternView.setOnPatternListener(this);
        updateTip();
        FontManager.setFontB(PGApp.getContext(), tipView);
    }

    private void updateTip() {
        if (mode == 0) {
            tipView.setText(R.string.draw_pattern_pw);
        } else {
            tipView.setText(R.string.draw_check_pattern_pw);
        }
    }

    @Override
    public void setInputView(PinVerifier input) {
        callback = input;
    }

    @Override
    public void setResultCallback(PinResultCallback callback) {
        resultListener = callback;
    }

    @Override
    public void onPatternStart() {
        // Keeps the parent from taking the touch stream while the pattern is drawn;
        // onPatternDetected releases it again.
        rootView.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (mode == 0) {
            // The staged flow works on the string form, while verification takes the cell list
            // because it may need the hashed form.
            handlePatternByStage(PatternCodec.patternToString(pattern));
        } else {
            verifyPattern(pattern);
        }
        if (rootView != null && rootView.getParent() != null) {
            rootView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onDigit(String digit) {

    }

    @Override
    public void reset() {
        patternView.clearPattern();
        updateTip();
    }

    @Override
    public void setPasswordLength(int length) {

    }

    @Override
    public void setTipVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    private void handlePatternByStage(String pattern) {
        switch (drawStage) {
            case 0:
                handleFirstDraw(pattern);
                break;
            case 1:
                handleConfirmDraw(pattern);
                break;
            default:
        }
    }

    /**
     * An empty draw never matches. On a match the view locks input and submits type 2 with the
     * pattern string. On a mismatch drawStage stays 1, so after the 2 s message the next draw is
     * compared with the same first pattern.
     */
    private void handleConfirmDraw(String pattern) {
        boolean match = !TextUtils.isEmpty(pattern)
                && TextUtils.equals(pattern, firstPattern);
        if (match) {
            tipView.setText(R.string.pw_your_new_pattern);
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            patternView.disableInput();
            if (resultListener != null) {
                resultListener.onPasswordSubmitted(2, pattern);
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
            }, 2000L);
        }
    }

    private void handleFirstDraw(String pattern) {
        // Checks the string length rather than a cell count; a short draw leaves drawStage at 0
        // and brings back the first-draw prompt after 2 s.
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
            }, 2000L);
        } else {
            firstPattern = pattern;
            patternView.clearPattern();
            tipView.setText(R.string.again_draw_pattern_pw);
            // Only a long enough first draw moves to the confirm stage and reports onStep(2).
            drawStage++;
            if (resultListener != null) {
                resultListener.onStep(2);
            }
        }
    }

    /**
     * A stored value over nine characters is compared with the hex-hashed pattern, and the plain
     * string is kept as raw input so verifyAndStorePassword can store it on a fallback match. For
     * shorter stored values the plain string is compared and raw stays empty, so nothing is
     * stored.
     */
    private void verifyPattern(List<LockPatternView.Cell> pattern) {
        if (callback != null) {
            String storedPassword = callback.getStoredPassword();
            String rawEnteredPassword = "";
            boolean isMatch;
            String enteredPassword;
            if (PasswordTypes.isLongPassword(storedPassword)) {
                enteredPassword = PatternCodec.hashPatternToHex(pattern);
                rawEnteredPassword = PatternCodec.patternToString(pattern);
            } else {
                enteredPassword = PatternCodec.patternToString(pattern);
            }

            isMatch = PasswordTypes.verifyAndStorePassword(
                    storedPassword, enteredPassword, rawEnteredPassword);

            if (isMatch) {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                callback.onVerifyResult(2);
                reset();
            } else {
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                callback.onVerifyFailed(2);
                tipView.setText(R.string.pw_pattern_error);
                // The delayed reset runs only if the view still shows Wrong mode, so a display
                // that changed during the 2 s is left as it is.
                tipView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (patternView != null
                                && patternView.getDisplayMode() == LockPatternView.DisplayMode.Wrong) {
                            reset();
                        }
                    }
                }, 2000L);
            }
        }
    }
}
