/*
 * Drives a numeric keypad split into four groups, used to check or set a PIN and to follow a
 * guide. Each PGPinView shows three digits from groups built by PGPinAlgorithm and reports its
 * presses back through onKeyPressed. onKeyPressed appends each press to a '#'-joined input string
 * and moves the Indicator forward. When the press count reaches the target length, the entry is
 * matched against the guide text (type 2) or the ICheckPassword password, and the result reaches
 * the listener after 500 ms. Listeners are registered after construction, and clearPassword
 * recomputes the target length and reloads the groups, so later state follows them.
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
import com.torronia.screenlocker.ui.cover.theme.view.password.indicator.Indicator;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ICheckPassword;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IKeyboard;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPGPinGuide;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPasswordManager;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ISettingPassword;
import com.torronia.screenlocker.utils.UIUtils;
import com.torronia.screenlocker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pin, 关于输入逻辑的相关代码都在这里
 */
public class PGPinViewManager implements View.OnClickListener, IKeyboard,IPasswordManager{
    /**
     * Mode switch: 2 matches input against the guide text, 1 also enables the pattern keyboard,
     * and any other value such as 0 only checks typed keys.
     */
    private int passwordType = 1;
    private ImageView nextButton;
    private ImageView logoView;
    private TextView tipView;
    private Indicator indicator;
    private PgPatternKeyboardView patternKeyboard;
    private View rootView;

    /**
     * Passed unchanged to listener callbacks; together with layoutMode it also chooses which
     * indicator view is used.
     */
    private int pinCount = 4;
    private int layoutMode = 0;
    /**
     * Always four views, and loadPasswords writes group N to pinViews[N], so there can be at most
     * four groups.
     */
    private PGPinView[] pinViews = new PGPinView[4];
    /**
     * The pin view index of each press, in order, one per '#' segment of inputText; it is saved to
     * LockerConfig when an entry is checked.
     */
    private List<Integer> pinIndexes = new ArrayList<>();
    private List[] passwordLists;
    /**
     * Pressed keys joined by '#', e.g. '3#7#1' after three presses; the number of segments is the
     * entry length.
     */
    private String inputText = "";
    private String firstInput = "";
    /**
     * 0 before the first Next press and 1 after it; clearPassword sets it back to 0.
     */
    private int confirmStep;
    /**
     * Target segment count; a check runs only when the entry has exactly this many segments.
     */
    private int pinLength;
    /**
     * Switched off while a result or error feedback is pending, so extra presses during that time
     * are dropped.
     */
    private boolean inputEnabled = true;
    private IPGPinGuide guide;
    private ISettingPassword settingPassword;
    private ICheckPassword checkPassword;


     /**
      * Views are looked up at once, so rootView must already hold the PIN layout ids.
      */
     PGPinViewManager(View rootView, int passwordType, int pinCount, int layoutMode){
        this.passwordType = passwordType;
        this.pinCount = pinCount;
        this.layoutMode = layoutMode;
        this.rootView = rootView;
        initViews();
    }

    private void initViews(){
        logoView = (ImageView) rootView.findViewById(R.id.pin_iv_logo);
        nextButton = (ImageView) rootView.findViewById(R.id.img_next);
        patternKeyboard = (PgPatternKeyboardView) rootView.findViewById(R.id.pin_ppv_container);
        pinViews[0] = (PGPinView) rootView.findViewById(R.id.view_num1);
        pinViews[1] = (PGPinView) rootView.findViewById(R.id.view_num2);
        pinViews[2] = (PGPinView) rootView.findViewById(R.id.view_num3);
        pinViews[3] = (PGPinView) rootView.findViewById(R.id.view_num4);
        // Each pin view gets its own position, so onKeyPressed can record which group was tapped.
        pinViews[0].setKeyBoard(this, 0);
        pinViews[1].setKeyBoard(this, 1);
        pinViews[2].setKeyBoard(this, 2);
        pinViews[3].setKeyBoard(this, 3);
        tipView = (TextView) rootView.findViewById(R.id.edit_tip);
        // Only the case of a pin count of 3 with layoutMode 1 uses the alternate indicator view.
        if (pinCount == 3 && layoutMode == 1) {
            indicator = (Indicator) rootView.findViewById(R.id.pin_indicator_point_other);
        } else {
            indicator = (Indicator) rootView.findViewById(R.id.pin_indicator_point);
        }
        ((View) indicator).setVisibility(View.VISIBLE);
        setLogoVisibility(layoutMode == 0 ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.img_delete).setOnClickListener(this);
        rootView.findViewById(R.id.img_next).setOnClickListener(this);
        // Building the groups from the stored password here sets passwordLists before any later
        // shuffle needs it.
        loadPasswords(false);
        if (passwordType == 0) {
            tipView.setText(R.string.number_password_tip2);
        } else if (passwordType == 2) {
            tipView.setText(R.string.guide_try_input_entering);
        } else {
            tipView.setText(R.string.number_password_tip1);
            setupPatternKeyboard();
        }
        // No checkPassword is registered yet, so type 0 starts at length 4 until clearPassword
        // recomputes it.
        updatePinLength();
        FontManager.setFontB(PGApp.getContext(), tipView);
    }

    /**
     * Type 2 always uses 4. Type 0 uses the length of the checked password, or 4 when there is
     * none. Other types use the configured limit. The indicator is resized and cleared to match.
     */
    private void updatePinLength() {
        if (passwordType == 2) {
            pinLength = 4;
        } else if (passwordType == 0) {
            if (checkPassword != null && !TextUtils.isEmpty(checkPassword.getPassword())) {
                pinLength = checkPassword.getPassword().length();
            } else {
                pinLength = 4;
            }
        } else {
            pinLength = LockerConfig.getPasswordLenLimit();
        }
        indicator.setCountNum(pinLength);
        indicator.reset();
    }

    /**
     * Only type 1 uses the pattern keyboard, and the listener is attached again on every call,
     * including each clearPassword.
     */
    private void setupPatternKeyboard() {
        if (passwordType != 1) {
            return;
        }
        // When the config flag is off, the pattern keyboard stays disabled and no listener is set.
        if (LockerConfig.getTorroniaPatternStatus()) {
            patternKeyboard.setHideLine(LockerConfig.isHideLockerLine());
            patternKeyboard.setPatternEnable(true);
            patternKeyboard.setOnPatternDetectedListener(new PgPatternKeyboardView.OnPatternDetectedListener() {
                @Override
                public void onPatternDetected(String password, List<Integer> clickIndex) {
                    if (checkPassword == null) {
                        return;
                    }
                    boolean isRight = matchPassword(password, checkPassword.getPassword());
                    // Click indexes are saved whether or not the pattern matched.
                    LockerConfig.setPgKeyboardIndex(clickIndex);
                    if (isRight) {
                        inputEnabled = false;
                        checkPassword.onPasswordChecked(
                                pinCount, 1);
                    } else {
                        inputEnabled = false;
                        Utils.playErrorFeedback(PGApp.getContext(), (View) indicator);
                        checkPassword.onInputChanged(pinCount, 1);
                    }
                    // clearPassword runs at once on both outcomes, so input is re-enabled right
                    // away rather than after a delay.
                    clearPassword();
                }
            });
        } else {
            patternKeyboard.setPatternEnable(false);
        }
    }

    /**
     * An empty stored password accepts any input.
     */
    private boolean matchPassword(String input, String checkPwd) {
        if (TextUtils.isEmpty(checkPwd)) {
            return true;
        }
        return PGPinAlgorithm.matchPattern(input, checkPwd);
    }

    /**
     * false rebuilds the groups from the stored password and keeps them; true shuffles the kept
     * groups, so it needs an earlier false call. A group with fewer than three entries leaves its
     * pin view unchanged. Otherwise its first three entries are shown, e.g. [4, 9, 2] becomes
     * '492'.
     */
    void loadPasswords(boolean change) {
        List[] lists;
        if (!change) {
            lists = PGPinAlgorithm.createNumberGroups(LockerConfig.getPassword());
            passwordLists = lists;
        } else {
            lists = PGPinAlgorithm.shuffleNumberGroups(passwordLists);
        }
        for (int position = 0; position < lists.length; position++) {
            List list = lists[position];
            if (list != null && list.size() >= 3) {
                String number = "" + list.get(0) + list.get(1) + list.get(2);
                pinViews[position].setNumbers(number);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_next:
                this.onNextClicked();
                break;
            case R.id.img_delete:
                this.deleteLast();
                break;
            default:
                break;
        }
    }


    @Override
    public void onKeyPressed(String keyNumber, int index) {
        // The separator goes only between presses, so the first press has no leading '#'.
        if (!inputEnabled) {
            return;
        }
        int charCount;
        if (inputText.length() > 0) {
            inputText = inputText + "#";
        }
        pinIndexes.add(index);
        inputText = inputText + keyNumber;
        charCount = countSegments(inputText);
        indicator.setIndext(charCount);
        if (passwordType == 2) {
            verifyGuess(charCount);
        } else {
            verifyPin(charCount);
        }
    }

    /**
     * Does nothing until the entry length equals the length of the guide text. The guide text is
     * encoded before being matched with the raw input. A match shows the guide after 500 ms. A
     * miss rebuilds the groups, resets input and hides the guide.
     */
    private void verifyGuess(int charCount) {
        if (guide == null) {
            return;
        }
        String guideText = guide.getGuideText();
        if (charCount != guideText.length()) {
            return;
        }

        guideText = PGPinAlgorithm.encodePassword(guideText);
        boolean isRight = PGPinAlgorithm.matchInput(inputText, guideText);
        if (isRight) {
            inputEnabled = false;
            notifyResultDelayed(2);
        } else {
            inputEnabled = false;
            loadPasswords(false);
            resetInput();
            guide.hideGuide();
            Utils.playErrorFeedback(PGApp.getContext(), (View) indicator);
        }
    }

    /**
     * Waits until the segment count equals the stored password's length; e.g. a four-character
     * password is checked on the fourth press. Press indexes are saved before matching.
     */
    private void verifyPin(int charCount) {
        if (checkPassword == null) {
            return;
        }
        String password = checkPassword.getPassword();
        if (password == null || charCount != password.length()) {
            return;
        }
        String md5 = PGPinAlgorithm.encodePassword(password);
        LockerConfig.setPgKeyboardIndex(pinIndexes);
        boolean isRight = PGPinAlgorithm.matchInput(inputText, md5);
        if (isRight) {
            inputEnabled = false;
            notifyResultDelayed(1);
            // The groups are rebuilt 500 ms after success, at the same time as the delayed result
            // callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPasswords(false);
                }
            }, 500);
        } else {
            inputEnabled = false;
            loadPasswords(false);
            resetInput();
            Utils.playErrorFeedback(PGApp.getContext(), (View) indicator);
            // A failed typed entry is reported with mode 0, while the pattern keyboard reports
            // with 1.
            checkPassword.onInputChanged(pinCount, 0);
        }
    }

    /**
     * Type 2 needs guide set and any other type needs checkPassword set, because the runnable
     * calls them without a null check. Both paths end in clearPassword, which re-enables input.
     */
    private void notifyResultDelayed(final int type) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == 2) {
                    guide.showGuide();
                    clearPassword();
                } else {
                    checkPassword.onPasswordChecked(pinCount, 0);
                    clearPassword();
                }
            }
        }, 500);
    }

    /**
     * Clears the entry at once but re-enables input only after 500 ms, so presses during error
     * feedback are dropped; type 0 then shows a mismatch toast.
     */
    private void resetInput() {
        inputText = "";
        pinIndexes.clear();
        indicator.reset();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
                if (passwordType == 2) {
                    tipView.setText(R.string.guide_try_input_entering);
                } else if (passwordType == 0) {
                    UIUtils.showShortToastRes(R.string.pin_does_not_match);
                }
            }
        }, 500);
    }

    private int countSegments(String text) {
        String[] numbers = text.split("#");
        // Splitting '' gives one empty element, so the empty case is forced to 0; '3#7#1' gives 3.
        return TextUtils.isEmpty(text) ? 0 : numbers.length;
    }

    /**
     * Returns everything to its starting state: the entry, first input and step are cleared and
     * input is enabled. The pattern is reset, the length is recomputed from the current listener,
     * and the pattern keyboard and groups are rebuilt.
     */
    @Override
    public void clearPassword() {
        inputText = "";
        firstInput = "";
        pinIndexes.clear();
        confirmStep = 0;
        inputEnabled = true;
        patternKeyboard.resetPattern();
        updatePinLength();
        setupPatternKeyboard();
        loadPasswords(false);
    }

    @Override
    public void setMode(int type) {
        clearPassword();
        // The argument becomes the target length and replaces the value clearPassword just
        // computed.
        pinLength = type;
        indicator.setCountNum(pinLength);
    }

    /**
     * Removes the last segment and its index, e.g. '3#7#1' becomes '3#7' and a lone '3' becomes
     * empty. With an empty entry it only refreshes the indicator and tip.
     */
    public void deleteLast() {
        if (inputText.length() > 0) {
            int i = inputText.lastIndexOf("#");
            if (i != -1) {
                inputText = inputText.substring(0, i);
            } else {
                inputText = "";
            }
        }
        if (pinIndexes.size() > 0) {
            pinIndexes.remove(pinIndexes.size() - 1);
        }
        indicator.setIndext(countSegments(inputText));
        if (passwordType == 0) {
            if (TextUtils.isEmpty(inputText)) {
                tipView.setText(R.string.number_password_tip2);
            }
        } else if (passwordType == 2) {
            if (TextUtils.isEmpty(inputText)) {
                tipView.setText(R.string.guide_try_input_entering);
            }
        }
    }

    /**
     * The first press stores the entry as firstInput, moves to step 1 and shuffles the groups. A
     * second press while input is enabled clears everything back to step 0. Both paths reset the
     * indicator and notify the setting listener.
     */
    public void onNextClicked() {
        if (confirmStep == 0) {
            firstInput = inputText;
            inputText = "";
            tipView.setText(R.string.number_password_tip2);
            loadPasswords(true);
            confirmStep++;
        } else if (confirmStep == 1 && inputEnabled) {
            clearPassword();
            tipView.setText(R.string.number_password_tip1);
            // clearPassword has just reloaded the groups from the stored password; this call
            // shuffles them again.
            loadPasswords(true);
        }
        indicator.reset();
        if (settingPassword != null) {
            settingPassword.onSettingStep(pinCount);
        }
    }

    /**
     * 设置密码位数提示控件的可见性
     *
     * @param visibility {@link View#VISIBLE View.VISIBLE},
     *                   {@link View#INVISIBLE View.INVISIBLE},
     *                   or {@link View#GONE View.GONE}.
     */
    @Override
    public void setMaxLength(int visibility) {
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }

    public void setLogoVisibility(int visibility){
        if (logoView != null) {
            logoView.setVisibility(visibility);
        }
    }

    /**
     * 注册验证密码监听
     *
     * @param checkPwd The listener will be invoked whenever password is checked.
     * @see ICheckPassword
     */
    @Override
    public void registerCheckListener(ICheckPassword checkPwd) {
        this.checkPassword = checkPwd;
    }

    /**
     * 注册设置密码监听
     *
     * @param settingPwd The listener will be invoked whenever password is setted.
     * @see ISettingPassword
     */
    @Override
    public void registerSettingListener(ISettingPassword settingPwd) {
        this.settingPassword = settingPwd;
    }

    /**
     * Needed for type 2; without it, verifyGuess returns early.
     */
    void setGuide(IPGPinGuide guide) {
        this.guide = guide;
    }

}
