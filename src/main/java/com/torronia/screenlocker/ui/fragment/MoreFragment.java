/*
 * Builds the settings screen: switches for the lock, the status-bar hiding option and the hours
 * option, plus rows that open other screens, share the app, run an update check or open vendor
 * permission pages. The two simple switches write straight to LockerConfig. The lock switch is
 * routed through its close listener, so it changes only when enabling succeeds or disabling is
 * confirmed. onResume re-syncs the lock switch and the update red dot from stored state. A
 * subscriber with mask 13 shows or hides the VIP row on events and is unregistered in
 * onDestroyView.
 */
package com.torronia.screenlocker.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.event.CoverEvent;
import com.torronia.screenlocker.event.EventCenter;
import com.torronia.screenlocker.event.EventSubscriber;
import com.torronia.screenlocker.common.UpdateChecker;
import com.torronia.screenlocker.cover.util.PermissionUtils2;
import com.torronia.screenlocker.logic.vip.VipStatusManager;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.activity.AboutActivity;
import com.torronia.screenlocker.ui.activity.FeedbackActivity;
import com.torronia.screenlocker.ui.activity.HelpActivity;
import com.torronia.screenlocker.ui.activity.JoinTestingGroupActivity;
import com.torronia.screenlocker.ui.activity.MainActivity;
import com.torronia.screenlocker.ui.activity.MyInfoActivity;
import com.torronia.screenlocker.ui.activity.StartAppActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.activity.WeatherActivity;
import com.torronia.screenlocker.utils.AnalyticsUtils;
import com.torronia.screenlocker.utils.FacebookUtils;
import com.torronia.screenlocker.utils.MiuiUtils;
import com.torronia.screenlocker.utils.RateUtils;
import com.torronia.screenlocker.utils.ToastUtils;
import com.torronia.screenlocker.utils.UpdateUtils2;
import com.torronia.screenlocker.views.CloseCheckSwitchButton;
import com.torronia.screenlocker.views.SwitchButton;
import com.torronia.screenlocker.views.dialog.BuyAdDialog;
import com.torronia.screenlocker.views.dialog.DisableLockerDialog;
import com.samsung.android.sdk.SsdkVendorCheck;

import java.util.Calendar;

/**
 * More界面
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CloseCheckSwitchButton closeSwitch;
    private SwitchButton statusBarSwitch;
    private SwitchButton hourSwitch;

    private View vipView;

    /**
     * At most one of these two rows is made visible, chosen by showVendorEntries.
     */
    private RelativeLayout xiaomiLayout, samsungLayout;

    private VipVisibilitySubscriber vipSubscriber;
    private DisableLockerDialog disableDialog;
    private ImageView updateRedDot;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void initViews(View view) {
        hourSwitch = (SwitchButton) view.findViewById(R.id.sb_hour);
        closeSwitch = ((CloseCheckSwitchButton) view.findViewById(R.id.more_sb_close));
        statusBarSwitch = ((SwitchButton) view.findViewById(R.id.more_sb_state_bar));
        vipView = view.findViewById(R.id.more_tv_vip);
        xiaomiLayout = ((RelativeLayout) view.findViewById(R.id.more_rl_xiaomi));
        samsungLayout = ((RelativeLayout) view.findViewById(R.id.more_rl_samsung));
        this.updateRedDot = ((ImageView) view.findViewById(R.id.more_iv_update_red));
        // 不同厂商入口
        showVendorEntries();
        // When the user flips the lock switch, toggleLock gets the opposite of the current state.
        // If it is off, it is enabled and toggled at once. If it is on, the disable dialog
        // decides.
        closeSwitch.setCloseListener(new CloseCheckSwitchButton.CloseListener() {
            @Override
            public boolean onCloseCheck() {
                toggleLock(!closeSwitch.isChecked());
                return true;
            }
        });
        // 监听器
        setOnClickListeners(this, new int[]{R.id.more_tv_share, R.id.more_tv_vip, R.id.more_tv_function,
                R.id.more_tv_review, R.id.more_tv_feedback, R.id.more_rl_xiaomi,
                R.id.more_layout_update, R.id.more_tv_aboutus, R.id.more_tv_weather, R.id.more_tv_myinfo,
                R.id.more_tv_like_facebook, R.id.more_tv_join_beta_group, R.id.more_rl_samsung});
    }

    @Override
    public void initData(Context context) {
        // The stored values are applied before the listeners are attached, so the initial state
        // writes nothing back and logs nothing.
        statusBarSwitch.setCheckedImmediately(LockerConfig.getIsHideStateBar());
        hourSwitch.setCheckedImmediately(LockerConfig.getHoursSystem());
        statusBarSwitch.setOnCheckedChangeListener(this);
        hourSwitch.setOnCheckedChangeListener(this);
        // The VIP subscriber is registered with mask 13 and is unregistered in onDestroyView only
        // if it was created.
        vipSubscriber = new VipVisibilitySubscriber(13);
        EventCenter.getInstance().register(vipSubscriber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red dot is refreshed from the saved update info on every resume, without a network
        // call.
        setUpdateDotVisible(DailyUpdateGsonBean.restore().needLastUpdate());
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Re-reads the stored lock state. The disable path through password verification does
            // not toggle the switch here, so it catches up when the fragment resumes.
            closeSwitch.setCheckedImmediately(LockerConfig.getLockOpen());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (vipSubscriber != null) {
            EventCenter.getInstance().unregister(vipSubscriber);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch saves its value right away. Only the status-bar option is also logged, as
        // "Y" or "N".
        switch (buttonView.getId()) {
            case R.id.more_sb_state_bar:
                AnalyticsUtils.logEvent(context, "S_Hide_Status_Bar", "select", isChecked ? "Y" : "N");
                LockerConfig.setIsHideStateBar(isChecked);
                break;
            case R.id.sb_hour:
                LockerConfig.setHoursSystem(isChecked);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_tv_weather:
                WeatherActivity.start(context);
                break;
            case R.id.more_tv_myinfo:
                MyInfoActivity.start(context);
                break;
            case R.id.more_tv_vip:
                // Ads not exempt: the purchase dialog is shown, and a buy sets a pending SKU on
                // the host, which is cast to MainActivity. Otherwise a toast says the purchase was
                // already made.
                if (!LockerConfig.exemptAdvertisement() && !getActivity().isFinishing()) {
                    BuyAdDialog buyAdDialog = new BuyAdDialog(getActivity());
                    buyAdDialog.setCallback(new BuyAdDialog.BuyAdDialogCallback() {
                        @Override
                        public void onBuy() {
                            //购买去无广告
                            ((MainActivity) getActivity()).setPendingSku("remove_ads_001");
                        }
                    });
                    buyAdDialog.show();
                } else {
                    ToastUtils.showLong(R.string.had_buy_ad);
                }
                break;
            case R.id.more_tv_share:
                AnalyticsUtils.logEvent(getContext(), "S_Recommend");
                shareApp();
                break;
            case R.id.more_tv_review:
                AnalyticsUtils.logEvent(getContext(), "S_RateUs");
                RateUtils.openRate();
                break;
            case R.id.more_tv_like_facebook:
                // The intent comes from FacebookUtils, built with the application context.
                startActivity(FacebookUtils.getOpenFacebookIntent(PGApp.getAppContext()));
                break;
            case R.id.more_tv_join_beta_group:
                JoinTestingGroupActivity.start(getActivity());
                break;
            case R.id.more_tv_feedback:
                AnalyticsUtils.logEvent(getContext(), "S_PressFeedBack", "press", "Null");
                FeedbackActivity.start(context);
                break;
            case R.id.more_rl_xiaomi:
                PermissionUtils2.openMiuiPermission();
                break;
            case R.id.more_rl_samsung:
                PermissionUtils2.openSamsungPermission();
                break;
            case R.id.more_layout_update:
                checkUpdate();
                break;
            case R.id.more_tv_function:
                AnalyticsUtils.logEvent(getContext(), "M1_02_help", "click", "true");
                HelpActivity.start(context);
                break;
            case R.id.more_tv_aboutus:
                AnalyticsUtils.logEvent(getContext(), "M1_02_about", "click", "true");
                AboutActivity.start(context);
                break;
        }
    }

    /**
     * Popup window for disabling the Locker
     */
    private void showDisableDialog() {
        // One dialog instance is kept and reused. It is not shown again while already showing. Its
        // callback is set again each time.
        if (disableDialog == null || !disableDialog.isShowing()) {
            if (disableDialog == null) {
                disableDialog = new DisableLockerDialog(getContext());
            }
            disableDialog.setCallback(new DisableLockerDialog.DisableLockerDialogCallback() {
                @Override
                public void onConfirm() {
                    AnalyticsUtils.logEvent(context, "S_Disable_PG_Locker", "select", "Y");
                    if (getActivity() != null) {
                        // With a password, the lock stays on until verification, which gets the
                        // current type and 1. Without one, the lock is turned off, the switch is
                        // flipped, StartAppActivity opens and this activity finishes.
                        if (LockerConfig.hasPassword()) {
                            // 验证原密码
                            VerifyPasswordActivity.start(getActivity(), LockerConfig.getPasswordType(), 1);
                        } else {
                            disableLock();
                            closeSwitch.toggle();
                            StartAppActivity.start(context);
                            getActivity().finish();
                        }
                    }
                    // The dialog is dismissed on both paths, including when the activity is
                    // already gone.
                    disableDialog.dismiss();
                }
            });
            disableDialog.show();
        }
    }

    /**
     * 开启锁屏
     */
    private void enableLock() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The flag is saved before the service is started. disableLock does the same order when
        // stopping.
        LockerConfig.setLockOpen(true);
        ScreenLockerService.start(activity);
    }

    /**
     * 关闭锁屏
     */
    private void disableLock() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LockerConfig.setLockOpen(false);
        ScreenLockerService.stop(activity);
    }

    /**
     * 推荐应用吧
     */
    private void shareApp() {
        startShareIntent();
    }

    /**
     * 启动应用推广
     */
    private void startShareIntent() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The share text is the localized message followed by a space and Global.SHARE_URL.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + " " + Global.SHARE_URL);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A chooser wraps the send intent, and it is started with the fragment's context.
        Intent shareIntent = Intent.createChooser(share, getString(R.string.about_share));
        context.startActivity(shareIntent);
    }

    /**
     * 不同厂商显示不同特殊入口
     */
    private void showVendorEntries() {
        // MIUI takes precedence. On Samsung devices, the row appears only on Android M or later,
        // or when canOpenSamsungPermission allows it.
        if (MiuiUtils.isMiui()) {
            xiaomiLayout.setVisibility(View.VISIBLE);
        } else if (SsdkVendorCheck.isSamsungDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    || PermissionUtils2.canOpenSamsungPermission()) {
                samsungLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkUpdate() {
        // If an update is already known, it is shown without a network check. Otherwise a check
        // runs for today's day of year with a progress indicator.
        if (DailyUpdateGsonBean.restore().needLastUpdate()) {
            UpdateUtils2.showUpdate();
        } else {
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            showProgress();
            UpdateChecker.check(today, new UpdateChecker.UpdateCallback() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    // After a successful check, a pending update only turns on the red dot; the
                    // update itself is not opened. With no update, a "latest version" toast is
                    // shown.
                    if (DailyUpdateGsonBean.restore().needLastUpdate()) {
                        setUpdateDotVisible(DailyUpdateGsonBean.restore().needLastUpdate());
                    } else {
                        ToastUtils.showShort(R.string.version_tip_latest);
                    }
                }

                @Override
                public void onFailure() {
                    hideProgress();
                    ToastUtils.showShort(R.string.network_tip_error);
                }

            });
        }
    }

    private void setUpdateDotVisible(boolean visible) {
        // The view may not be bound yet, so a missing view is skipped.
        if (updateRedDot != null) {
            if (visible) {
                updateRedDot.setVisibility(View.VISIBLE);
            } else {
                updateRedDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * VIP状态改变
     */
    class VipVisibilitySubscriber extends EventSubscriber {
        public VipVisibilitySubscriber(int mask) {
            super(mask);
        }

        @Override
        public void onEvent(CoverEvent coverEvent) {
            // Visibility comes from VipStatusManager, and only while the activity is alive.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (vipView != null) {
                    vipView.setVisibility(VipStatusManager.getInstance().isVipEntryVisible() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * isOn true enables the lock and flips the switch right away. False only opens the disable
     * dialog, which decides whether the switch changes.
     */
    private void toggleLock(boolean isOn) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (isOn) {
                enableLock();
                closeSwitch.toggle();
            } else {
                showDisableDialog();
            }
        }
    }

}
