/*
 * Shows the settings screen, with two switches stored in LockerConfig and three tap targets. The
 * close target toggles the locker. When the locker is off, tapping it turns the locker on and
 * starts ScreenLockerService. When it is on, tapping it opens a disable-confirmation dialog. The
 * dialog's skip action goes to password verification if a password exists; otherwise it turns the
 * locker off, opens StartAppActivity and finishes. Changing the status-bar switch also broadcasts
 * a theme change.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.SwitchButton;
import com.torronia.screenlocker.ui.views.dialog.DisableLockerDialog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchButton stateBarSwitch;
    private SwitchButton hourSwitch;
    private DisableLockerDialog lockConfirmDialog;

    public static void start(Context context) {
        CoverUtils.startActivitySafely(context, new Intent(context, SettingsActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void init() {
        stateBarSwitch = (SwitchButton) findViewById(R.id.more_sb_state_bar);
        hourSwitch = (SwitchButton) findViewById(R.id.sb_hour);
        setClickListenersById(this, new int[]{R.id.more_tv_weather, R.id.more_tv_myinfo, R.id.close_pg_tv});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.setting);
        // Each switch gets its saved state before the listener is attached, so loading the screen
        // doesn't trigger onCheckedChanged writes or broadcasts.
        stateBarSwitch.setCheckedImmediately(LockerConfig.getIsHideStateBar());
        stateBarSwitch.setOnCheckedChangeListener(this);

        hourSwitch.setCheckedImmediately(LockerConfig.getHoursSystem());
        hourSwitch.setOnCheckedChangeListener(this);
    }



    private void onSettingClick() {
        // When the locker is off, tapping enables it at once; when it is on, turning it off always
        // goes through the confirmation dialog.
        if(!LockerConfig.getLockOpen()) {
            onScreenCameraStatusClick();
        } else {
            onAppLockerDataEmpty();
        }
    }

    private void onScreenCameraStatusClick() {
        LockerConfig.setLockOpen(true);
        ScreenLockerService.start(this);
    }

    private void onAppLockerDataReady() {
        LockerConfig.setLockOpen(false);
        ScreenLockerService.stop(this);
    }

    private void onAppLockerDataEmpty() {
        // A second tap while the dialog is showing does nothing; otherwise the same dialog
        // instance is reused and its listener is set again.
        if (lockConfirmDialog == null || !lockConfirmDialog.isShowing()) {
            if (lockConfirmDialog == null) {
                lockConfirmDialog = new DisableLockerDialog(this);
            }

            lockConfirmDialog.setListener(new DisableLockerDialog.DisableLockerListener() {
                @Override
                public void onSkip() {
                    // With a password set, turning the locker off is handed to
                    // VerifyPasswordActivity with target 1, and this screen stays open; without
                    // one, the locker is stopped here. Either way the dialog is dismissed.
                    if (LockerConfig.hadPassword()) {
                        VerifyPasswordActivity.startWithTarget(SettingsActivity.this, LockerConfig.getPasswordKeyboard(), 1);
                    } else {
                        onAppLockerDataReady();
                        StartAppActivity.start(SettingsActivity.this);
                        finish();
                    }
                    lockConfirmDialog.dismiss();
                }
            });
            lockConfirmDialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.more_sb_state_bar:
                LockerConfig.setIsHideStateBar(isChecked);
                // Only the status-bar setting broadcasts action_theme_change so receivers can
                // re-apply it; the hour-format setting is only saved.
                sendBroadcast(new Intent("action_theme_change"));
                break;

            case R.id.sb_hour:
                LockerConfig.setHoursSystem(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
                switch (v.getId()){
                case R.id.close_pg_tv:
                    onSettingClick();
                    break;
                case R.id.more_tv_weather:
                    WeatherActivity.start(this);
                    break;
                case R.id.more_tv_myinfo:
                    MyInfoActivity.start(this);
                    break;
                default:
                    break;
            }
    }
}
