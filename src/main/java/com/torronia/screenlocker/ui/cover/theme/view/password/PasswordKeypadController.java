/*
 * Drives a four-key PIN pad in which each key is labelled with three digits, so one press can
 * stand for any of them. Each press appends the pressed key's string to a "#"-separated buffer.
 * When the press count reaches the expected password length, every segment must share the password
 * digit at its position. Results go to a PinVerifier in modes 0 and 1, or to an InputBuffer in
 * mode 2, and mode 1 can also accept a pattern drawn on the keyboard view. A judged attempt blocks
 * input, then after 500 ms either reports success and calls reset() or clears the buffer and
 * reopens input.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputBuffer;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputListener;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinPadController;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinResultCallback;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinVerifier;
import com.torronia.screenlocker.ui.cover.theme.view.password.indicator.PasswordIndicator;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordKeypadController
        implements View.OnClickListener, InputListener, PinPadController {
    private ImageView logoView;

    private ImageView nextButton;

    private PgPatternKeyboardView keyboardView;

    private TextView tipView;
    
    private PasswordIndicator pointIndicator;

    /**
     * Filled by refreshNumbers, where key i shows the first three entries of layout list i, so a
     * layout must not hold more than four lists.
     */
    private PGPinView[] pinViews = new PGPinView[4];

    private View rootView;

    /**
     * 0 shows tip2 and takes its length from the stored password, 2 checks against an InputBuffer,
     * and any other value (1 by default) shows tip1 and may enable pattern input.
     */
    private int mode = 1;

    /**
     * Passed unchanged to every PinVerifier and PinResultCallback call; with style it also picks
     * the indicator view.
     */
    private int targetLength = 4;

    private int style = 0;

    /**
     * Dot count shown by the indicator, recomputed by updateLengthLimit on each reset().
     */
    private int passwordLength;

    /**
     * Null until setInputView, and both check paths do nothing while it is null.
     */
    private PinVerifier passwordSource;

    private PinResultCallback resultListener;

    /**
     * Used only in mode 2: supplies the password to confirm and is cleared or trimmed after each
     * attempt.
     */
    private InputBuffer callback;

    /**
     * One segment per press joined by "#", e.g. "147#258" after two presses.
     */
    private String inputBuffer = "";

    private int stepCount;

    private String firstInput = "";

    /**
     * Cleared as soon as a full-length attempt is judged, so presses during the 500 ms delay are
     * ignored; set again by resetInput's delayed task or by reset().
     */
    private boolean acceptingInput = true;

    /**
     * refreshNumbers(true) shuffles from this, so a refreshNumbers(false) call must have filled it
     * first; the constructor makes that call.
     */
    private List[] cachedNumberLists;

    /**
     * Settings are stored before initViews because view setup reads mode, targetLength and style.
     */
    PasswordKeypadController(
            View root, int mode, int length, int style) {
        this.mode = mode;
        targetLength = length;
        this.style = style;
        rootView = root;
        initViews();
    }

    private void initViews() {
        logoView = rootView.findViewById(R.id.pin_iv_logo);
        nextButton = rootView.findViewById(R.id.img_next);
        keyboardView = rootView.findViewById(R.id.pin_ppv_container);
        pinViews[0] = rootView.findViewById(R.id.view_num1);
        pinViews[1] = rootView.findViewById(R.id.view_num2);
        pinViews[2] = rootView.findViewById(R.id.view_num3);
        pinViews[3] = rootView.findViewById(R.id.view_num4);
        pinViews[0].setKeyBoard(this);
        pinViews[1].setKeyBoard(this);
        pinViews[2].setKeyBoard(this);
        pinViews[3].setKeyBoard(this);
        tipView = rootView.findViewById(R.id.edit_tip);
        // Only targetLength 3 together with style 1 uses the alternate indicator.
        if (targetLength == 3 && style == 1) {
            pointIndicator = rootView.findViewById(R.id.pin_indicator_point_other);
        } else {
            pointIndicator = rootView.findViewById(R.id.pin_indicator_point);
        }
        ((View) pointIndicator).setVisibility(View.VISIBLE);
        setLogoVisibility(style == 0 ? View.VISIBLE : View.INVISIBLE);
        View deleteButton = rootView.findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);
        rootView.findViewById(R.id.img_next).setOnClickListener(this);
        // Builds and caches the first layout so later shuffles have a base.
        refreshNumbers(false);
        if (mode == 0) {
            tipView.setText(R.string.number_password_tip2);
        } else if (mode == 2) {
            tipView.setText(R.string.guide_try_input_entering);
        } else {
            tipView.setText(R.string.number_password_tip1);
            setupPatternKeyboard();
        }
        // Runs before setInputView can have been called, so in mode 0 the length starts at 4 until
        // a later reset() reads the stored password.
        updateLengthLimit();
        FontManager.setFontB(PGApp.getContext(), tipView);
    }

    /**
     * Picks the dot count: 4 in mode 2, the stored password's length in mode 0 (4 when none is
     * stored), and the configured limit otherwise; then clears the indicator.
     */
    private void updateLengthLimit() {
        if (mode == 2) {
            passwordLength = 4;
        } else if (mode == 0) {
            if (passwordSource == null || TextUtils.isEmpty(
                    passwordSource.getStoredPassword())) {
                passwordLength = 4;
            } else {
                passwordLength = passwordSource.getStoredPassword().length();
            }
        } else {
            passwordLength = LockerConfig.getPasswordLenLimit();
        }
        pointIndicator.setCountNum(passwordLength);
        pointIndicator.reset();
    }

    /**
     * Acts only in mode 1 with pattern input switched on in LockerConfig. Each detected pattern is
     * judged against the stored password and reset() follows, unless passwordSource is null.
     * Because reset() calls this again, a fresh listener is installed each time.
     */
    private void setupPatternKeyboard() {
        if (mode == 1) {
            if (LockerConfig.getTorroniaPatternStatus()) {
                keyboardView.setPatternEnable(true);
                keyboardView.setOnPatternDetectedListener(
                        new PgPatternKeyboardView.OnPatternDetectedListener() {
                            @Override
                            public void onPatternDetected(String code) {
                                if (passwordSource != null) {
                                    // An empty stored password counts as a match here.
                                    if (matchesPassword(code,
                                            passwordSource.getStoredPassword())) {
                                        acceptingInput = false;
                                        passwordSource.onVerifyResult(targetLength);
                                    } else {
                                        acceptingInput = false;
                                        IntentUtils.shakeView(PGApp.getContext(), (View) pointIndicator);
                                        passwordSource.onVerifyFailed(targetLength);
                                    }
                                    reset();
                                }
                            }
                        });
            } else {
                keyboardView.setPatternEnable(false);
            }
        }
    }

    private boolean matchesPassword(String code, String password) {
        return TextUtils.isEmpty(password) || PatternLayoutGenerator.isPatternMatch(code, password);
    }

    /**
     * false draws a new layout and caches it; true shuffles the cached one. A list such as
     * [1,4,7,...] labels its key "147"; null lists or lists with fewer than three entries leave
     * that key as it was.
     */
    void refreshNumbers(boolean shuffle) {
        List[] numberArrays;
        if (!shuffle) {
            numberArrays = PatternLayoutGenerator.generateLayout();
            cachedNumberLists = numberArrays;
        } else {
            numberArrays = PatternLayoutGenerator.shuffleLayout(cachedNumberLists);
        }
        for (int i = 0; i < numberArrays.length; i++) {
            List list = numberArrays[i];
            if (list != null && list.size() >= 3) {
                String numbers = "" + list.get(0) + list.get(1) + list.get(2);
                pinViews[i].setNumbers(numbers);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The forget id does nothing; any other clicked view is cast to TextView and its text is
        // treated as a key press.
        switch (view.getId()) {
            case R.id.pin_iv_forget:
                break;
            case R.id.img_next:
                onNextClicked();
                break;
            case R.id.img_delete:
                deleteLastInput();
                break;
            default:
                String digit = ((TextView) view).getText().toString();
                onDigit(digit);
                break;
        }
    }

    /**
     * The length check runs after every press but acts only once the press count reaches the
     * expected length.
     */
    @Override
    public void onDigit(String digit) {
        if (acceptingInput) {
            if (inputBuffer.length() > 0) {
                inputBuffer = inputBuffer + "#";
            }
            inputBuffer = inputBuffer + digit;
            int inputLength = countInputSegments(inputBuffer);
            pointIndicator.setIndext(inputLength);
            if (mode == 2) {
                checkConfirmInput(inputLength);
            } else {
                checkPasswordInput(inputLength);
            }
        }
    }

    /**
     * On a match, input locks and the InputBuffer is cleared after 500 ms. On a mismatch, a new
     * layout is drawn, the buffer is emptied, the InputBuffer's last entry is dropped and the
     * indicator shakes.
     */
    private void checkConfirmInput(int inputLength) {
        if (callback != null) {
            String originalPassword = callback.getInput();
            if (inputLength == originalPassword.length()) {
                String decoded = expandWithSeparators(originalPassword);
                if (isInputMatching(inputBuffer, decoded)) {
                    acceptingInput = false;
                    onInputSucceeded(2);
                } else {
                    acceptingInput = false;
                    refreshNumbers(false);
                    resetInput();
                    callback.deleteLast();
                    IntentUtils.shakeView(PGApp.getContext(), (View) pointIndicator);
                }
            }
        }
    }

    /**
     * Success goes through onInputSucceeded(1) and redraws the layout after 500 ms; failure
     * redraws at once, clears input and reports onVerifyFailed.
     */
    private void checkPasswordInput(int inputLength) {
        if (passwordSource != null) {
            String originalPassword = passwordSource.getStoredPassword();
            // A stored password that is null is skipped; the check runs only once the press
            // count reaches its length.
            if (originalPassword != null && inputLength == originalPassword.length()) {
                String decoded = expandWithSeparators(originalPassword);
                if (isInputMatching(inputBuffer, decoded)) {
                    acceptingInput = false;
                    onInputSucceeded(1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshNumbers(false);
                        }
                    }, 500L);
                } else {
                    acceptingInput = false;
                    refreshNumbers(false);
                    resetInput();
                    IntentUtils.shakeView(PGApp.getContext(), (View) pointIndicator);
                    passwordSource.onVerifyFailed(targetLength);
                }
            }
        }
    }

    /**
     * After 500 ms, type 2 clears the InputBuffer and any other type reports
     * onVerifyResult(targetLength); both then reset().
     */
    private void onInputSucceeded(final int inputType) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputType == 2) {
                    callback.clearInput();
                    reset();
                } else {
                    passwordSource.onVerifyResult(targetLength);
                    reset();
                }
            }
        }, 500L);
    }

    /**
     * Buffer and indicator are emptied at once, but input reopens only after 500 ms; that delayed
     * task also restores the mode 2 tip or shows a mismatch toast in mode 0.
     */
    private void resetInput() {
        inputBuffer = "";
        pointIndicator.reset();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                acceptingInput = true;
                if (mode == 2) {
                    tipView.setText(R.string.guide_try_input_entering);
                } else if (mode == 0) {
                    ToastUtils.showShortToastRes(
                            R.string.pin_does_not_match);
                }
            }
        }, 500L);
    }

    /**
     * Any non-empty decode counts as a match, because decodeInput returns "" on every failure.
     */
    private boolean isInputMatching(String rawInput, String expected) {
        return !TextUtils.isEmpty(decodeInput(rawInput, expected));
    }

    // Each "#"-separated segment of the input holds the digits of one pressed key;
    // a key matches only if exactly one of its digits is shared with the expected segment.
    private String decodeInput(String encodedInput, String expected) {
        String decodedResult = "";
        if (!TextUtils.isEmpty(encodedInput)) {
            if (!TextUtils.isEmpty(expected)) {
                String[] encodedSegments = encodedInput.split("#");
                String[] expectedSegments = expected.split("#");
                // Press count and password length must agree, otherwise the result stays empty.
                if (encodedSegments != null && expectedSegments != null
                        && encodedSegments.length == expectedSegments.length) {
                    ArrayList[] encodedLists = new ArrayList[encodedSegments.length];
                    ArrayList[] expectedLists = new ArrayList[encodedSegments.length];
                    for (int i = 0; i < encodedSegments.length; i++) {
                        encodedLists[i] = new ArrayList();
                        expectedLists[i] = new ArrayList();
                        String encoded = encodedSegments[i];
                        String expectedValue = expectedSegments[i];
                        for (int j = 0; j < encoded.length(); j++) {
                            encodedLists[i].add(encoded.charAt(j));
                        }
                        for (int j = 0; j < expectedValue.length(); j++) {
                            expectedLists[i].add(expectedValue.charAt(j));
                        }
                    }
                    decodedResult = "";
                    // Example: input "147#258#369" against "1#5#9" shares 1, 5 and 9 and yields
                    // "159"; against "1#6#9", segment 258 shares nothing with 6, so the result is
                    // set back to "" and the loop stops.
                    for (int i = 0; i < encodedSegments.length; i++) {
                        List common = CollectionUtils.intersect(
                                encodedLists[i], expectedLists[i]);
                        if (common.size() != 1) {
                            decodedResult = "";
                            break;
                        }
                        decodedResult = decodedResult
                                + common.get(0);
                    }
                }
            }
        }
        return decodedResult;
    }

    /**
     * Puts "#" between characters, e.g. "1234" becomes "1#2#3#4", the same one-segment-per-press
     * form as the buffer; empty input gives "".
     */
    private String expandWithSeparators(String input) {
        String result = "";
        for (int i = 0; i < input.length(); i++) {
            if (!TextUtils.isEmpty(result)) {
                result = result + "#";
            }
            result = result + input.charAt(i);
        }
        return result;
    }

    /**
     * Splitting "" yields one empty segment, so the empty check returns 0 instead; "147#258" gives
     * 2.
     */
    private int countInputSegments(String input) {
        String[] segments = input.split("#");
        return !TextUtils.isEmpty(input) ? segments.length : 0;
    }

    /**
     * Clears buffers and step count, reopens input, recomputes the length, reinstalls pattern
     * handling and draws a new layout.
     */
    @Override
    public void reset() {
        inputBuffer = "";
        firstInput = "";
        stepCount = 0;
        acceptingInput = true;
        keyboardView.clearPattern();
        updateLengthLimit();
        setupPatternKeyboard();
        refreshNumbers(false);
    }

    /**
     * reset() recomputes passwordLength itself, so the given length must be applied after it; the
     * next reset() replaces it again.
     */
    @Override
    public void setPasswordLength(int length) {
        reset();
        passwordLength = length;
        pointIndicator.setCountNum(passwordLength);
    }

    /**
     * Drops the whole last segment, so "147#258" becomes "147" and a single segment becomes empty.
     */
    public void deleteLastInput() {
        if (inputBuffer.length() > 0) {
            int lastIndex = inputBuffer.lastIndexOf("#");
            if (lastIndex != -1) {
                inputBuffer = inputBuffer.substring(0, lastIndex);
            } else {
                inputBuffer = "";
            }
        }
        pointIndicator.setIndext(countInputSegments(inputBuffer));
        if (mode == 0) {
            if (TextUtils.isEmpty(inputBuffer)) {
                tipView.setText(R.string.number_password_tip2);
            }
        } else if (mode == 2 &&
                TextUtils.isEmpty(inputBuffer)) {
            tipView.setText(R.string.guide_try_input_entering);
        }
    }

    /**
     * The first press saves and clears the buffer, then shuffles the keys. A later press while
     * input is accepted starts over through reset() and shuffles the new layout. Every press
     * clears the indicator and sends targetLength to resultListener.
     */
    public void onNextClicked() {
        if (stepCount == 0) {
            firstInput = inputBuffer;
            inputBuffer = "";
            tipView.setText(R.string.number_password_tip2);
            refreshNumbers(true);
            stepCount++;
        } else if (stepCount == 1 && acceptingInput) {
            reset();
            tipView.setText(R.string.number_password_tip1);
            refreshNumbers(true);
        }
        pointIndicator.reset();
        if (resultListener != null) {
            resultListener.onStep(targetLength);
        }
    }

    @Override
    public void setTipVisibility(int visibility) {
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }

    public void setLogoVisibility(int visibility) {
        if (logoView != null) {
            logoView.setVisibility(visibility);
        }
    }

    @Override
    public void setInputView(PinVerifier input) {
        passwordSource = input;
    }

    @Override
    public void setResultCallback(PinResultCallback callback) {
        resultListener = callback;
    }

    void setCallback(InputBuffer callback) {
        this.callback = callback;
    }
}
