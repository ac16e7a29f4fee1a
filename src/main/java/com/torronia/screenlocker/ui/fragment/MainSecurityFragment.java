/*
 * Drives the security settings screen. It binds the rows, greys them out and disables them while
 * LockerConfig reports no password, and sends each tap either to a password-setup dialog or to the
 * activity for that feature. onResume re-reads LockerConfig every time, so coming back from setup,
 * verification or the system lock screen re-syncs the lock-stop switch, the fingerprint row, the
 * enabled state and the red dot. Three EventDispatcher subscribers, registered in bindView and
 * unregistered in onDestroy, let other parts of the app refresh the PIN label, open the app locker
 * or show the shortcut tip. The guide overlay view is shared by the fingerprint guide, the
 * CoverWindow, the close-sys-lock receiver and onResume: it is added on confirm and removed by any
 * of the other three.
 */
package com.torronia.screenlocker.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.activity.IntrudersPhotoActivity;
import com.torronia.screenlocker.ui.activity.IntrudersSettingActivity;
import com.torronia.screenlocker.ui.activity.KeypadActivity;
import com.torronia.screenlocker.ui.activity.SecurityQuestionActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.cover.CoverWindow;
import com.torronia.screenlocker.ui.cover.theme.view.password.fingerprint.FingerprintAuth;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.SwitchButton;
import com.torronia.screenlocker.ui.views.dialog.DisableLockerGuideDialog;
import com.torronia.screenlocker.ui.views.dialog.GuideDialogHelper;
import com.torronia.screenlocker.ui.views.dialog.PwdSettingDialog;
import com.torronia.screenlocker.ui.views.dialog.PwdSetupDialog;
import com.torronia.screenlocker.ui.views.shortcut.ShortcutTipDialog;
import com.torronia.screenlocker.utils.ActivityHelper;
import com.torronia.screenlocker.utils.AppUtils;

/**
 * One object handles clicks on the rows and checked changes on the two switches. Both callbacks
 * switch on the view id, so any id not listed falls into default and does nothing.
 */
public class MainSecurityFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView appLockerText;
    private SwitchButton lockStopSwitch;
    private TextView intrudersText;
    private TextView passwordIssueText;
    private View fingerPrintLayout;
    private SwitchButton fingerPrintSwitch;
    private TextView setPinText;
    private RelativeLayout pwdSettingLayout;
    private TextView limitAttemptsText;
    private TextView limitAttemptsDesText;
    private TextView fingerPrintText;
    private ImageView limitAttemptsIcon;
    private ImageView appLockerRedDot;
    private RelativeLayout appLockerLayout;
    private TextView capturedIntrudersText;
    private LinearLayout lockStopLayout;

    /**
     * The instances are kept in fields so that onDestroy can unregister the same objects that
     * bindView registered.
     */
    private PinTextSubscriber pinTextSubscriber;
    private AppLockerSubscriber appLockerSubscriber;
    private MagicShortcutSubscriber magicShortcutSubscriber;

    /**
     * Both dialogs are created lazily on first use and then reused for later clicks.
     */
    private PwdSettingDialog passwordRequiredDialog;
    private DisableLockerGuideDialog fingerPrintDialog;
    /**
     * Inflated in prepareGuideView and set back to null by a successful dismissGuide, so each new
     * guide after a dismissal gets a freshly inflated view.
     */
    private View closeLockGuideView;
    private CoverWindow overlayGuideHelper;

    @Override
    public int getMenuId() {
        return R.layout.fragment_main_security;
    }

    @Override
    public void bindView(View view) {
        appLockerText = (TextView) view.findViewById(R.id.security_item_app_locker_tv);
        lockStopSwitch = (SwitchButton) view.findViewById(R.id.sb_suoji);
        intrudersText = (TextView) view.findViewById(R.id.setting_tv_intruders);
        passwordIssueText = (TextView) view.findViewById(R.id.tv_pwd_setting_issue);
        fingerPrintLayout = view.findViewById(R.id.fl_fingerPrint);
        fingerPrintSwitch = (SwitchButton) view.findViewById(R.id.sb_fingerPrint);
        setPinText = (TextView) view.findViewById(R.id.setting_tv_setpin);
        pwdSettingLayout = (RelativeLayout) view.findViewById(R.id.setting_pwd_layout);
        limitAttemptsText = (TextView) view.findViewById(R.id.limit_attempts_tv);
        limitAttemptsDesText = (TextView) view.findViewById(R.id.limit_attempts_des_tv);
        fingerPrintText = (TextView) view.findViewById(R.id.finger_print_tv);
        limitAttemptsIcon = (ImageView) view.findViewById(R.id.limit_attempts_des_iv);
        appLockerRedDot = (ImageView) view.findViewById(R.id.security_item_app_locker_red_iv);
        appLockerLayout = (RelativeLayout) view.findViewById(R.id.item_app_locker_layout);
        capturedIntrudersText = (TextView) view.findViewById(R.id.tv_captured_intruders);
        lockStopLayout = (LinearLayout) view.findViewById(R.id.ll_suoji);
        // Only these eight views route to onClick. The switches report through onCheckedChanged
        // instead.
        setClickListeners(this, new View[]{passwordIssueText, fingerPrintLayout,
                capturedIntrudersText, lockStopLayout, intrudersText, setPinText, pwdSettingLayout, appLockerLayout});

        // The subscribers listen for event types 5, 11 and 16. Each handler checks the activity
        // before acting, because an event can arrive after the activity has started finishing.
        pinTextSubscriber = new PinTextSubscriber(5);
        EventDispatcher.getInstance().register(pinTextSubscriber);

        appLockerSubscriber = new AppLockerSubscriber(11);
        EventDispatcher.getInstance().register(appLockerSubscriber);

        magicShortcutSubscriber = new MagicShortcutSubscriber(16);
        EventDispatcher.getInstance().register(magicShortcutSubscriber);

        updatePinText();
    }

    /**
     * The label is the same whatever the password state, so a PIN event only re-applies it.
     */
    private void updatePinText() {
        setPinText.setText(R.string.change_password);
    }

    /**
     * The dot shows only when a password exists and the stored red-show flag is true. For example,
     * with hadPassword false it stays hidden even when the flag is true.
     */
    private void refreshAppLockerRedDot() {
        if (LockerConfig.hadPassword()) {
            if (LockerConfig.getAppLockerRedShowStatus()) {
                appLockerRedDot.setVisibility(View.VISIBLE);
            } else {
                appLockerRedDot.setVisibility(View.GONE);
            }
        } else {
            appLockerRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Registered in initWithContext for the "action_close_sys_lock" action, so that broadcast
     * removes the guide overlay.
     */
    private CloseSysLockReceiver closeSysLockReceiver = new CloseSysLockReceiver();
    @Override
    public void initWithContext(Context context) {
        AppUtils.registerAppReceiver(getActivity(), closeSysLockReceiver, new IntentFilter("action_close_sys_lock"));
        overlayGuideHelper = new CoverWindow(this.context);
        // Only the fingerprint switch gets its listener here. updateLockStopSwitch attaches or
        // removes the lock-stop switch listener on each resume, depending on whether a password
        // exists.
        fingerPrintSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onUserVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch updates come before updateEnabledState, which then sets the enabled state and
        // colours of every row for the current password state. dismissGuide clears any overlay
        // left over from a visit to the system lock settings.
        updateLockStopSwitch();
        updateFingerPrintVisibility();
        dismissGuide();
        updateEnabledState();

        refreshAppLockerRedDot();
    }

    /**
     * The two branches mirror each other. Without a password the setup row is shown and every
     * feature row is disabled with gray text and gray icons; with a password the setup row is
     * hidden and the rows get black text and normal icons. A new row needs entries in both
     * branches, or it keeps the look of the previous state.
     */
    private void updateEnabledState() {
        boolean hadPwd = LockerConfig.hadPassword();
        if (!hadPwd) {
            pwdSettingLayout.setVisibility(View.VISIBLE);
            appLockerText.setEnabled(false);
            setPinText.setEnabled(false);
            lockStopSwitch.setEnabled(false);
            passwordIssueText.setEnabled(false);
            lockStopLayout.setEnabled(false);
            fingerPrintLayout.setEnabled(false);
            intrudersText.setEnabled(false);
            capturedIntrudersText.setEnabled(false);
            appLockerLayout.setEnabled(false);

            appLockerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_security_gray));
            setPinText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_security_gray));
            passwordIssueText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_security_gray));
            intrudersText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_security_gray));
            capturedIntrudersText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_security_gray));
            limitAttemptsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_security_gray));
            fingerPrintText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_security_gray));
            limitAttemptsDesText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_security_gray));

            setTextViewDrawable(appLockerText, R.drawable.ic_screen_app_locker_gray);
            setTextViewDrawable(setPinText, R.drawable.reset_pin_gray);
            setTextViewDrawable(passwordIssueText, R.drawable.aq_mibao_gray);
            limitAttemptsIcon.setImageDrawable(ContextCompat.getDrawable((getActivity()), R.drawable.aq_suoji_gray));
            setTextViewDrawable(fingerPrintText, R.drawable.icon_zhiwen_jiesuo_gray);
            setTextViewDrawable(intrudersText, R.drawable.ic_intruders_setting_gray);
            setTextViewDrawable(capturedIntrudersText, R.drawable.aq_xc_gray);

        } else {
            pwdSettingLayout.setVisibility(View.GONE);
            appLockerText.setEnabled(true);
            setPinText.setEnabled(true);
            passwordIssueText.setEnabled(true);
            lockStopLayout.setEnabled(true);
            fingerPrintLayout.setEnabled(true);
            intrudersText.setEnabled(true);
            capturedIntrudersText.setEnabled(true);
            lockStopSwitch.setEnabled(true);
            appLockerLayout.setEnabled(true);

            appLockerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.base_tv_black));
            setPinText.setTextColor(ContextCompat.getColor(getActivity(), R.color.base_tv_black));
            passwordIssueText.setTextColor(ContextCompat.getColor(getActivity(), R.color.base_tv_black));
            intrudersText.setTextColor(ContextCompat.getColor(getActivity(), R.color.base_tv_black));
            capturedIntrudersText.setTextColor(ContextCompat.getColor(getActivity(), R.color.base_tv_black));
            limitAttemptsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.base_tv_black));
            fingerPrintText.setTextColor(ContextCompat.getColor(getActivity(), R.color.base_tv_black));
            limitAttemptsDesText.setTextColor(ContextCompat.getColor(getActivity(), R.color.base_tv_black));

            setTextViewDrawable(appLockerText, R.drawable.ic_screen_app_locker);
            setTextViewDrawable(setPinText, R.drawable.reset_pin);
            setTextViewDrawable(passwordIssueText, R.drawable.aq_mibao);
            limitAttemptsIcon.setImageDrawable(ContextCompat.getDrawable((getActivity()), R.drawable.aq_suoji));
            setTextViewDrawable(fingerPrintText, R.drawable.icon_zhiwen_jiesuo);
            setTextViewDrawable(intrudersText, R.drawable.ic_intruders_setting);
            setTextViewDrawable(capturedIntrudersText, R.drawable.aq_xc);
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size. The icon goes on the left, and the null arguments clear the other three sides.
     */
    private void setTextViewDrawable(TextView textView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Does nothing when no guide view exists. Any exception from the overlay removal is swallowed;
     * in that case the field stays set, so the next call tries the removal again.
     */
    private void dismissGuide() {
        try {
            if (closeLockGuideView != null) {
                overlayGuideHelper.removeView(closeLockGuideView);
                closeLockGuideView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The row is visible only when a fingerprint is enrolled. The switch first shows the stored
     * preference; if canUseFingerPrint is false, the switch is disabled and shown unchecked.
     */
    private void updateFingerPrintVisibility() {
        boolean supportFingerPrint = isFingerPrintSupported();
        fingerPrintLayout.setVisibility(supportFingerPrint ? View.VISIBLE : View.GONE);
        if (supportFingerPrint) {
            fingerPrintSwitch.setCheckedImmediately(LockerConfig.getFingerprintEnable());
            if (canUseFingerPrint()) {
                fingerPrintSwitch.setEnabled(true);
            } else {
                fingerPrintSwitch.setEnabled(false);
                fingerPrintSwitch.setCheckedImmediately(false);
            }
        }
    }

    /**
     * All three conditions must hold. For example, with a locker password and an enrolled
     * fingerprint but ActivityHelper.isDeviceSecure() returning true, the result is false.
     */
    private boolean canUseFingerPrint() {
        return LockerConfig.hadPassword() && !isKeyguardSecure() && isFingerPrintSupported();
    }

    private boolean isFingerPrintSupported() {
        return FingerprintAuth.getInstance().hasEnrolledFingerprint();
    }

    private boolean isKeyguardSecure() {
        return ActivityHelper.isDeviceSecure();
    }

    /**
     * The flag is written before the broadcast is sent, so a receiver that reads LockerConfig on
     * "action_theme_change" sees the new value.
     */
    private void setFingerPrintEnabled(boolean enable) {
        LockerConfig.setFingerprintEnable(enable);
        PGApp.getContext().sendBroadcast(new Intent("action_theme_change"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_pwd_layout:
                Analytics.getInstance().logEvent("S_SetPW_KP", "S_select", "X");
                // Both setup paths pass request code 6 to KeypadActivity;
                // VerifyPasswordActivity gets 4 for changing the PIN, 5 for the app locker and 2
                // for the security question.
                KeypadActivity.start(getActivity(), 6);
                break;
            case R.id.setting_tv_setpin:
                // With a password the user must verify first; without one, this tap goes straight
                // to first-time setup, the same as the setup row.
                if (LockerConfig.hadPassword()) {
                    VerifyPasswordActivity.start(getActivity(), 4);
                } else {
                    KeypadActivity.start(getActivity(), 6);
                }

                Analytics.getInstance().logEvent("S_Modify_PW", "Modify", "X");
                break;
            // Tapping this row never toggles the switch. Without a password it offers setup, with
            // a secure keyguard it shows the guide to turn that lock off, and otherwise it does
            // nothing.
            case R.id.fl_fingerPrint:
                if (!LockerConfig.hadPassword()) {
                    new PwdSetupDialog(getActivity()).showDialog();
                    break;
                } else if (isKeyguardSecure()) {
                    // This call must come first: it creates the dialog on first use and attaches
                    // the confirm listener that showDialog relies on.
                    showFingerPrintGuide();
                    fingerPrintDialog.showDialog();
                    break;
                }
                break;
            case R.id.item_app_locker_layout:
                openAppLocker();
                break;
            case R.id.setting_tv_intruders:
                // checkPasswordRequired shows its dialog and returns true when there is no
                // password, so the feature opens only when a password exists.
                if (!checkPasswordRequired()) {
                    IntrudersSettingActivity.start(getActivity());
                }
                break;
            case R.id.tv_captured_intruders:
                if (!checkPasswordRequired()) {
                    IntrudersPhotoActivity.start(getContext(), true);
                }
                break;
            case R.id.tv_pwd_setting_issue:
                openPasswordIssue();
                break;
            // Tapping this row only prompts for a password when none exists; the switch inside it
            // does the toggling.
            case R.id.ll_suoji:
                checkPasswordRequired();
                break;
            case R.id.fl_close_lock:
                // The system lock settings open only once the password check passes.
                if (!checkPasswordRequired()) {
                    openSystemLockSettings(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * AppLockerSubscriber also calls this method, so the event path goes through the same password
     * check and verification step as the row tap.
     */
    private void openAppLocker() {
        if (!checkPasswordRequired()) {
            VerifyPasswordActivity.start(getActivity(), 5);
        }
    }

    /**
     * One dialog is reused, but its listener is replaced on every call. On confirm, the method
     * prepares the guide view, opens the lock settings and then adds the guide as a top bar
     * through CoverWindow. Skip does nothing.
     */
    private void showFingerPrintGuide() {
        if (fingerPrintDialog == null) {
            fingerPrintDialog = new DisableLockerGuideDialog(getActivity());
        }
        fingerPrintDialog.setListener(new GuideDialogHelper.GuideDialogListener() {
            @Override
            public void onConfirm() {
                prepareGuideView();
                ActivityHelper.openLockSettings(context);
                overlayGuideHelper.addTopBar(closeLockGuideView);
            }

            @Override
            public void onSkip() {
            }
        });
    }

    /**
     * The close listener is re-attached each time, even on a reused view. Its handler calls
     * dismissGuide, which removes the overlay and drops the view.
     */
    private void prepareGuideView() {
        if (closeLockGuideView == null) {
            closeLockGuideView = LayoutInflater.from(getActivity()).inflate(R.layout.view_guide_close_sys_lock, null);
        }
        closeLockGuideView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });
    }

    /**
     * Returns true only when no password exists, after showing the setup-required dialog; callers
     * go on only on false. The dialog is built once with the fragment's context.
     */
    private boolean checkPasswordRequired() {
        boolean required = false;
        if (!LockerConfig.hadPassword()) {
            if (passwordRequiredDialog == null) {
                passwordRequiredDialog = new PwdSettingDialog(context);
            }
            passwordRequiredDialog.showDialog();
            required = true;
        }
        return required;
    }

    /**
     * With a password, verification comes first; without one, the security question screen opens
     * directly.
     */
    private void openPasswordIssue() {
        if (LockerConfig.hadPassword()) {
            VerifyPasswordActivity.start(getActivity(), 2);
        } else {
            SecurityQuestionActivity.start(context);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_suoji:
                LockerConfig.setLockStop(isChecked);
                break;
            case R.id.sb_fingerPrint:
                setFingerPrintEnabled(isChecked);
                break;
            default:
                break;
        }
    }

    private void openSystemLockSettings(Activity activity) {
        Intent goToSettings = new Intent("android.intent.action.VIEW");
        final ComponentName cn;
        // Names the system Settings lock-type screen by explicit package and class, which is why
        // it is checked with CoverUtils.canResolve before being started.
        cn = new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric");
        goToSettings.setComponent(cn);
        // Open the lock settings screen directly, otherwise fall back to the generic new-password action
        if (CoverUtils.canResolve(activity, goToSettings)) {
            activity.startActivity(goToSettings);
        } else {
            goToSettings = new Intent("android.app.action.SET_NEW_PASSWORD");
            goToSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToSettings);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // MagicShortcutSubscriber shows this tip against the activity, so it is dismissed when the
        // screen stops.
        ShortcutTipDialog.getInstance().dismiss();
    }

    @Override
    public void onDestroy() {
        // Undoes what bindView and initWithContext set up: the three subscribers and the
        // close-sys-lock receiver.
        super.onDestroy();
        EventDispatcher.getInstance().unregister(pinTextSubscriber);
        EventDispatcher.getInstance().unregister(appLockerSubscriber);
        EventDispatcher.getInstance().unregister(magicShortcutSubscriber);
        getActivity().unregisterReceiver(closeSysLockReceiver);
    }

    /**
     * The switch shows the stored value and is enabled only when a password exists. The listener
     * is attached only in that case, so without a password the hidden switch cannot change the
     * stored lock-stop flag.
     */
    private void updateLockStopSwitch() {
        lockStopSwitch.setEnabled(LockerConfig.hadPassword());
        lockStopSwitch.setCheckedImmediately(LockerConfig.getLockStop());
        if (LockerConfig.hadPassword()) {
            lockStopSwitch.setOnCheckedChangeListener(this);
            lockStopSwitch.setVisibility(View.VISIBLE);
        } else {
            lockStopSwitch.setOnCheckedChangeListener(null);
            lockStopSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the broadcast registered in initWithContext by removing the guide overlay.
     */
    public class CloseSysLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissGuide();
        }
    }

    /**
     * Handles event type 5 by re-applying the PIN row label. It ignores events once the activity
     * is gone or finishing.
     */
    class PinTextSubscriber extends EventHandler {

        public PinTextSubscriber(int type) {
            super(type);
        }

        @Override
        public void handle(Event event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            updatePinText();
        }
    }

    /**
     * Handles event type 11 by running the same password-checked app locker entry as the row tap.
     */
    class AppLockerSubscriber extends EventHandler {
        public AppLockerSubscriber(int type) {
            super(type);
        }

        @Override
        public void handle(Event event) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            openAppLocker();
        }
    }

    /**
     * Handles event type 16 by showing the shortcut tip, but only while LockerConfig's magic
     * shortcuts status is on.
     */
    class MagicShortcutSubscriber extends EventHandler {

        public MagicShortcutSubscriber(int type) {
            super(type);
        }

        @Override
        public void handle(Event event) {
            if (getActivity() == null || getActivity().isFinishing() || !LockerConfig.getMagicShortcutsStatus()) {
                return;
            }
            ShortcutTipDialog.getInstance().show(getActivity());

        }
    }
}
