/*
 * Settings screen for taking a photo after wrong unlock attempts. A switch turns the feature on,
 * one row picks how many wrong entries (1 to 3) trigger it, and another row sets the e-mail
 * address that receives the photo. onResume reloads all three from LockerConfig each time the
 * screen shows. Every handler writes LockerConfig first and then refreshes the matching view. The
 * dialogs are built once on first use, reused after that, and shown only when not already showing.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.SwitchButton;
import com.torronia.screenlocker.ui.views.dialog.EmailSelectorDialog;
import com.torronia.screenlocker.ui.views.dialog.ErrorTimesDialog;
import com.torronia.screenlocker.ui.views.dialog.EmailDialog;
import com.torronia.screenlocker.ui.views.dialog.ModifyEmailDialog;
import com.torronia.screenlocker.utils.TextHelper;
import com.torronia.screenlocker.utils.ToastUtils;

public class IntrudersSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchButton enableSwitch;
    private View errorTimesLayout;
    private View emailLayout;
    private TextView errorTimesText;
    private TextView emailText;
    private ErrorTimesDialog errorTimesDialog;
    /**
     * First-time address entry, used only while no address is stored.
     */
    private EmailDialog emailSetupDialog;
    /**
     * Entry dialog for replacing an address that is already stored; opened from the selector's set
     * action.
     */
    private ModifyEmailDialog emailInputDialog;
    /**
     * Selector offered once an address exists; it can turn sending on or off, or lead to
     * emailInputDialog.
     */
    private EmailSelectorDialog emailTypeDialog;
    private TextView emailTitleText;
    private TextView titleText;
    private TextView switchTitleText;

    /**
     * Carries no extras; the launch goes through CoverUtils.startActivitySafely.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IntrudersSettingActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intruders_setting;
    }

    @Override
    protected void init() {
        enableSwitch = (SwitchButton) findViewById(R.id.intruders_setting_sb_enable);
        errorTimesLayout = findViewById(R.id.intruders_setting_layout_errortimes);
        emailLayout = findViewById(R.id.intruders_setting_layout_email);

        errorTimesText = (TextView) findViewById(R.id.intruders_setting_tv_times);
        emailText = (TextView) findViewById(R.id.intruders_setting_tv_email);
        emailTitleText = (TextView) findViewById(R.id.tv_intruders_email_title);
        titleText = (TextView) findViewById(R.id.tv_intruders_title);
        switchTitleText = (TextView) findViewById(R.id.intruders_setting_tv_switchtitle);

        // Listeners are attached once here, while the views' contents are filled in onResume.
        enableSwitch.setOnCheckedChangeListener(this);
        errorTimesLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }


    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.setting_takephoto_after_error);
        setTitleBarMargins(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch and its label are re-read from stored status on every resume, so changes made
        // while the screen was hidden show up.
        if (LockerConfig.getPinLockerCameraStatus()) {
            switchTitleText.setText(R.string.intruders_switch_on);
            enableSwitch.setCheckedImmediately(true);
        } else {
            switchTitleText.setText(R.string.intruders_switch_off);
            enableSwitch.setCheckedImmediately(false);
        }

        // Besides setting the label, this repairs a stored count outside 1 to 3.
        updateErrorTimes(LockerConfig.getInputErrorCount());
        onAppLockerDataEmpty();
        // Reads the switch after it was set above, so the rows' enabled state matches the stored
        // status.
        updateViewStates(enableSwitch.isChecked());

    }

    /**
     * Enables or disables both rows together with their title colours, so when the feature is off
     * the count and e-mail rows are greyed out.
     */
    private void updateViewStates(boolean checked) {
        TextHelper.setEnabledWithTextColors(checked, errorTimesLayout, titleText);
        TextHelper.setEnabledWithTextColors(checked, emailLayout, emailTitleText);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.intruders_setting_sb_enable:
                // The new state is stored before the views change, so the next onResume shows the
                // same value.
                LockerConfig.setPinLockerCameraStatus(isChecked);
                updateViewStates(isChecked);
                if (isChecked) {
                    switchTitleText.setText(R.string.intruders_switch_on);
                } else {
                    switchTitleText.setText(R.string.intruders_switch_off);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.intruders_setting_layout_errortimes:
                // The count picker opens only when CameraManager.checkCameraPm() returns true;
                // otherwise the click does nothing here.
                if (CameraManager.checkCameraPm()) {
                    if (errorTimesDialog == null) {
                        errorTimesDialog = new ErrorTimesDialog(IntrudersSettingActivity.this);
                        errorTimesDialog.setListener(new ErrorTimesDialog.ErrorTimesListener() {
                            @Override
                            public void onSelected(int errorTimes) {
                                LockerConfig.setInputErrorCount(errorTimes);
                                updateErrorTimes(errorTimes);
                            }
                        });
                    }
                    if (!errorTimesDialog.isShowing()) {
                        // The dialog opens with the stored count preselected.
                        errorTimesDialog.showSelected(LockerConfig.getInputErrorCount());
                    }
                }
                break;
            case R.id.intruders_setting_layout_email:
                // TextUtils.isEmpty treats both null and "" as no address, which sends the click
                // to the first-time entry dialog; a stored address leads to the selector instead.
                if (TextUtils.isEmpty(LockerConfig.getCameraEmail())) {
                    onAppLockerDataReady();
                } else {
                    onSettingClick();
                }
                break;
        }
    }

    private void onSettingClick() {
        if (emailTypeDialog == null) {
            emailTypeDialog = new EmailSelectorDialog(this);
            emailTypeDialog.setListener(new EmailSelectorDialog.EmailSelectListener() {
                @Override
                public void onEmailSelected(int emailType) {
                    // The chosen type is stored as given. 0 gets the success toast and any other
                    // value the disabled toast, but the row refresh below only changes its text
                    // for -1 and 0.
                    LockerConfig.setIntrudersEmailType(emailType);
                    if (emailType == 0) {//打开指定邮箱
                        ToastUtils.showShortToastRes(R.string.set_success);
                    } else {//关闭邮件接收开关
                        ToastUtils.showShortToastRes(R.string.photo_email_disabled);
                    }
                    onAppLockerDataEmpty();
                }

                @Override
                public void onSetClicked() {
                    // The selector's set action leads on to the dialog for changing the address.
                    onScreenCameraStatusClick();
                }
            });
        }
        if (!emailTypeDialog.isShowing()) {
            emailTypeDialog.show();
        }
    }

    private void onScreenCameraStatusClick() {
        if (emailInputDialog == null) {
            emailInputDialog = new ModifyEmailDialog(this);
            emailInputDialog.setListener(new ModifyEmailDialog.EmailInputListener() {
                @Override
                public void onEmailConfirmed(String mail) {
                    // The address is trimmed before storing, and the type is forced to 0 so
                    // sending turns on with it.
                    LockerConfig.setCameraEmail(mail.trim());
                    LockerConfig.setIntrudersEmailType(0);
                    ToastUtils.showShortToastRes(R.string.set_success);
                    onAppLockerDataEmpty();
                }
            });
        }
        if (!emailInputDialog.isShowing()) {
            emailInputDialog.show();
        }
    }

    private void onAppLockerDataReady() {
        if (emailSetupDialog == null) {
            emailSetupDialog = new EmailDialog(this);
            emailSetupDialog.setListener(new EmailDialog.EmailListener() {
                @Override
                public void onEmailConfirmed(String mail) {
                    // An empty entry stores the empty string with type -1, which the row then
                    // shows as closed, and no toast appears.
                    if (TextUtils.isEmpty(mail)) {//关闭邮件接收邮箱
                        LockerConfig.setCameraEmail(mail.trim());
                        LockerConfig.setIntrudersEmailType(-1);
                    } else //打开指定邮箱
                    {
                        LockerConfig.setCameraEmail(mail.trim());
                        LockerConfig.setIntrudersEmailType(0);
                        ToastUtils.showShortToastRes(R.string.set_success);
                    }
                    onAppLockerDataEmpty();
                }
            });
        }

        if (!emailSetupDialog.isShowing()) {
            emailSetupDialog.show();
        }
    }

    /**
     * Turns a count into the row text by putting the lowercased word for 1, 2 or 3 into the
     * capture_wrong format. For any other value, such as a stored 5, the default case writes 3
     * back to LockerConfig and calls itself once with 3, which hits case 3, so the recursion stops
     * there.
     */
    private void updateErrorTimes(int errorTimes) {
        switch (errorTimes) {
            case 1:
                errorTimesText.setText(
                        String.format(getString(R.string.capture_wrong),
                                getString(R.string.input_one).toLowerCase()));
                break;
            case 2:
                errorTimesText.setText(
                        String.format(getString(R.string.capture_wrong),
                                getString(R.string.input_two).toLowerCase()));
                break;
            case 3:
                errorTimesText.setText(
                        String.format(getString(R.string.capture_wrong),
                                getString(R.string.input_three).toLowerCase()));
                break;
            default:
                LockerConfig.setInputErrorCount(3);
                updateErrorTimes(3);
                break;
        }
    }

    /**
     * Picks the row text from the stored e-mail type: -1 shows the "close" string and 0 shows the
     * stored address. Any other type leaves the text as it was.
     */
    private void onAppLockerDataEmpty() {
        switch (LockerConfig.getIntrudersEmailType()) {
            case -1:
                emailText.setText(ToastUtils.getStringSafe(R.string.close));
                break;
            case 0:
                emailText.setText(LockerConfig.getCameraEmail());
                break;
        }
    }

}
