/*
 * Runs the security settings screen: password set and reset rows, an attempt-limit switch, second
 * pin pad and pattern switches, a fingerprint row, app locker, intruder pages and a link to the
 * system lock settings. Row visibility and switch states are recomputed from LockerConfig in
 * initViews, onLazyLoad and onResume. Most actions first pass through blockIfNoPassword, which
 * shows a password prompt and stops the action when no password is set. setup registers two
 * EventBus listeners and a broadcast receiver, and onDestroy unregisters the same instances. The
 * fingerprint row can lead to a pattern dialog whose confirm opens the security settings and
 * overlays a guide view, and onResume, the guide's close button or the close broadcast remove that
 * view.
 */
package com.torronia.screenlocker.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.cover.SysLockOverlay;
import com.torronia.screenlocker.cover.util.ActivityLauncher;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.CoverEvent;
import com.torronia.screenlocker.event.EventBus;
import com.torronia.screenlocker.event.EventListener;
import com.torronia.screenlocker.password.PatternHelper;
import com.torronia.screenlocker.password.fingerprint.FingerprintHelper;
import com.torronia.screenlocker.ui.activity.IntrudersPhotoActivity;
import com.torronia.screenlocker.ui.activity.IntrudersSettingActivity;
import com.torronia.screenlocker.ui.activity.SecurityQuestionActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.utils.AnalyticsUtils;
import com.torronia.screenlocker.utils.KeyguardUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.views.SwitchButton;
import com.torronia.screenlocker.views.dialog.DialogBase;
import com.torronia.screenlocker.views.dialog.PasswordDialog;
import com.torronia.screenlocker.views.dialog.PatternDialog;
import com.torronia.screenlocker.views.dialog.SetPasswordDialog;

/**
 * 安全页面<br>
 */
public class SafetyFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView resetPinText;
    private TextView setPinText;
    private ImageView applockerRedDot;
    private SwitchButton passwordLockSwitch;
    private TextView intrudersText;
    private SwitchButton secondPinSwitch;
    private PatternDialog lockPatternDialog;
    private View fingerprintItem;
    private SwitchButton fingerprintSwitch;
    private LinearLayout secondItemLayout;
    private TextView secondItemText;
    private SwitchButton patternSwitch;
    private View pgSwitchItem;
    private SysLockOverlay sysLockOverlay;
    /**
     * Created together with the fragment so that the instance registered in setup is the same one
     * unregistered in onDestroy.
     */
    private CloseSysLockReceiver closeSysLockReceiver = new CloseSysLockReceiver();
    /**
     * Holds the guide view while it may be on the overlay; null means there is nothing to remove.
     */
    private View sysLockView;
    private View applockerItem;
    /**
     * Kept in fields only so that onDestroy can unregister the exact listener instances from
     * EventBus.
     */
    private PasswordStateListener passwordStateListener;
    private AppLockerListener appLockerListener;
    private PasswordDialog noPasswordDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initViews(View root) {
        passwordLockSwitch = (SwitchButton) root.findViewById(R.id.sb_suoji);
        intrudersText = (TextView) root.findViewById(R.id.setting_tv_intruders);
        secondItemLayout = (LinearLayout) root.findViewById(R.id.ll_fg_setting_second_item);
        secondItemText = (TextView) root.findViewById(R.id.tv_fg_setting_second);
        secondPinSwitch = (SwitchButton) root.findViewById(R.id.sb_fg_setting_second);
        patternSwitch = (SwitchButton) root.findViewById(R.id.sb_pg_pattern);
        TextView resetQuestionText = (TextView) root.findViewById(R.id.tv_pwd_setting_issue);
        FrameLayout lockSettingLayout = (FrameLayout) root.findViewById(R.id.fl_close_lock);
        pgSwitchItem = root.findViewById(R.id.pg_switch_item);
        fingerprintItem = root.findViewById(R.id.fl_fingerPrint);
        fingerprintSwitch = (SwitchButton) root.findViewById(R.id.sb_fingerPrint);
        applockerItem = root.findViewById(R.id.setting_layout_applocker);
        applockerRedDot = (ImageView) root.findViewById(R.id.setting_iv_applocker_red);
        resetPinText = (TextView) root.findViewById(R.id.tv_reset_pin);
        setPinText = (TextView) root.findViewById(R.id.setting_tv_setpin);
        TextView capturedText = (TextView) root.findViewById(R.id.tv_captured_intruders);
        LinearLayout passwordLayout = (LinearLayout) root.findViewById(R.id.ll_suoji);
        setOnClickListeners(this, lockSettingLayout, resetQuestionText, resetPinText,
                fingerprintItem, capturedText, passwordLayout,
                applockerItem, intrudersText, setPinText);
        // Runs during initViews so the password rows are right before setup; PasswordStateListener
        // runs it again whenever an event arrives.
        updatePasswordViews();
    }

    private void updatePasswordViews() {
        boolean hasPassword = LockerConfig.hasPassword();
        // Exactly one of the reset and set rows is visible, chosen by whether a password exists.
        resetPinText.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        setPinText.setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        updatePatternItemVisibility();
    }

    private void updatePatternItemVisibility() {
        int passwordType = LockerConfig.getPasswordType();
        // The pattern switch row only shows when getPasswordType returns 3 or 4; any other value
        // hides it.
        if (passwordType == 3 || passwordType == 4) {
            pgSwitchItem.setVisibility(View.VISIBLE);
        } else {
            pgSwitchItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setup(Context activity) {
        // The stored states are applied before the listeners are attached at the end of setup, so
        // restoring them does not write back to config or log events.
        secondPinSwitch.setCheckedImmediately(LockerConfig.isOpenSecondPinPad());
        patternSwitch.setCheckedImmediately(LockerConfig.getTorroniaPatternStatus());
        // The values 5 and 11 are passed to the EventListener constructor as the weight argument.
        passwordStateListener = new PasswordStateListener(5);
        EventBus.getInstance().register(passwordStateListener);
        appLockerListener = new AppLockerListener(11);
        EventBus.getInstance().register(appLockerListener);
        // Registered on the hosting activity; onDestroy unregisters it from getActivity, so both
        // calls depend on the fragment being attached.
        getActivity().registerReceiver(closeSysLockReceiver, new IntentFilter("action_close_sys_lock"));
        // The same overlay is later used by the pattern dialog's confirm to show the guide and by
        // removeSysLockView to hide it.
        sysLockOverlay = new SysLockOverlay(context);
        secondPinSwitch.setOnCheckedChangeListener(this);
        fingerprintSwitch.setOnCheckedChangeListener(this);
        patternSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onLazyLoad() {
        // 设置滑动右边显示的文字和是否显示第二个手势的条目
        updateSecondItem();
        updateFingerprint();
        updatePatternItemVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything is re-derived on return because the password, keyguard and app locker state
        // can change in the activities this screen opens. Removing the guide here hides it once
        // the user comes back from the security settings.
        refreshLockSwitch();
        updateSecondItem();
        updateFingerprint();
        updateRedDot();
        updatePatternItemVisibility();
        removeSysLockView();
    }

    private void updateRedDot() {
        if (LockerConfig.getAppLockerRedShowStatus()) {
            applockerRedDot.setVisibility(View.VISIBLE);
        } else {
            applockerRedDot.setVisibility(View.GONE);
        }
    }
    //移除关闭系统锁屏的引导视图，失败时只记录日志
    private void removeSysLockView() {
        // A failure in hideView is only logged. sysLockView is cleared only after a successful
        // hide, so a failed removal is tried again on the next call.
        try {
            if (sysLockView != null) {
                sysLockOverlay.hideView(sysLockView);
                sysLockView = null;
            }
        } catch (Exception e) {
            LogUtils.log("remove sysLockView failure!");
        }
    }

    private void updateFingerprint() {
        boolean supported = isFingerprintSupported();
        fingerprintItem.setVisibility(supported ? View.VISIBLE : View.GONE);
        if (supported) {
            // The switch first shows the stored choice, but when canUseFingerprint is false it is
            // disabled and shown off regardless of that choice.
            fingerprintSwitch.setCheckedImmediately(LockerConfig.getFingerprintEnable());
            if (canUseFingerprint()) {
                fingerprintSwitch.setEnabled(true);
            } else {
                fingerprintSwitch.setEnabled(false);
                fingerprintSwitch.setCheckedImmediately(false);
            }
            reportFirstFingerprint();
        }
    }

    private void reportFirstFingerprint() {
        // The event is sent once, and the first-time flag is then cleared. It is only called from
        // the supported branch of updateFingerprint, so the label sent from there is "OP".
        if (LockerConfig.isFirstSetFingerPrint()) {
            AnalyticsUtils.logEvent(getActivity(), "I_fingerprint", isFingerprintSupported() ? "OP" : "SU");
            LockerConfig.setFirstSetFingerPrint(false);
        }
    }

    /**
     * 是否能够支持指纹
     */
    private boolean canUseFingerprint() {
        // All three must hold. For example, with a password set but a secure system keyguard this
        // returns false and the fingerprint switch is disabled.
        return LockerConfig.hasPassword() && !isKeyguardSecure() && isFingerprintSupported();
    }

    private boolean isFingerprintSupported() {
        return FingerprintHelper.getInstance().isSupported();
    }

    private boolean isKeyguardSecure() {
        return KeyguardUtils.isKeyguardSecure();
    }

    /**
     * 修改开启指纹的状态
     */
    private void saveFingerprintEnable(boolean state) {
        LockerConfig.setFingerprintEnable(state);
    }

    private void updateSecondItem() {
        // The row needs the default theme, second pad support and the app locker screen status.
        // The text names the pad that is not primary: when isPgPinPrimary is false, defaultPin is
        // true and the security_pg_pin label is used.
        if (shouldShowSecondItem() && LockerConfig.getAppLockerScreenOpenStatus()) {
            secondItemLayout.setVisibility(View.VISIBLE);
            updateSecondItemText(!PatternHelper.isPgPinPrimary());
        } else {
            secondItemLayout.setVisibility(View.GONE);
        }
    }

    private void updateSecondItemText(boolean defaultPin) {
        if (defaultPin) {
            secondItemText.setText(String.format(getString(R.string.security_slide_right),
                    getString(R.string.security_pg_pin)));
        } else {
            secondItemText.setText(String.format(getString(R.string.security_slide_right),
                    getString(R.string.security_traditional_pin)));
        }
    }

    /**
     * 判断是否需要显示条目
     */
    private boolean shouldShowSecondItem() {
        return LockerConfig.hasDefaultTheme() && PatternHelper.isSecondPadSupported();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reset_pin:
                // Reset, app locker and security question all open VerifyPasswordActivity with the
                // current password type; the last arguments 4, 5 and 2 are passed as they stand.
                VerifyPasswordActivity.start(getActivity(), LockerConfig.getPasswordType(), 4);
                break;
            case R.id.setting_tv_setpin:
                // Posts the value 1 on EventBus rather than opening a screen directly.
                EventBus.getInstance().post(1);
                AnalyticsUtils.logEvent(getContext(), "S_SetPassword");
                break;
            case R.id.setting_layout_applocker:
                openAppLocker();
                break;
            case R.id.tv_pwd_setting_issue:
                openSecurityQuestion();
                break;
            case R.id.ll_suoji:
                // The click only shows the password prompt when none is set; the switch itself is
                // handled in onCheckedChanged.
                blockIfNoPassword();
                break;
            case R.id.fl_fingerPrint:
                // Without a password this offers to set one. With a password and a secure system
                // keyguard it shows the pattern dialog that guides toward the system lock
                // settings. With a password and no secure keyguard this click does nothing more,
                // and the switch is used instead.
                if (!LockerConfig.isOpenFingerPrint())
                    LockerConfig.setOpenFingerPrint(true);
                if (!LockerConfig.hasPassword()) {
                    AnalyticsUtils.logEvent(getActivity(), "S_fingerprint", "setPW");
                    new SetPasswordDialog(getActivity()).showDialog();
                } else {
                    if (isKeyguardSecure()) {
                        AnalyticsUtils.logEvent(getActivity(), "S_fingerprint", "setSL");
                        showFingerprintDialog();
                        // showFingerprintDialog has just created the dialog if needed, so it is
                        // not null here.
                        lockPatternDialog.showDialog();
                    }
                }
                break;
            case R.id.setting_tv_intruders:
                if (!blockIfNoPassword())
                    IntrudersSettingActivity.start(getActivity());
                break;
            case R.id.tv_captured_intruders:
                if (!blockIfNoPassword())
                    IntrudersPhotoActivity.start(getContext(), true);
                break;
            case R.id.fl_close_lock:
                if (!blockIfNoPassword())
                    openSystemLockSettings(getActivity());
                break;
        }
    }

    private void openAppLocker() {
        if (!blockIfNoPassword()) {
            VerifyPasswordActivity.start(getActivity(), LockerConfig.getPasswordType(), 5);
            AnalyticsUtils.logEvent(context, "S_AppLocker");
        }
    }

    private void showFingerprintDialog() {
        if (lockPatternDialog == null) {
            lockPatternDialog = new PatternDialog(getActivity());
        }
        //点击完成之后弹出引导
        lockPatternDialog.setCallback(new DialogBase.DialogCallback() {
            @Override
            public void onConfirm() {
                showSysLockGuide();
                KeyguardUtils.openSecuritySettings(context);
                sysLockOverlay.showView(sysLockView);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showSysLockGuide() {
        if (sysLockView == null) {
            // Inflated once and reused; the close listener is attached again on each call to the
            // same view.
            sysLockView = LayoutInflater.from(getActivity()).inflate(R.layout.view_guide_close_sys_lock, null);
        }
        //点击遮罩区域关闭遮罩
        sysLockView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSysLockView();
            }
        });
    }

    /**
     * 提示用户需要先设置密码
     *
     * @return true 未设置密码，不执行后续事件；false 继续后续事件
     */
    private boolean blockIfNoPassword() {
        // Returns true after showing the prompt so that callers skip their action; with a password
        // it shows nothing and returns false.
        boolean block = false;
        if (!LockerConfig.hasPassword()) {
            if (noPasswordDialog == null) {
                noPasswordDialog = new PasswordDialog(context);
            }
            noPasswordDialog.showDialog();
            block = true;
        }
        return block;
    }

    private void openSecurityQuestion() {
        // With a password the user must verify it before reaching the questions; without one the
        // question screen opens directly with 0.
        if (LockerConfig.hasPassword()) {
            //判断是否有设置密码 有的话先验证密码
            VerifyPasswordActivity.start(getActivity(), LockerConfig.getPasswordType(), 2);
        } else {
            SecurityQuestionActivity.start(context, 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // This case is reached only while a password exists, because refreshLockSwitch
            // attaches this listener only then.
            case R.id.sb_suoji:
                if (isChecked) {
                    AnalyticsUtils.logEvent(getContext(), "S_Limit_Attempts", "select", "Y");
                } else {
                    AnalyticsUtils.logEvent(getContext(), "S_Limit_Attempts", "select", "N");
                }
                LockerConfig.setLockStop(isChecked);
                break;
            case R.id.sb_fingerPrint:
                // The fingerprint event is logged only when turning on; turning off only saves the
                // state.
                saveFingerprintEnable(isChecked);
                if (isChecked) {
                    AnalyticsUtils.logEvent(getActivity(), "S_fingerprint", "open");
                }
                break;
            case R.id.sb_fg_setting_second:
                // The second pad and pattern choices are saved at once, with no password check on
                // this screen.
                LockerConfig.setOpenSecondPinPad(isChecked);
                break;
            case R.id.sb_pg_pattern:
                LockerConfig.setTorroniaPatternStatus(isChecked);
                AnalyticsUtils.logEvent(getContext(), "MP_LinePad", "select", isChecked ? "Open" : "Close");
                break;
        }
    }

    /**
     * 跳转系统锁屏界面
     */
    private void openSystemLockSettings(Activity mActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Tries the settings app's lock chooser by explicit component. If ActivityLauncher reports
        // that the intent cannot be used, it falls back to the public SET_NEW_PASSWORD action,
        // started as a new task.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric"));
        if (ActivityLauncher.isIntentUnavailable(mActivity, intent)) {
            Intent intent1 = new Intent("android.app.action.SET_NEW_PASSWORD");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent1);
        } else {
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from setup in the same order.
        EventBus.getInstance().unregister(passwordStateListener);
        EventBus.getInstance().unregister(appLockerListener);
        getActivity().unregisterReceiver(closeSysLockReceiver);
    }

    //设置开启锁屏和取消开启锁屏的开关状态
    private void refreshLockSwitch() {
        // Without a password the switch is disabled, hidden and has no listener, so it cannot
        // change the stored lock-stop value. With a password it is shown and saves each change
        // through onCheckedChanged.
        passwordLockSwitch.setEnabled(LockerConfig.hasPassword());
        passwordLockSwitch.setCheckedImmediately(LockerConfig.getLockStop());
        if (LockerConfig.hasPassword()) {
            passwordLockSwitch.setOnCheckedChangeListener(this);
            passwordLockSwitch.setVisibility(View.VISIBLE);
        } else {
            passwordLockSwitch.setOnCheckedChangeListener(null);
            passwordLockSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * The "action_close_sys_lock" broadcast removes the guide the same way the close button and
     * onResume do.
     */
    public class CloseSysLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            removeSysLockView();
        }
    }

    class PasswordStateListener extends EventListener {

        public PasswordStateListener(int weight) {
            super(weight);
        }

        @Override
        public void onEvent(CoverEvent event) {
            // Events are ignored while the fragment has no activity or the activity is finishing,
            // because updatePasswordViews touches views.
            if (getActivity()!=null&&!getActivity().isFinishing())
                updatePasswordViews();
        }
    }

    class AppLockerListener extends EventListener {

        public AppLockerListener(int weight) {
            super(weight);
        }

        @Override
        public void onEvent(CoverEvent event) {
            // Each event reruns the app locker flow, which still checks for a password before
            // verifying and opening it.
            if (getActivity()!=null&&!getActivity().isFinishing())
                openAppLocker();
        }
    }
}
