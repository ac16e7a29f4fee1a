/*
 * Runs a PIN pad whose four number keys each show three digits, so a press records a whole digit
 * group and an entry is kept as groups joined by "#". An entry matches a password when, position
 * by position, each group shares exactly one digit with it. The mode set at construction picks the
 * flow: mode 1 checks against the PinVerifier's stored password and also takes a drawn pattern
 * that may cross a shortcut key, mode 2 checks against the InputBuffer's input, and mode 0 takes
 * two entries with the keys reshuffled between them and hands their shared digits to the
 * PinResultCallback. Outcomes disable input, then act or re-enable after 500 ms through a Handler.
 * While the root view is attached the controller listens on EventBus to refresh the two shortcut
 * key icons.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ShortcutsApp;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ShortcutsDao;
import com.torronia.screenlocker.module.model.IntHolder;
import com.torronia.screenlocker.ui.cover.ShortcutsCover;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinPadController;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputListener;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputBuffer;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinResultCallback;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinVerifier;
import com.torronia.screenlocker.ui.cover.theme.view.password.indicator.PasswordIndicator;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NumberPinController implements View.OnClickListener, View.OnLongClickListener, InputListener,
        PinPadController {
    private View rootView;
    private PasswordIndicator indicator;
    private ImageView nextButton;
    private TextView tipText;
    /**
     * The two shortcut keys; their texts "-1" and "-2" are what a drawn pattern reports for them,
     * which is how setupPatternUnlock tells them apart from number keys.
     */
    PGPinView pinView1, pinView2;
    private PgPatternKeyboardView patternView;
    /**
     * The four number keys, filled by refreshNumbers with three digits each; its size caps how
     * many layout lists can be shown.
     */
    private PGPinView[] numberViews = new PGPinView[4];

    /**
     * Texts of the keys pressed so far, joined by "#", e.g. "123#456" after two presses;
     * countInputs turns it into the key count.
     */
    private String inputBuffer = "";
    /**
     * In mode 0, the first entry, saved from inputBuffer by onNextClick and later intersected with
     * the second.
     */
    private String firstInput = "";
    /**
     * 0 while the first entry is typed, 1 once onNextClick has saved it; reset sets it back to 0.
     */
    private int inputStage;

    private int mode = 1;
    /**
     * Layout from the last unshuffled refresh; shuffles start from it and do not replace it.
     */
    private List[] lastNumbers;
    /**
     * Cleared as soon as an entry is judged, so key and delete taps are ignored until clearInput's
     * delay ends or reset runs.
     */
    private boolean inputEnabled = true;
    /**
     * Number of key presses an entry needs; the indicator shows this many slots.
     */
    private int passwordLength;
    /**
     * Passed to the result and step callbacks and, at 3 with variant 1, selects the alternate
     * indicator view.
     */
    private int maxLength = 4;
    private int variant = 0;
    private PinVerifier passwordCallback;
    private PinResultCallback unlockCallback;
    private InputBuffer patternCallback;

    /**
     * All fields are set before initViews, which reads mode, maxLength and variant to wire the
     * views.
     */
    NumberPinController(View rootView, int mode, int maxLength, int style) {
        this.mode = mode;
        this.maxLength = maxLength;
        this.variant = style;
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        // EventBus throws if the same subscriber is registered twice, so each register is guarded;
        // the attach listener re-registers after a detach has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(NumberPinController.this)) {
                    EventBus.getDefault().register(NumberPinController.this);
                }
                // Shortcut choices may have changed while detached, so both icons are reloaded.
                updateShortcut1Icon(ShortcutsDao.getIns().getApp(1));
                updateShortcut2Icon(ShortcutsDao.getIns().getApp(2));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(NumberPinController.this)) {
                    EventBus.getDefault().unregister(NumberPinController.this);
                }
            }
        });
        nextButton = (ImageView) rootView.findViewById(R.id.img_next);
        patternView = (PgPatternKeyboardView) rootView.findViewById(R.id.pin_ppv_container);
        pinView1 = (PGPinView) rootView.findViewById(R.id.view_num1);
        pinView1.setNumbers("-1");
        updateShortcut1Icon(ShortcutsDao.getIns().getApp(1));
        pinView2 = (PGPinView) rootView.findViewById(R.id.view_num2);
        updateShortcut2Icon(ShortcutsDao.getIns().getApp(2));
        pinView2.setNumbers("-2");

        numberViews[0] = (PGPinView) rootView.findViewById(R.id.view_num3);
        numberViews[1] = (PGPinView) rootView.findViewById(R.id.view_num4);
        numberViews[2] = (PGPinView) rootView.findViewById(R.id.view_num5);
        numberViews[3] = (PGPinView) rootView.findViewById(R.id.view_num6);

        numberViews[0].setKeyBoard(this);
        numberViews[1].setKeyBoard(this);
        numberViews[2].setKeyBoard(this);
        numberViews[3].setKeyBoard(this);

        // Only mode 1 attaches the controller to the shortcut keys, so in other modes it receives
        // neither their taps nor long presses.
        if (mode == 1) {
            pinView1.setOnClickListener(this);
            pinView1.setOnLongClickListener(this);
            pinView2.setOnClickListener(this);
            pinView2.setOnLongClickListener(this);
        }

        tipText = (TextView) rootView.findViewById(R.id.edit_tip);
        if (maxLength == 3 && variant == 1) {
            indicator = (PasswordIndicator) rootView.findViewById(R.id.pin_indicator_point_other);
        } else {
            indicator = (PasswordIndicator) rootView.findViewById(R.id.pin_indicator_point);
        }
        ((View) indicator).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.img_delete).setOnClickListener(this);
        rootView.findViewById(R.id.img_next).setOnClickListener(this);

        // The first layout is generated here, so lastNumbers is filled before any shuffle can use
        // it.
        refreshNumbers(false);
        // The final else covers every mode other than 0 and 2, but setupPatternUnlock acts only
        // for mode 1.
        if (mode == 0) {
            tipText.setText(R.string.number_password_tip6);
        } else if (mode == 2) {
            tipText.setText(R.string.guide_try_input_entering);
        } else {
            tipText.setText(R.string.number_password_tip1);
            setupPatternUnlock();
        }
        updatePasswordLength();
        updateNextButton();
        FontManager.setFontB(PGApp.getContext(), tipText);
    }

    /**
     * Mode 2 always expects four presses; other modes take the configured limit. The indicator is
     * resized and emptied each time.
     */
    private void updatePasswordLength() {
        if (mode == 2) {
            passwordLength = 4;
        } else {
            passwordLength = LockerConfig.getPasswordLenLimit();
        }
        indicator.setCountNum(passwordLength);
        indicator.reset();
    }

    /**
     * Reads the pattern setting on each call, so reset picks up a change; when enabled it sets a
     * new pattern listener, which only acts once a PinVerifier is set.
     */
    private void setupPatternUnlock() {
        if (mode != 1) {
            return;
        }
        if (LockerConfig.getTorroniaPatternStatus()) {
            patternView.setPatternEnable(true);
            patternView.setOnPatternDetectedListener(new PgPatternKeyboardView.OnPatternDetectedListener() {
                @Override
                public void onPatternDetected(String inputPassword) {
                    if (passwordCallback != null) {
                        // A pattern arrives as key texts joined by "#"; Integer.parseInt throws on
                        // any part that is not an integer.
                        String[] passwords = inputPassword.split("#");
                        int len = passwords.length;
                        StringBuilder sb = new StringBuilder();
                        // Negative entries mark a shortcut key, the rest are password keys
                        String specNum = "0";
                        // Example: "-1#123#456" gives sb "123#456#" and specNum "-1"; if several
                        // negative parts appear, the last one wins.
                        for (int i = 0; i < len; i++) {
                            String temp = passwords[i];
                            if (Integer.parseInt(temp) >= 0) {
                                sb.append(temp);
                                sb.append("#");
                            } else {
                                specNum = temp;
                            }
                        }
                        // Drops the trailing "#" so the key list has the same form as inputBuffer.
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }

                        ShortcutsApp item = null;

                        if (TextUtils.equals(specNum, "-1")) {
                            item = ShortcutsDao.getIns().getApp(1);
                        } else if (TextUtils.equals(specNum, "-2")) {
                            item = ShortcutsDao.getIns().getApp(2);
                        }

                        // Only the number keys are compared; the shortcut key just picks which app
                        // to report.
                        if (isPasswordMatch(sb.toString(), passwordCallback.getStoredPassword())) {
                            inputEnabled = false;
                            // The shortcut package is reported before the success result, and only
                            // when that shortcut has a non-empty package name.
                            if (item != null && !TextUtils.isEmpty(item.getPackageName())) {
                                passwordCallback.onInputChanged(item.getPackageName());
                            }
                            passwordCallback.onVerifyResult(maxLength);
                        } else {
                            inputEnabled = false;
                            IntentUtils.shakeView(PGApp.getContext(), (View) indicator);
                            // A pattern made only of a shortcut key shakes the indicator but is
                            // not reported as a failed attempt.
                            if (!TextUtils.isEmpty(sb.toString())) {
                                passwordCallback.onVerifyFailed(maxLength);
                            }
                        }
                        // Both outcomes end with a new layout and a full reset, which also
                        // re-enables input.
                        refreshNumbers(false);
                        reset();
                    }
                }
            });
        } else {
            patternView.setPatternEnable(false);
        }
    }

    /**
     * An empty or null stored password never matches, whatever was drawn.
     */
    private boolean isPasswordMatch(String s, String password) {
        return !TextUtils.isEmpty(password) && PatternLayoutGenerator.isPatternMatch(s, password);
    }

    /**
     * false draws a new layout and remembers it; true reorders the remembered one through
     * shuffleLayout, leaving lastNumbers unchanged.
     */
    void refreshNumbers(boolean shuffle) {
        List[] lists;

        if (!shuffle) {
            lists = PatternLayoutGenerator.generateLayout();
            lastNumbers = lists;
        } else {
            lists = PatternLayoutGenerator.shuffleLayout(lastNumbers);
        }

        // Requires at most four lists, each with at least three items, or the indexing throws;
        // each key's text is its first three items concatenated.
        for (int i = 0; i < lists.length; i++) {
            List numbers = lists[i];
            numberViews[i].setNumbers("" + numbers.get(0) + numbers.get(1) + numbers.get(2));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_num1:
                if (mode != 1) {
                    return;
                }
                // A tap opens the app chooser only when that shortcut has no app yet; the
                // controller does nothing for an assigned one.
                if (ShortcutsDao.getIns().getApp(1) == null) {
                    openAppChooser();
                }
                break;

            case R.id.view_num2:
                if (mode != 1) {
                    return;
                }
                if (ShortcutsDao.getIns().getApp(2) == null) {
                    openAppChooser();
                }
                break;

            case R.id.pin_iv_forget:
                break;

            case R.id.img_next:
                onNextClick();
                break;

            case R.id.img_delete:
                onDeleteClick();
                break;

            // Any other view is read as a key whose text is the pressed digit group; it must be a
            // TextView or the cast throws.
            default:
                onDigit(((TextView) view).getText().toString());
                break;
        }
    }

    @Override
    public void onDigit(String text) {
        if (!inputEnabled) {
            return;
        }

        // The separator goes only between groups, so one press gives "123" and a second gives
        // "123#456".
        if (inputBuffer.length() > 0) {
            inputBuffer = inputBuffer + "#";
        }
        inputBuffer = inputBuffer + text;
        int inputPasswordCount = countInputs(inputBuffer);
        indicator.setIndext(inputPasswordCount);

        if (mode == 1) {
            verifyStoredPassword(inputPasswordCount);
        } else if (mode == 2) {
            verifyConfirmInput(inputPasswordCount);
        } else {
            handleNumberCheck(inputPasswordCount);
        }
    }

    /**
     * Mode 0 flow. While the entry's key count differs from the saved first entry's, reaching
     * passwordLength moves on through onNextClick; in stage 0 the first count is 0, so this is
     * what saves the first entry automatically.
     */
    private void handleNumberCheck(int inputPasswordCount) {
        if (unlockCallback == null) {
            return;
        }
        updateNextButton();
        int firstInputPasswordCount = countInputs(firstInput);
        if (firstInputPasswordCount != inputPasswordCount) {
            if (inputPasswordCount == passwordLength) {
                onNextClick();
            }
        } else if (inputStage == 1 && hasUniqueMatch(firstInput, inputBuffer)) {
            inputEnabled = false;
            finishVerification(0);
        } else {
            // A mismatch clears just the second entry; firstInput and the stage stay, so the
            // confirmation is retried.
            inputEnabled = false;
            clearInput();
        }
    }

    /**
     * Mode 2: waits until the key count equals the length of the InputBuffer's text, then compares
     * as verifyStoredPassword does; a mismatch also calls deleteLast on the buffer.
     */
    private void verifyConfirmInput(int inputLen) {
        if (patternCallback == null) {
            return;
        }
        String password = patternCallback.getInput();
        if (inputLen == password.length()) {
            String compareString = joinWithSeparator(password);
            if (hasUniqueMatch(inputBuffer, compareString)) {
                inputEnabled = false;
                finishVerification(2);
            } else {
                inputEnabled = false;
                refreshNumbers(false);
                clearInput();
                patternCallback.deleteLast();
                IntentUtils.shakeView(PGApp.getContext(), (View) indicator);
            }
        }
    }

    /**
     * Mode 1: nothing is judged until the key count equals the stored password's length. Example:
     * stored "2580" becomes "2#5#8#0", and presses "123#456#789#907" match because each key holds
     * the digit at its position.
     */
    private void verifyStoredPassword(int inputLen) {
        if (passwordCallback == null) {
            return;
        }
        String password = passwordCallback.getStoredPassword();
        if (password != null && inputLen == password.length()) {
            String compareString = joinWithSeparator(password);
            if (hasUniqueMatch(inputBuffer, compareString)) {
                inputEnabled = false;
                finishVerification(1);
                // The layout is renewed 500 ms after success, on its own delay beside
                // finishVerification's.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshNumbers(false);
                    }
                }, 500);
            } else {
                // On a mismatch the layout is renewed at once and the failure is reported; input
                // returns after clearInput's 500 ms delay.
                inputEnabled = false;
                refreshNumbers(false);
                clearInput();
                IntentUtils.shakeView(PGApp.getContext(), (View) indicator);
                passwordCallback.onVerifyFailed(maxLength);
            }
        }
    }

    /**
     * The parameter shadows the mode field, so the branch follows the caller's argument: 1 reports
     * success to the PinVerifier, 2 clears the InputBuffer, anything else submits the digits both
     * entries share. Each runs 500 ms later through a Handler on the calling thread's Looper, and
     * only branches 1 and 2 call reset.
     */
    private void finishVerification(int mode) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mode == 1) {
                    passwordCallback.onVerifyResult(maxLength);
                    reset();
                } else if (mode == 2) {
                    patternCallback.clearInput();
                    reset();
                } else {
                    // resolvePattern yields the shared digits in key order; handleNumberCheck has
                    // already checked that they are non-empty.
                    unlockCallback
                            .onPasswordSubmitted(maxLength, resolvePattern(inputBuffer, firstInput));
                }
            }
        }, 500);
    }

    /**
     * The buffer and indicator empty at once, but input stays disabled for 500 ms, so taps during
     * the shake are dropped.
     */
    private void clearInput() {
        inputBuffer = "";
        indicator.reset();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
                if (mode == 2) {
                    tipText.setText(R.string.guide_try_input_entering);
                }
            }
        }, 500);
    }

    /**
     * True when every position shares exactly one digit; different key counts or an empty side
     * give false.
     */
    private boolean hasUniqueMatch(String inputValue, String compareValue) {
        return !TextUtils.isEmpty(resolvePattern(inputValue, compareValue));
    }

    // Each entry holds the digits of one pressed key; the result is the single digit
    // both entries share at every position, or "" when there is none or more than one
    private String resolvePattern(String input1, String input2) {
        // Example: "123#456" and "3#5" give [3] and [5], so "35"; "123#456" and "3" differ in
        // count and give "".
        String res = "";
        if (TextUtils.isEmpty(input1) || TextUtils.isEmpty(input2)) {
            return res;
        }

        String[] array1 = input1.split("#");
        String[] array2 = input2.split("#");

        if (array1 == null || array2 == null || array1.length != array2.length) {
            return res;
        }

        List[] listOfArray1 = new List[array1.length];
        List[] listOfArray2 = new List[array1.length];

        for (int x = 0; x < array1.length; x++) {
            listOfArray1[x] = new ArrayList<Character>();
            listOfArray2[x] = new ArrayList<Character>();

            String item1 = array1[x];
            String item2 = array2[x];

            for (int y = 0; y < item1.length(); y++) {
                listOfArray1[x].add(item1.charAt(y));
            }
            for (int z = 0; z < item2.length(); z++) {
                listOfArray2[x].add(item2.charAt(z));
            }
        }
        for (int x = 0; x < array1.length; x++) {
            List intersect = CollectionUtils.intersect(listOfArray1[x], listOfArray2[x]);
            if (intersect.size() != 1) {
                return "";
            }
            res = res + intersect.get(0);
        }
        return res;
    }

    /**
     * Turns a stored password into the entry form, one character per position: "2580" becomes
     * "2#5#8#0", and "" stays "".
     */
    private String joinWithSeparator(String password) {
        String res = "";
        for (int x = 0; x < password.length(); x++) {
            if (!TextUtils.isEmpty(res)) {
                res = res + "#";
            }
            res = res + password.charAt(x);
        }
        return res;
    }

    /**
     * Splitting "" yields one empty part, so an empty input is counted as 0 explicitly; "123#456"
     * counts 2.
     */
    private int countInputs(String input) {
        String[] array = input.split("#");
        return TextUtils.isEmpty(input) ? 0 : array.length;
    }

    @Override
    public void reset() {
        inputBuffer = "";
        firstInput = "";
        inputStage = 0;
        inputEnabled = true;
        updateNextButton();
        // updatePasswordLength below sets passwordLength again, so in mode 2 it ends at 4, not the
        // configured limit.
        passwordLength = LockerConfig.getPasswordLenLimit();

        patternView.clearPattern();
        updatePasswordLength();
        setupPatternUnlock();
        refreshNumbers(false);
    }

    @Override
    public void setPasswordLength(int passwordNum) {
        reset();
        this.passwordLength = passwordNum;
        indicator.setCountNum(passwordLength);
    }

    /**
     * In stage 0 Next is enabled only from four presses on, whatever passwordLength is; in stage 1
     * it becomes the reset button and is always enabled.
     */
    private void updateNextButton() {
        if (inputStage == 0) {
            // When first text is erased, disable next button
            if (TextUtils.isEmpty(inputBuffer)) {
                nextButton.setImageResource(R.drawable.ic_next_un_enabled);
                nextButton.setEnabled(false);
                return;
            }
            int num = countInputs(inputBuffer);
            if (num < 4) {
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

    public void onDeleteClick() {
        if (!inputEnabled) {
            return;
        }
        if (inputBuffer.length() > 0) {
            // Removes the last group: "123#456" becomes "123", and a single group empties the
            // buffer; an empty buffer stays empty.
            int idx = inputBuffer.lastIndexOf("#");
            if (idx != -1) {
                inputBuffer = inputBuffer.substring(0, idx);
            } else {
                inputBuffer = "";
            }
        }
        indicator.setIndext(countInputs(inputBuffer));
        // Only mode 0 updates Next here; the tip falls back to the current stage's prompt once the
        // buffer is empty.
        if (mode == 0) {
            if (TextUtils.isEmpty(inputBuffer)) {
                if (inputStage == 0) {
                    tipText.setText(R.string.number_password_tip6);
                } else {
                    tipText.setText(R.string.number_password_tip2);
                }
            }
            updateNextButton();
        } else if (mode == 2) {
            if (TextUtils.isEmpty(inputBuffer)) {
                tipText.setText(R.string.guide_try_input_entering);
            }
        }
    }

    /**
     * Stage 0 saves the entry as firstInput and shuffles the keys for the second entry; stage 1
     * with input enabled starts over with reset, then shuffles the new layout. In stage 1 with
     * input disabled only the button, indicator and step callback update.
     */
    public void onNextClick() {
        if (inputStage == 0) {
            firstInput = inputBuffer;
            inputBuffer = "";
            tipText.setText(R.string.number_password_tip2);
            refreshNumbers(true);
            inputStage++;
        } else if (inputStage == 1 && inputEnabled) {
            reset();
            tipText.setText(R.string.number_password_tip1);
            refreshNumbers(true);
        }

        updateNextButton();
        indicator.reset();

        // onStep is reported on every call, whichever branch ran.
        if (unlockCallback != null) {
            unlockCallback.onStep(maxLength);
        }
    }

    @Override
    public void setTipVisibility(int gone) {
        if (tipText != null) {
            tipText.setVisibility(gone);
        }
    }

    @Override
    public void setInputView(PinVerifier pinVerifier) {
        this.passwordCallback = pinVerifier;
    }

    @Override
    public void setResultCallback(PinResultCallback pinResultCallback) {
        this.unlockCallback = pinResultCallback;
    }

    @Override
    public boolean onLongClick(View view) {
        if (mode != 0) {
            openAppChooser();
        }
        return false;
    }

    private void openAppChooser() {
        new ShortcutsCover().show();
    }

    /**
     * Any IntHolder event on the bus reloads both shortcut icons on the main thread; the event's
     * value is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder event) {
        updateShortcut1Icon(ShortcutsDao.getIns().getApp(1));
        updateShortcut2Icon(ShortcutsDao.getIns().getApp(2));
    }

    /**
     * A missing shortcut shows the add icon; otherwise the app's icon is loaded by package name.
     * The background is cleared in both cases.
     */
    private void updateShortcut1Icon(ShortcutsApp shortcut) {
        if (shortcut == null) {
            pinView1.getShortcutIcon().setBackgroundResource(0);
            pinView1.getShortcutIcon().setImageResource(R.drawable.ic_add);
        } else {
            pinView1.getShortcutIcon().setBackgroundResource(0);
            Drawable appIcon = PackageUtils.getAppIcon(shortcut.getPackageName());
            pinView1.getShortcutIcon().setImageDrawable(appIcon);
        }
    }

    private void updateShortcut2Icon(ShortcutsApp shortcut) {
        if (shortcut == null) {
            LogUtils.logError("zst", "R is null");
            pinView2.getShortcutIcon().setBackgroundResource(0);
            pinView2.getShortcutIcon().setImageResource(R.drawable.ic_add);
        } else {
            pinView2.getShortcutIcon().setBackgroundResource(0);
            Drawable appIcon = PackageUtils.getAppIcon(shortcut.getPackageName());
            pinView2.getShortcutIcon().setImageDrawable(appIcon);
        }
    }

}
