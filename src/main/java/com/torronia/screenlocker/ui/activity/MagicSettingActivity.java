/*
 * One screen serves four settings, chosen by an integer request code in the launch intent: pattern
 * keypad, second pin pad, shortcuts keypad and power saving. init reads the code, inflates the
 * matching view stub and looks up the shared views. initData then sets the title and texts, and
 * decides whether the switch shows a stored flag or is drawn greyed out. When a mode's
 * prerequisites are not met, the switch is disabled and its surrounding layout becomes clickable,
 * so a tap opens an explanatory dialog instead. Flipping the switch writes the matching
 * LockerConfig flag, and codes 1 to 3 also send a broadcast.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ShortcutsDao;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordTypes;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.SwitchButton;
import com.torronia.screenlocker.ui.views.dialog.callback.DialogActionListener;
import com.torronia.screenlocker.ui.views.shortcut.ShortcutTipDialog;

public class MagicSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, DialogActionListener {
    private TextView pattern1View;
    private TextView pattern2View;
    private TextView statusView;
    private TextView tutorialView;
    private TextView noteView;
    private SwitchButton keypadSwitch;
    private FrameLayout keypadSwitchLayout;

    // 1: pattern keypad, 2: second pin pad, 3: shortcuts keypad, 4: power saving mode
    private int requestCode;


    /**
     * The code travels under the "request_code" extra. Launching without it leaves requestCode at
     * 0, so no stub is inflated and no case in onAppLockerDataReady matches.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, MagicSettingActivity.class);
        intent.putExtra("request_code", requestCode);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_magic_keypad;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // A missing extra keeps the field's default of 0, and getIntExtra also falls back to 0.
        if(intent!=null&&intent.hasExtra("request_code")){
            requestCode = intent.getIntExtra("request_code",0);
        }
        // Inflation has to happen before the lookups below, so that any views living inside the
        // stubbed layout can be found.
        inflateStub(requestCode);
        keypadSwitchLayout = findViewById(R.id.keypad_switch_layout);
        statusView = findViewById(R.id.switch_tv);
        tutorialView = findViewById(R.id.magic_tutorial_tv);
        keypadSwitch = findViewById(R.id.keypad_switch);
        noteView = findViewById(R.id.magic_note_tv);

        pattern1View = findViewById(R.id.pg_pattern_1_tv);
        pattern2View = findViewById(R.id.pg_pattern_2_tv);

        findViewById(R.id.pg_pattern_1_tv);
        findViewById(R.id.pg_pattern_layout);
        keypadSwitch.setOnCheckedChangeListener(this);
        keypadSwitchLayout.setOnClickListener(this);
    }

    @Override
    public void initData(Context context) {
        onAppLockerDataReady();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the tip dialog that onClick may have opened, whenever the screen stops.
        dismissDialog();
    }

    /**
     * Codes 1 to 3 each inflate their own stub. Code 4 and any other value inflate nothing, so
     * code 4 works only with the shared views.
     */
    private void inflateStub(int requestCode) {
        switch (requestCode) {
            case 1:
                ViewStub stub = findViewById(R.id.pg_pattern_layout);
                stub.inflate();
                break;
            case 2:
                ViewStub stub2 = findViewById(R.id.pattern_pw_layout);
                stub2.inflate();
                break;
            case 3:
                ViewStub stub5 = findViewById(R.id.shortcuts_app_layout);
                stub5.inflate();
                break;
            default:
                break;
        }

    }

    /**
     * res is the stored password keyboard type. Codes 1 and 3 show their stored flag only when res
     * is 3 or 4.
     */
    private void onAppLockerDataReady() {
        int res = LockerConfig.getPasswordKeyboard();
        switch (requestCode) {
            case 1:

                setTitle(R.string.pg_pattern_switch_name);
                noteView.setText(getResources().getText(R.string.magic_pg_pattern_desc));
                tutorialView.setText(getResources().getText(R.string.pg_pattern_tutorial));
                pattern1View.setText(getResources().getText(R.string.pg_pattern_tutorial_1));
                pattern2View.setText(getResources().getText(R.string.pg_pattern_tutorial_2));
                // With the prerequisite met, the switch shows the stored pattern flag and the
                // status text turns black. The layout is disabled so that it stops dispatching
                // clicks and the tip dialog cannot open.
                if (res == 3 || res == 4) {
                    keypadSwitch.setCheckedImmediately(LockerConfig.getTorroniaPatternStatus());
                    statusView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                    keypadSwitchLayout.setEnabled(false);
                    if (keypadSwitch.isChecked()) {
                        statusView.setText(R.string.intruders_switch_on);
                    } else {
                        statusView.setText(R.string.intruders_switch_off);
                    }
                } else {
                    onAppLockerDataEmpty();
                }
                break;
            case 2:

                // This sets the status from the switch's state before any restore. It is
                // overwritten below, either by the prerequisite branch or by onAppLockerDataEmpty.
                if (keypadSwitch.isChecked()) {
                    statusView.setText(R.string.intruders_switch_on);
                } else {
                    statusView.setText(R.string.intruders_switch_off);
                }
                noteView.setText(getResources().getText(R.string.magic_shortcuts_app_desc));
                tutorialView.setText(getResources().getText(R.string.double_keypad_tutorial));
                setTitle(R.string.security_second_pin);
                // The second pin pad needs a default mixed-keyboard theme and the app-locker
                // screen opened. Unlike codes 1 and 3, this case ignores res.
                if (isDefaultThemeActive() && LockerConfig.getAppLockerScreenOpenStatus()) {
                    keypadSwitch.setCheckedImmediately(LockerConfig.isOpenSecondPinPad());
                    statusView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                    keypadSwitchLayout.setEnabled(false);
                    if (keypadSwitch.isChecked()) {
                        statusView.setText(R.string.intruders_switch_on);
                    } else {
                        statusView.setText(R.string.intruders_switch_off);
                    }
                } else {
                    onAppLockerDataEmpty();
                }
                break;
            case 3:
                setTitle(R.string.magic_title_shortcuts);
                noteView.setText(getResources().getText(R.string.magic_shortcuts_app_desc));
                tutorialView.setText(getResources().getText(R.string.shortcuts_keypad_tutorial));
                // The shortcuts keypad needs all three: keyboard type 3 or 4, the app-locker
                // screen open, and the pattern flag from code 1 switched on. Unlike cases 1 and 2,
                // this branch leaves the status text colour unchanged.
                if ((res == 3 ||
                        res == 4) &&
                        LockerConfig.getAppLockerScreenOpenStatus()
                        && LockerConfig.getTorroniaPatternStatus()) {
                    keypadSwitch.setCheckedImmediately(LockerConfig.getMagicShortcutsStatus());
                    keypadSwitchLayout.setEnabled(false);
                    if (keypadSwitch.isChecked()) {
                        statusView.setText(R.string.intruders_switch_on);
                    } else {
                        statusView.setText(R.string.intruders_switch_off);
                    }
                } else {
                    onAppLockerDataEmpty();
                }
                break;
            // Power saving has no prerequisite and never calls onAppLockerDataEmpty, so its switch
            // stays enabled. The operating-instruction block is hidden.
            case 4:
                setTitle(R.string.power_saving_mode);
                noteView.setText(getResources().getText(R.string.power_saving_mode_operating_instruction));
                findViewById(R.id.layout_operating_instruction).setVisibility(View.GONE);

                keypadSwitch.setCheckedImmediately(LockerConfig.getPowerSavingSwitch());
                if (keypadSwitch.isChecked()) {
                    statusView.setText(R.string.intruders_switch_on);
                } else {
                    statusView.setText(R.string.intruders_switch_off);
                }
                break;
        }
    }

    /**
     * Sets the blocked state. The switch cannot be toggled, the status reads "off" in grey, and
     * the layout is enabled so that a tap reaches onClick and shows the tip dialog.
     */
    private void onAppLockerDataEmpty() {
        keypadSwitchLayout.setEnabled(true);
        keypadSwitch.setEnabled(false);
        statusView.setTextColor(ContextCompat.getColor(this, R.color.color_security_gray));
        statusView.setText(R.string.intruders_switch_off);
    }


    /**
     * Both conditions must hold: a default theme is stored and the password type is a mixed
     * keyboard.
     */
    private boolean isDefaultThemeActive() {
        return LockerConfig.hasDefaultTheme() && PasswordTypes.isMixedKeyboard();
    }


    /**
     * The status text is updated first, then the config for the current mode. For code 1, turning
     * the pattern off while shortcuts are on shows the shortcut tip, since code 3 depends on the
     * pattern flag. Code 2 also sets the weather slide guide count to 3. For code 3, the first use
     * clears the first-use flag and calls getFirstToolboxApp once. Code 4 saves power saving
     * without a broadcast.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            statusView.setText(R.string.intruders_switch_on);
        } else {
            statusView.setText(R.string.intruders_switch_off);
        }

        switch (requestCode) {
            case 1:
                if(!isChecked&&LockerConfig.getMagicShortcutsStatus()){
                    ShortcutTipDialog.getInstance().show(MagicSettingActivity.this);
                }
                LockerConfig.setTorroniaPatternStatus(isChecked);
                sendBroadcast(new Intent("action_theme_change"));
                break;
            case 2:
                LockerConfig.setOpenSecondPinPad(isChecked);
                sendBroadcast(new Intent("action_second_pin_pad_change"));
                LockerConfig.setWeatherSlideGuideCount(3);
                break;
            case 3:
                sendBroadcast(new Intent("action_key_pad_change"));
                LockerConfig.setMagicShortcutsStatus(isChecked);
                if (LockerConfig.isFirstUseMagicShortcutsKeypad()) {
                    LockerConfig.setFirstUseMagicShortcutsKeypad(false);
                    ShortcutsDao.getIns().getFirstToolboxApp();
                }
                break;
            case 4:
                LockerConfig.enablePowerSaving(isChecked);

                break;
            default:
                break;
        }
    }

    @Override
    public void onSettingClick() {

    }

    @Override
    public void onScreenCameraStatusClick() {

    }

    /**
     * This is reached only while the layout is enabled, which happens after onAppLockerDataEmpty.
     * The dialog text depends on the code: 1 uses the pattern description, 2 and 3 share the
     * shortcuts description, and any other code passes a null note.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keypad_switch_layout:
                // The DialogActionListener callbacks implemented in this class are empty, so
                // dialog actions trigger nothing further here.
                setDialogListener(this);
                //是否开启魔术键盘
                String tipDesStr = getResources().getString(R.string.shortcuts_keypad_tips);
                String noteDesStr = null;
                switch (requestCode) {
                    case 1:
                        noteDesStr = getResources().getString(R.string.magic_pg_pattern_desc);
                        break;
                    case 3:
                    case 2:
                        noteDesStr = getResources().getString(R.string.magic_shortcuts_app_desc);
                        break;
                }

                showDialog(tipDesStr, noteDesStr, null, getResources().getString(R.string.ok));
                break;
        }
    }
}
