/*
 * Sub-settings for notifications: whether to prompt about newly seen apps, and a light-up switch
 * with a configurable time range. Values are read from and written to LockerConfig. onStart
 * restyles everything against the master notification switch, greying out and disabling both
 * switches when it is off. The time range is stored as a comma-joined
 * "startHour,startMin,endHour,endMin" string and split back apart for display.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.message.view.TimeRangeDialog;
import com.torronia.screenlocker.ui.views.SwitchButton;

/**
 * 开启通知
 */
public class NotificationSetting extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView lightupTitleView;
    private TextView durationView;
    private SwitchButton lightupSwitch;
    private SwitchButton displayNewAppSwitch;

    private TimeRangeDialog durationDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected void init() {
        displayNewAppSwitch = findViewById(R.id.switch_display_new_app);
        lightupSwitch = (SwitchButton) findViewById(R.id.notification_sb_lightup);
        lightupTitleView = (TextView) findViewById(R.id.tv_lightup_time_title);
        durationView = (TextView) findViewById(R.id.notification_tv_duration_time);
        // Only the time row gets a click listener; both switches report through onCheckedChanged.
        setClickListenersById(this, new int[]{R.id.notification_layout_times});
    }

    @Override
    public void initData(Context context) {
        setTitle(R.string.setting);
        updateDurationText();
        displayNewAppSwitch.setCheckedImmediately(LockerConfig.getDisplayNewAppNotificationSetting());
        displayNewAppSwitch.setOnCheckedChangeListener(this);
        // Each switch is restored before its listener is attached, so restoring the state does not
        // write back to config.
        lightupSwitch.setCheckedImmediately(LockerConfig.getNotificationLightupSwitch());
        lightupSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recomputed on each start because the master notification switch can change on another
        // screen; note this greys things out when it is off and re-enables the switches when on.
        updateDisabledStyle();
        // The light-up styling depends on both the master switch and the light-up flag.
        updateLightupStyle(LockerConfig.getNotificationLightupSwitch());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_display_new_app:
                LockerConfig.setDisplayNewAppNotificationSetting(isChecked);
                break;
            case R.id.notification_sb_lightup:
                LockerConfig.setNotificationLightupSwitch(isChecked);
                updateLightupStyle(isChecked);
                break;
            default:break;
        }
    }

    private void updateDisabledStyle() {
        // When the master switch is off, the icons and texts are greyed and both switches are
        // disabled. When it is on, only the switches are re-enabled, and the icons and text
        // colours are left as they are.
        if (!LockerConfig.getNotificationSwitch()) {
            ((ImageView) findViewById(R.id.iv_lightup_icon)).setImageResource(R.drawable.tz_lp_hui);
            ((TextView) findViewById(R.id.iv_lightup_title)).setTextColor(ContextCompat.getColor(this, R.color.color_security_gray));
            ((TextView) findViewById(R.id.iv_lightup_subtitle)).setTextColor(ContextCompat.getColor(this, R.color.color_security_gray));
            ((ImageView) findViewById(R.id.iv_new_app_notify_icon)).setImageResource(R.drawable.tz_tx_hui);
            ((TextView) findViewById(R.id.iv_new_app_notify_title)).setTextColor(ContextCompat.getColor(this, R.color.color_security_gray));
            ((TextView) findViewById(R.id.iv_new_app_notify_subtitle)).setTextColor(ContextCompat.getColor(this, R.color.color_security_gray));

            displayNewAppSwitch.setEnabled(false);
            lightupSwitch.setEnabled(false);
        } else {
            displayNewAppSwitch.setEnabled(true);
            lightupSwitch.setEnabled(true);
        }
    }

    private void updateLightupStyle(boolean enabled) {
        // The active look needs both the master switch and light-up on. For example, master off
        // with light-up on still draws grey.
        if (LockerConfig.getNotificationSwitch() && enabled) {
            lightupTitleView.setTextColor(ContextCompat.getColor(this, R.color.base_tv_black));
            durationView.setTextColor(ContextCompat.getColor(this, R.color.color_text_gray));
            ((ImageView) findViewById(R.id.iv_lightup)).setImageResource(R.drawable.tz_sj);
        } else {
            lightupTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_security_gray));
            durationView.setTextColor(ContextCompat.getColor(this, R.color.color_security_gray));
            ((ImageView) findViewById(R.id.iv_lightup)).setImageResource(R.drawable.tz_sj_hui);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notification_layout_times:
                // The dialog opens only while light-up is checked. It is created once and reused,
                // and is not shown a second time while it is already visible.
                if (lightupSwitch.isChecked()) {
                    if (durationDialog == null) {
                        durationDialog = new TimeRangeDialog(this);
                        durationDialog.setOnTimeRangeSetListener(new TimeRangeDialog.OnTimeRangeSetListener() {
                            @Override
                            public void onTimeRangeSet(String startHour, String startMin, String endHour, String endMin) {
                                // For example, "22", "00", "07", "00" is stored as "22,00,07,00".
                                LockerConfig.setNotificationDurationTime(startHour + "," + startMin + "," + endHour + "," + endMin);
                                updateDurationText();
                            }
                        });
                    }
                    if (!durationDialog.isShowing()) durationDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void updateDurationText() {
        String[] durations = LockerConfig.getNotificationDurationTime().split(",");
        // Assumes the stored value splits into at least four parts; fewer parts throw
        // ArrayIndexOutOfBoundsException. "22,00,07,00" fills the format's four slots in order.
        durationView.setText(String.format(getString(R.string.notification_duration_time_format), durations[0], durations[1], durations[2], durations[3]));
    }
}
