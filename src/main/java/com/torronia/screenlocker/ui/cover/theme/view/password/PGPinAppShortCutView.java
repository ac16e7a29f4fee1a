/*
 * Drives a PIN screen with four keys that each show a group of three digits, two app-shortcut keys
 * and an optional pattern grid, in one of three modes: setting a password, unlocking, or a guided
 * trial entry. Each key press appends that key's digits to input as a "#"-separated group. The
 * real digits are recovered by matching each group against the group at the same position in a
 * second string, either the expected password or an earlier entry. Results go out through the
 * checker, setter or guide callbacks, mostly after a 500 ms delay, and clearPassword resets the
 * shared input, savedInput, pinIndexes, stage and acceptInput between attempts. EventBus
 * registration follows the root view's window attachment so the shortcut icons stay current.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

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
import com.torronia.screenlocker.operator.event.ShortcutsAppChangeEvent;
import com.torronia.screenlocker.ui.cover.CoverShortcutsPlugin;
import com.torronia.screenlocker.ui.cover.theme.view.password.indicator.Indicator;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ICheckPassword;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IKeyboard;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPGPinGuide;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPasswordManager;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ISettingPassword;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the keyboard for its four PGPinView keys and as the password manager other code drives
 * through clearPassword, setMode and the register methods.
 */
public class PGPinAppShortCutView implements View.OnClickListener, View.OnLongClickListener, IKeyboard, IPasswordManager {
    private ISettingPassword passwordSetter;
    private ICheckPassword passwordChecker;
    private IPGPinGuide guide;

    private Indicator indicator; // 指示键盘输入密码的指示器
    private PgPatternKeyboardView patternKeyboard; // 九宫格密码
    /**
     * The four digit keys; the array index is the position each key reports and the slot
     * refreshNumbers fills, so refreshNumbers needs at most four groups.
     */
    private PGPinView[] pinViews = new PGPinView[4];
    /**
     * Labelled "-1" so the pattern grid reports it as a negative value, which the pattern listener
     * reads as shortcut slot 1; secondShortcutView uses "-2" for slot 2.
     */
    PGPinView firstShortcutView;
    PGPinView secondShortcutView;
    /**
     * Digit groups last built from the stored password, kept so onNextPressed can reshuffle them
     * without regenerating.
     */
    private List[] numberLists; // 缓存每个键盘对应的数字

    private TextView tipText;
    private ImageView nextImage;

    private int stage; // 当前阶段：0为首次输入，1为二次输入
    /**
     * Digit count that ends an entry: 4 in guide mode, otherwise LockerConfig's length limit; in
     * setup mode reaching it advances to the next stage.
     */
    private int passwordLength;

    private int mode = 1; // 0为设置密码，1为解锁，2为引导试输入
    /**
     * Passed back in every checker and setter callback; with layoutType == 1 the value 3 selects
     * the alternate indicator.
     */
    private int pageId = 4;
    private int layoutType = 0;
    /**
     * Positions of the pressed keys, in the same order as the groups in input; deleteLast trims
     * both together.
     */
    private List<Integer> pinIndexes = new ArrayList<Integer>();
    /**
     * Groups of key digits joined by "#", for example "123#456" after two presses.
     */
    private String input = ""; // 此次用户在输入框输入的
    private String savedInput = "";// 前一次在输入框输入的
    /**
     * Set to false as soon as an entry is judged, and set back to true by resetInput's delayed
     * task or by clearPassword.
     */
    private boolean acceptInput = true; // 是否接受输入

    private View rootView;

    /**
     * Builds everything at once, so the root view must already contain every id that initViews
     * looks up.
     */
    PGPinAppShortCutView(View rootView, int mode, int pageId, int layoutType) {
        this.mode = mode;
        this.pageId = pageId;
        this.layoutType = layoutType;
        this.rootView = rootView;
        this.initViews();
    }

    private void initViews() {
        // Registers here and again on attach only when not yet registered, because EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reached only after a detach has unregistered this object; the icons are reloaded
                // because any change events sent while detached were missed.
                if (!EventBus.getDefault().isRegistered(PGPinAppShortCutView.this)) {
                    EventBus.getDefault().register(PGPinAppShortCutView.this);
                    updateFirstShortcut(ShortcutsDao.getIns().getApp(1));
                    updateSecondShortcut(ShortcutsDao.getIns().getApp(2));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(PGPinAppShortCutView.this))
                    EventBus.getDefault().unregister(PGPinAppShortCutView.this);
            }
        });
        nextImage = (ImageView) rootView.findViewById(R.id.img_next);
        patternKeyboard = (PgPatternKeyboardView) rootView.findViewById(R.id.pin_ppv_container);
        firstShortcutView = (PGPinView) rootView.findViewById(R.id.view_num1);
        // The negative label is what the pattern listener later parses to tell shortcut cells from
        // digit cells.
        firstShortcutView.setNumbers("-1");
        updateFirstShortcut(ShortcutsDao.getIns().getApp(1));

        secondShortcutView = (PGPinView) rootView.findViewById(R.id.view_num2);
        updateSecondShortcut(ShortcutsDao.getIns().getApp(2));
        secondShortcutView.setNumbers("-2");

        pinViews[0] = (PGPinView) rootView.findViewById(R.id.view_num3);
        pinViews[1] = (PGPinView) rootView.findViewById(R.id.view_num4);
        pinViews[2] = (PGPinView) rootView.findViewById(R.id.view_num5);
        pinViews[3] = (PGPinView) rootView.findViewById(R.id.view_num6);
        // Each key sends its presses to onKeyPressed along with its own index.
        pinViews[0].setKeyBoard(this, 0);
        pinViews[1].setKeyBoard(this, 1);
        pinViews[2].setKeyBoard(this, 2);
        pinViews[3].setKeyBoard(this, 3);
        // Shortcut taps and long presses are wired only in unlock mode.
        if (mode == 1) {
            firstShortcutView.setOnClickListener(this);
            firstShortcutView.setOnLongClickListener(this);
            secondShortcutView.setOnClickListener(this);
            secondShortcutView.setOnLongClickListener(this);
        }
        tipText = (TextView) rootView.findViewById(R.id.edit_tip);

        // Page 3 with layout type 1 uses a separate indicator view; every other combination uses
        // the default one.
        if (pageId == 3 && layoutType == 1) {
            indicator = (Indicator) rootView.findViewById(R.id.pin_indicator_point_other);
        } else {
            indicator = (Indicator) rootView.findViewById(R.id.pin_indicator_point);
        }
        ((View) indicator).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.img_delete).setOnClickListener(this);
        rootView.findViewById(R.id.img_next).setOnClickListener(this);

        // Fills the keys from the stored password's groups before any input arrives.
        refreshNumbers(false);

        // Each mode sets its own starting tip, and only unlock mode gets the pattern grid.
        if (mode == 0) {
            tipText.setText(R.string.number_password_tip6);
        } else if (mode == 2) {
            tipText.setText(R.string.guide_try_input_entering);
        } else {
            tipText.setText(R.string.number_password_tip1);
            //加载九宫格
            setupPatternKeyboard();
        }

        // 设置指示器
        setupIndicator();
        updateNextButton();
        FontManager.setFontB(PGApp.getContext(), tipText);
    }

    /**
     * Guide mode always uses four digits; the other modes read the limit, and the indicator is
     * resized and emptied to match.
     */
    private void setupIndicator() {
        if (mode == 2) {
            passwordLength = 4;
        } else {
            passwordLength = LockerConfig.getPasswordLenLimit();
        }
        indicator.setCountNum(passwordLength);
        indicator.reset();
    }

    /**
     * Runs again from clearPassword, so switching the pattern setting in LockerConfig takes effect
     * on the next reset.
     */
    private void setupPatternKeyboard() {
        if (mode != 1) {
            return;
        }
        if (LockerConfig.getTorroniaPatternStatus()) {
            patternKeyboard.setPatternEnable(true);
            patternKeyboard.setHideLine(LockerConfig.isHideLockerLine());
            patternKeyboard.setOnPatternDetectedListener(new PgPatternKeyboardView.OnPatternDetectedListener() {
                @Override
                public void onPatternDetected(String pattern, List<Integer> indexes) {
                    if (passwordChecker == null) {
                        return;
                    }
                    // Splits the pattern into values; for example "-1#3#5#7" gives p = "3#5#7" and
                    // shortcut = "-1". A value that is not an integer makes parseInt throw.
                    String[] list = pattern.split("#");
                    final int size = list.length;
                    StringBuilder p = new StringBuilder();
                    String shortcut = "0";

                    for (int i = 0; i < size; i++) {
                        String str = list[i];

                        if (Integer.parseInt(str) >= 0) {
                            p.append(str);
                            p.append("#");
                        } else {
                            shortcut = str;
                        }
                    }
                    // Drops the trailing "#" left by the loop; a pattern made only of shortcut
                    // cells leaves p empty.
                    if (p.length() > 0) {
                        p.deleteCharAt(p.length() - 1);
                    }

                    ShortcutsApp app = null;
                    if (TextUtils.equals(shortcut, "-1")) {
                        app = ShortcutsDao.getIns().getApp(1);
                    } else if (TextUtils.equals(shortcut, "-2")) {
                        app = ShortcutsDao.getIns().getApp(2);
                    }

                    // The grid positions are saved before verification, so they are stored whether
                    // the pattern passes or fails.
                    LockerConfig.setPgKeyboardIndex(shiftIndexes(indexes));
                    // 验证密码，如果跟上次输入的相符合，则成功
                    if (verifyPassword(p.toString(), passwordChecker.getPassword())) {
                        // On success the chosen shortcut's package is reported first, and only
                        // when the slot holds an app with a package name; the check is then
                        // reported with kind 1.
                        acceptInput = false;
                        if (app != null && !TextUtils.isEmpty(app.getPackageName())) {
                            passwordChecker.onPasswordEntered(app.getPackageName());
                        }
                        passwordChecker.onPasswordChecked(pageId, 1);
                    } else {
                        acceptInput = false;
                        // On failure the indicator shakes; onInputChanged fires only when the
                        // pattern contained digit cells, so touching only a shortcut cell is not
                        // counted.
                        Utils.shakeView(PGApp.getContext(), (View) indicator);
                        if (!TextUtils.isEmpty(p.toString())) {
                            passwordChecker.onInputChanged(pageId, 1);
                        }
                    }
                    // Both outcomes regenerate the keys and clear all state, and clearPassword
                    // also turns acceptInput back on.
                    refreshNumbers(false);
                    clearPassword();
                }
            });
        } else {
            patternKeyboard.setPatternEnable(false);
        }
    }

    /**
     * 由于快捷方式占了2个POS，所以需要调整所有位置
     */
    private List<Integer> shiftIndexes(List<Integer> indexes) {
        // Grid positions 0 and 1 are the shortcut cells, so they are dropped and the rest move
        // down by two: [0, 3, 5] becomes [1, 3].
        List<Integer> values = new ArrayList<>();
        for (Integer index : indexes) {
            if (index >= 2) {
                values.add(Math.max(0, index - 2));
            }
        }
        return values;
    }

    /**
     * 验证密码是否匹配
     */
    private boolean verifyPassword(String input, String password) {
        // With no stored password, any pattern counts as correct.
        if (TextUtils.isEmpty(password)) {
            return true;
        }
        return PGPinAlgorithm.isPathMatch(input, password);
    }

    /**
     * With false, the groups are rebuilt from the stored password and cached; with true, the
     * cached groups are shuffled. Each list must hold at least three values for the key label.
     */
    void refreshNumbers(boolean reshuffle) {
        List[] lists = null;
        if (!reshuffle) {
            lists = PGPinAlgorithm.generatePattern(LockerConfig.getPassword());
            numberLists = lists;
        } else {
            lists = PGPinAlgorithm.shuffleGroups(numberLists);
        }
        for (int i = 0; i < lists.length; i++) {
            List list = lists[i];
            pinViews[i].setNumbers("" + list.get(0) + list.get(1) + list.get(2));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                this.deleteLast();
                break;
            case R.id.img_next:
                this.onNextPressed();
                break;
            case R.id.view_num1:
                // A slot that already holds an app does nothing on a tap; only an empty slot opens
                // the shortcut picker.
                if (mode == 1 && ShortcutsDao.getIns().getApp(1) == null)
                    openShortcuts();
                break;
            case R.id.view_num2:
                if (mode == 1 && ShortcutsDao.getIns().getApp(2) == null)
                    openShortcuts();
                break;
        }
    }

    @Override
    public void onKeyPressed(String str, int pin) {
        // Presses are ignored while a result or reset is pending.
        if (!acceptInput) {
            return;
        }
        // A "#" goes in only between groups, so input never starts with a separator.
        if (input.length() > 0) {
            input += "#";
        }
        pinIndexes.add(pin);

        input += str;
        // The digit count is the number of groups, not the string length: "123#456" counts as 2.
        int len = countDigits(input);
        indicator.setIndext(len);

        if (mode == 1) {
            // 输入了指定长度，核对是否匹配
            handleCheckInput(len);

        } else if (mode == 2) {
            handleGuideInput(len);
        } else {
            handleSetupInput(len);
        }
    }

    /**
     * 正在设置密码
     */
    private void handleSetupInput(int inputLength) {
        // Without a registered setter, presses still build input but nothing is judged.
        if (passwordSetter == null) {
            return;
        }
        updateNextButton();
        // At stage 0 savedInput is empty and counts as 0 digits, so the first entry always takes
        // this branch and advances once passwordLength digits are in. At stage 1 a comparison is
        // made only when the second entry reaches the first entry's length.
        if (countDigits(savedInput) != inputLength) {
            // 输入长度与上次输入不同，不做核对
            if (inputLength == passwordLength) {
                // 输入达到密码长度上限时，自动进入下一步
                onNextPressed();
            }
            return;
        }
        // 验证回填的可能性
        if (stage == 1 && canRecover(savedInput, input)) {
            // A successful recovery hands the combined password to the setter after a delay.
            acceptInput = false;
            scheduleResult(0);
        } else {
            // On a mismatch only the second entry is cleared; savedInput is kept so the user can
            // try the second entry again.
            acceptInput = false;
            resetInput();
        }
    }

    /**
     * 展示引导输入4个数字
     */
    private void handleGuideInput(int inputLength) {
        // Guide input is ignored until setGuide has been called.
        if (guide == null) {
            return;
        }
        String guideText = guide.getGuideText();
        // The guide text holds plain digits, so its character count is compared with the number of
        // groups entered.
        if (inputLength != guideText.length()) {
            return;
        }

        // Converts the text to the same "#" form as input, for example "4821" becomes "4#8#2#1",
        // so groups can be matched position by position.
        guideText = joinDigits(guideText);
        // 验证回填的可能性
        if (canRecover(input, guideText)) {
            acceptInput = false;
            scheduleResult(2);

        } else {
            acceptInput = false;
            // A wrong guided entry rebuilds the keys, clears input, hides the guide and shakes the
            // indicator.
            refreshNumbers(false);
            resetInput();
            guide.hideGuide();
            Utils.shakeView(PGApp.getContext(), (View) indicator);
        }
    }

    /**
     * 核对输入的密码是否正确
     *
     * @param inputLength 当前输入长度
     */
    private void handleCheckInput(int inputLength) {
        // Without a checker, input builds up but is never judged.
        if (passwordChecker == null) {
            return;
        }
        String password = passwordChecker.getPassword();
        // The stored password is plain digits, so its length is the number of groups the entry
        // needs before it is checked.
        if (password == null || inputLength != password.length()) {
            return;
        }

        password = joinDigits(password);
        // 保存键盘位置
        LockerConfig.setPgKeyboardIndex(pinIndexes);
        // The entry passes when every pressed group and the password digit at the same position
        // yield exactly one common element.
        if (canRecover(input, password)) {
            acceptInput = false;
            scheduleResult(1);
            // This second delayed task regenerates the keys at the same 500 ms mark as the success
            // callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshNumbers(false);
                }
            }, 500);
        } else {
            acceptInput = false;
            refreshNumbers(false);
            resetInput();
            Utils.shakeView(PGApp.getContext(), (View) indicator);
            // Kind 0 marks a failure from the digit keys; the pattern path reports kind 1.
            passwordChecker.onInputChanged(pageId, 0);
        }
    }

    /**
     * Action 1 reports an unlock, 2 shows the guide, and any other value reports the recovered
     * setup password; the 500 ms delay lets the last indicator dot show first.
     */
    private void scheduleResult(final int action) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (action == 1) {
                    passwordChecker.onPasswordChecked(pageId, 0);
                    clearPassword();
                } else if (action == 2) {
                    guide.showGuide();
                    clearPassword();

                } else {
                    // acceptInput stays false after this call, so further input waits until the
                    // caller runs clearPassword.
                    passwordSetter.onSettingResult(pageId, recoverPassword(input, savedInput));
                }
            }
        }, 500);
    }

    /**
     * 重置当前输入
     */
    private void resetInput() {
        // Clears only the current entry; savedInput and stage are kept.
        input = "";
        pinIndexes.clear();
        indicator.reset();
        // Input resumes after 500 ms, which gives the shake animation time to play before new
        // presses count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                acceptInput = true;
                if (mode == 2) {
                    tipText.setText(R.string.guide_try_input_entering);
                }
            }
        }, 500);
    }

    /**
     * 验证两次输入的密码，是符合回填的条件
     */
    private boolean canRecover(String input, String saved) {
        // Recovery succeeds only when it yields a non-empty password.
        return !TextUtils.isEmpty(recoverPassword(input, saved));
    }

    /**
     * 回填回密码
     *
     * @return 如果没有找到，则为空，否则为密码
     */
    private String recoverPassword(String input, String saved) {

        // Null or empty inputs give "". Otherwise each position contributes the single element
        // PGPinSetOpt.intersect returns for the two groups, and the elements are concatenated in
        // order.
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(saved)) {

            String[] inputList = input.split("#");
            String[] savedList = saved.split("#");

            String password = "";

            // A different number of groups, as in "1#2" against "1#2#3", skips matching and
            // returns the still-empty password.
            if (inputList != null && savedList != null && inputList.length == savedList.length) {
                List<Character>[] inputGroups = new List[inputList.length];
                List<Character>[] savedGroups = new List[inputList.length];

                // Breaks each group into single characters so the groups can be compared as
                // collections.
                for (int i = 0; i < inputList.length; i++) {

                    inputGroups[i] = new ArrayList<Character>();
                    savedGroups[i] = new ArrayList<Character>();

                    String inputStr = inputList[i];
                    String savedStr = savedList[i];

                    for (int j = 0; j < inputStr.length(); j++) {
                        inputGroups[i].add(inputStr.charAt(j));
                    }

                    for (int j = 0; j < savedStr.length(); j++) {
                        savedGroups[i].add(savedStr.charAt(j));
                    }
                }


                for (int i = 0; i < inputList.length; i++) {
                    List result = PGPinSetOpt.intersect(inputGroups[i], savedGroups[i]);
                    // Zero or several elements at any one position make the whole result empty,
                    // not partial.
                    if (result.size() != 1) {
                        return "";
                    }
                    password += result.get(0);
                }
                return password;
            }

            return password;
        }
        return "";
    }

    /**
     * 将数字字符串设置成可解析的字符串
     */
    private String joinDigits(String digits) {
        // Places "#" between the characters: "1234" becomes "1#2#3#4".
        String p = "";
        for (int i = 0; i < digits.length(); i++) {
            if (!TextUtils.isEmpty(p)) {
                p += "#";
            }
            p += digits.charAt(i);
        }
        return p;
    }

    /**
     * 计算输入的位数
     *
     * @param input 输入字符串，例：1#2#3
     * @return 例：返回3
     */
    private int countDigits(String input) {
        // Splitting "" returns one empty element, so the empty case is tested separately to return
        // 0.
        String[] list = input.split("#");
        return TextUtils.isEmpty(input) ? 0 : list.length;
    }

    /**
     * Returns every mode to a fresh first entry: both entries, positions, stage and the next
     * button are reset, and the pattern grid and keys are rebuilt.
     */
    @Override
    public void clearPassword() {
        input = "";
        savedInput = "";
        pinIndexes.clear();
        stage = 0;
        acceptInput = true;
        this.updateNextButton();
        // The length is reloaded here, but setupIndicator then sets it again, to 4 in guide mode.
        passwordLength = LockerConfig.getPasswordLenLimit();
        patternKeyboard.reset();
        setupIndicator();
        // Reinstalls the pattern listener after the grid reset, following the current LockerConfig
        // setting.
        setupPatternKeyboard();
        refreshNumbers(false);

    }

    /**
     * Clears first, then uses its argument as the password length and indicator size; the mode
     * field is left unchanged.
     */
    @Override
    public void setMode(int mode) {
        clearPassword();
        passwordLength = mode;
        indicator.setCountNum(passwordLength);
    }

    /**
     * At stage 0 the button is enabled only once four or more digits are entered. At stage 1 it
     * always shows the reset icon and stays enabled.
     */
    private void updateNextButton() {
        if (stage == 0) {

            // 如果密码为空，则关闭按键
            if (TextUtils.isEmpty(input)) {
                nextImage.setImageResource(R.drawable.ic_next_un_enabled);
                nextImage.setEnabled(false);
            } else if (countDigits(input) < 4) {
                nextImage.setImageResource(R.drawable.ic_next_un_enabled);
                nextImage.setEnabled(false);
            } else {
                nextImage.setEnabled(true);
                nextImage.setImageResource(R.drawable.ic_next_in_enabled);
            }
        } else {
            nextImage.setImageResource(R.drawable.ic_reset_password);
            nextImage.setEnabled(true);
        }
    }

    /**
     * Removes the last group, for example "123#456" becomes "123" and "123" becomes "". The call
     * is ignored while a result is pending.
     */
    public void deleteLast() {
        if (!acceptInput) {
            return;
        }
        if (input.length() > 0) {
            int index = input.lastIndexOf("#");
            if (index != -1) {
                input = input.substring(0, index);
            } else {
                input = "";
            }
        }

        // Keeps pinIndexes in step with the groups removed from input.
        if (pinIndexes.size() > 0) {
            pinIndexes.remove(pinIndexes.size() - 1);
        }
        indicator.setIndext(countDigits(input));

        // In setup mode an empty entry restores the tip for the current stage. In guide mode it
        // restores the guide tip.
        if (mode == 0) {

            if (TextUtils.isEmpty(input)) {
                if (stage == 0) {
                    tipText.setText(R.string.number_password_tip6);
                } else {
                    tipText.setText(R.string.number_password_tip2);
                }
            }
            updateNextButton();
        } else if (mode == 2) {
            if (TextUtils.isEmpty(input)) {
                tipText.setText(R.string.guide_try_input_entering);
            }
        }
    }

    /**
     * At stage 0 it stores the first entry and starts the second. At stage 1 it restarts setup
     * from scratch, but only while input is still accepted.
     */
    public void onNextPressed() {
        if (stage == 0) {
            // 点击next键进入二次设置界面
            savedInput = input;
            input = "";
            tipText.setText(R.string.number_password_tip2);
            // Shuffling the cached groups presents the same digits in new groupings, so the second
            // entry can narrow each position down to one digit.
            refreshNumbers(true);
            stage++;

        } else if (stage == 1 && acceptInput) {
            // clearPassword sets stage back to 0 and rebuilds the keys, which are then shuffled
            // once more.
            clearPassword();
            tipText.setText(R.string.number_password_tip1);
            refreshNumbers(true);
        }
        updateNextButton();
        indicator.reset();

        // The setter is told about every press of this button, whichever branch ran.
        if (passwordSetter != null) {
            passwordSetter.onSettingStep(pageId);
        }
    }

    /**
     * The argument is a View visibility value applied to the tip text.
     */
    @Override
    public void setMaxLength(int visibility) {
        if (tipText != null) {
            tipText.setVisibility(visibility);
        }
    }

    @Override
    public void registerCheckListener(ICheckPassword checker) {
        passwordChecker = checker;
    }

    @Override
    public void registerSettingListener(ISettingPassword setter) {
        passwordSetter = setter;
    }

    /**
     * Ignored in setup mode; otherwise a long press on either shortcut key opens the picker
     * whether or not the slot holds an app.
     */
    @Override
    public boolean onLongClick(View v) {
        // 设置模式不支持这种快捷方式
        if (mode == 0) {
            return false;
        }
        openShortcuts();
        // Returning false leaves the long press unconsumed, so Android can still deliver the click
        // on release.
        return false;
    }

    /**
     * Opens the shortcut picker in a new plugin instance on each call.
     */
    private void openShortcuts() {
        final CoverShortcutsPlugin shortcuts = new CoverShortcutsPlugin();
        shortcuts.show();
    }

    /**
     * Runs on the main thread, so both shortcut icons can be updated directly from any slot
     * change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShortcutsAppChangeEvent event) {
        updateFirstShortcut(ShortcutsDao.getIns().getApp(1));
        updateSecondShortcut(ShortcutsDao.getIns().getApp(2));
    }

    /**
     * An empty slot shows the add icon; a filled slot shows its app's icon. The background is
     * cleared in both cases.
     */
    private void updateFirstShortcut(ShortcutsApp app) {
        if (app == null) {
            firstShortcutView.getShortcutIcon().setBackgroundResource(0);
            firstShortcutView.getShortcutIcon().setImageResource(R.drawable.ic_add);

        } else {
            firstShortcutView.getShortcutIcon().setBackgroundResource(0);
            firstShortcutView.getShortcutIcon().setImageDrawable(PackageUtil.getAppIcon(app.getPackageName()));
        }
    }

    private void updateSecondShortcut(ShortcutsApp app) {
        if (app == null) {
            LogUtils.log("zst", "R is null");
            secondShortcutView.getShortcutIcon().setBackgroundResource(0);
            secondShortcutView.getShortcutIcon().setImageResource(R.drawable.ic_add);

        } else {
            secondShortcutView.getShortcutIcon().setBackgroundResource(0);
            secondShortcutView.getShortcutIcon().setImageDrawable(PackageUtil.getAppIcon(app.getPackageName()));
        }
    }

    /**
     * Must be set before guide-mode input, or handleGuideInput ignores every entry.
     */
    void setGuide(IPGPinGuide guide) {
        this.guide = guide;
    }
}
