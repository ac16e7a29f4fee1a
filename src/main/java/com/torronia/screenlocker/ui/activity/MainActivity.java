/*
 * Runs the app's main screen: four tabs whose content views and layout-declared fragments are
 * shown one at a time, plus a set of one-off dialogs and a billing connection. initViews must run
 * before initData, because initData attaches listeners to the tab views that initViews looks up.
 * Intents carry a request code that can pick a tab or post a numbered event. Three inner listeners
 * answer some of those numbers by clicking a tab. Billing callbacks switch VIP on from purchase
 * and SKU results, and onDestroy undoes what initData registered: billing, the event listeners and
 * the receiver.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bumptech.glide.i;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.event.CoverEvent;
import com.torronia.screenlocker.event.EventBus;
import com.torronia.screenlocker.event.EventListener;
import com.torronia.screenlocker.cover.util.ActivityLauncher;
import com.torronia.screenlocker.cover.util.PermissionUtils2;
import com.torronia.screenlocker.manager.billing.BillingHelper;
import com.torronia.screenlocker.manager.billing.BillingHelper.BillingCallback;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.receiver.AdsStateBroadcastReceiver;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.utils.AnalyticsUtils;
import com.torronia.screenlocker.utils.ConnectivityUtils;
import com.torronia.screenlocker.utils.RateUtils;
import com.torronia.screenlocker.utils.ToastUtils;
import com.torronia.screenlocker.utils.UpdateUtils;
import com.torronia.screenlocker.views.dialog.CameraGuideDialog;
import com.torronia.screenlocker.views.dialog.CameraGuideDialog.CameraGuideCallback;
import com.torronia.screenlocker.views.dialog.InstallGuideDialog;
import com.torronia.screenlocker.views.dialog.InstallGuideDialog.InstallGuideCallback;
import com.torronia.screenlocker.views.dialog.UpdateDialog;
import com.torronia.screenlocker.views.dialog.VipSuccessDialog;

import java.lang.reflect.Field;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, BillingCallback {
    private static final String PARAM_REQUEST_CODE = "request_code";

    /**
     * The request code goes into an extra that handleIntentRequest reads, both when the activity
     * is created and in onNewIntent when an existing instance is reused; codes outside 1 to 5 do
     * nothing.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(PARAM_REQUEST_CODE, requestCode);
        ActivityLauncher.start(context, intent);
    }

    // Controls
    private TextView themeTab;
    private TextView safetyTab;
    private TextView notificationTab;
    private TextView moreTab;
    private View themeView;
    private View safetyView;
    private View notificationView;
    private View moreView;
    private Fragment themeFragment;
    private Fragment safetyFragment;
    private Fragment notificationFragment;
    private Fragment moreFragment;

    /**
     * Kept in fields so that onDestroy can unregister the same instances it registered.
     */
    private ThemeTabOnStartTrigger themeTabOnStartTrigger;
    private ThemeTabTrigger themeTabTrigger;
    private SafetyTabTrigger safetyTabTrigger;

    private CameraGuideDialog cameraGuideDialog;
    private UpdateDialog updateDialog;
    private InstallGuideDialog installGuideDialog;

    private AdsStateBroadcastReceiver vipReceiver;
    private BillingHelper billingHelper;
    /**
     * Set by setPendingSku; handleSkuResult acts only while this equals "remove_ads_001".
     */
    private String pendingSku;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        themeTab = (TextView) findViewById(R.id.main_tv_bar_theme);
        safetyTab = (TextView) findViewById(R.id.main_tv_bar_safety);
        notificationTab = (TextView) findViewById(R.id.main_tv_bar_notification);
        moreTab = (TextView) findViewById(R.id.main_tv_bar_more);

        themeView = findViewById(R.id.main_fragment_theme);
        safetyView = findViewById(R.id.main_fragment_safety);
        notificationView = findViewById(R.id.main_fragment_notification);
        moreView = findViewById(R.id.main_fragment_more);

        // Must run before selectThemeTab so the first showTabContent call can set the fragments'
        // visibility hints; with null fields setFragmentVisible would skip them.
        initFragments();

        setBarIcon(R.drawable.logo);
        setBackVisible(false);

        // The theme tab is the default selection on every creation.
        selectThemeTab();

        // The flag is written before the dialog is shown, so the camera guide is offered at most
        // once even if it is dismissed. It is shown only when the PIN locker camera status is off.
        if (!LockerConfig.getCameraGuideStatus()) {
            LockerConfig.setCameraGuideStatus(true);
            if (!LockerConfig.getPinLockerCameraStatus()) {
                showCameraGuideDialog();
            }
        }
    }

    /**
     * The fragments are declared in the layout and found through their container ids; a missing
     * one gives null, which setFragmentVisible ignores.
     */
    private void initFragments() {
        themeFragment = getSupportFragmentManager().
                findFragmentById(R.id.main_fragment_theme);
        safetyFragment = getSupportFragmentManager().
                findFragmentById(R.id.main_fragment_safety);
        notificationFragment = getSupportFragmentManager().
                findFragmentById(R.id.main_fragment_notification);
        moreFragment = getSupportFragmentManager().
                findFragmentById(R.id.main_fragment_more);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Context context) {
        // The connection result arrives in onBillingSetupFinished, which then queries existing
        // purchases.
        billingHelper = new BillingHelper(this, this);
        billingHelper.connect();

        // Starts or stops the locker service so that it follows the saved lock switch each time
        // this screen is created.
        updateLockerService(this);
        FontManager.setFontA(this, titleView);

        themeTab.setOnClickListener(this);
        safetyTab.setOnClickListener(this);
        notificationTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);

        // The numbers match what other code here posts: case 1 of handleIntentRequest posts 1,
        // case 3 posts 6, and the camera guide posts 7.
        themeTabOnStartTrigger = new ThemeTabOnStartTrigger(1, 1);
        EventBus.getInstance().register(themeTabOnStartTrigger);
        themeTabTrigger = new ThemeTabTrigger(6);
        EventBus.getInstance().register(themeTabTrigger);
        safetyTabTrigger = new SafetyTabTrigger(7);
        EventBus.getInstance().register(safetyTabTrigger);

        // Runs after the listeners are registered, so they are already in place when the launch
        // intent's events are posted.
        handleIntentRequest(getIntent());
        checkUsageAccessPermission();

        registerVipReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the update check repeats on
        // every return; onPause dismisses the dialog.
        showVipDialogIfNeeded();
    }

    private void showVipDialogIfNeeded() {
        // update
        if (ConnectivityUtils.getNetworkType(PGApp.getAppContext()) == 1) {
            updateDialog = new UpdateDialog(this);
            // Returning true consumes back key events with a repeat count of 0, so a normal back
            // press does not cancel the dialog.
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
                }
            });
            int lastMainVer = LockerConfig.getMainLastBigUpdateVersion();
            int willMainVer = DailyUpdateGsonBean.restore().getBigUpdVer();
            int localVer = UpdateUtils.getCurrentVersion();
            // Shows the dialog only when the advertised version is newer than both the last
            // recorded big update and the installed version. For example, last 10, advertised 12
            // and local 11 shows it; local 12 does not.
            if (lastMainVer < willMainVer && localVer < willMainVer) {
                if (!updateDialog.isShowing()) {
                    updateDialog.show();
                }
            }
        }
    }

    private void dismissVipDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog.hide();
        }
    }

    private void registerVipReceiver() {
        vipReceiver = new AdsStateBroadcastReceiver();
        // Listens for the "action_vip_state_change" broadcast until unregisterVipReceiver runs in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter("action_vip_state_change");
        this.registerReceiver(vipReceiver, intentFilter);
    }

    private void updateLockerService(Context context) {
        if (LockerConfig.getLockOpen()) {
            ScreenLockerService.start(context);
        } else {
            ScreenLockerService.stop(context);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentRequest(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.facebook.a.g.a(this);
        // Both calls run on every resume, not only on the first one.
        OpenPermissionActivity.start(this);
        checkInstallGuide();
    }

    private void checkUsageAccessPermission() {
        // Acts only when usage access is missing and the "never" choice is not stored. If the
        // first-check flag is still set, it is cleared and nothing opens; on later creations the
        // permission screen is started.
        if (!PermissionUtils2.isUsageAccessGranted(this) && !LockerConfig.getPermissionUsageaccessNeverStatus()) {
            if (!LockerConfig.getPermissionUsageaccessFirstCheck()) {
                PermissionUsageaccessActivity.start(this);
            } else {
                LockerConfig.setPermissionUsageaccessFirstCheck(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.facebook.a.g.b(this);
        dismissVipDialog();
    }

    /**
     * Case 1 posts 1, case 2 selects the safety tab, case 3 posts 6, case 4 selects the safety tab
     * and then posts 11, and case 5 only logs an analytics event. A missing extra is ignored, and
     * so is any other value.
     */
    private void handleIntentRequest(Intent intent) {
        if (intent != null && intent.hasExtra(PARAM_REQUEST_CODE)) {
            int requestCode = intent.getIntExtra(PARAM_REQUEST_CODE, 0);
            switch (requestCode) {
                case 1:
                    EventBus.getInstance().post(1);
                    break;
                case 2:
                    selectSafetyTab();
                    break;
                case 3:
                    EventBus.getInstance().post(6);
                    break;
                case 4:
                    selectSafetyTab();
                    EventBus.getInstance().post(11);
                    break;
                case 5:
                    AnalyticsUtils.logEvent(PGApp.getAppContext(), "MP_NewWallpaperPush", "open", "Null");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The notification and more tabs are switched inline. Theme and safety use helper methods
        // because other paths reach them too.
        switch (view.getId()) {
            case R.id.main_tv_bar_theme: {
                selectThemeTab();
                break;
            }
            case R.id.main_tv_bar_safety: {
                selectSafetyTab();
                break;
            }
            case R.id.main_tv_bar_notification: {
                setTitle(R.string.notification);
                updateTabSelection(notificationTab);
                showTabContent(notificationView);
                break;
            }
            case R.id.main_tv_bar_more: {
                setTitle(R.string.more);
                updateTabSelection(moreTab);
                showTabContent(moreView);
                break;
            }
            default:
                break;
        }
    }

    private void selectThemeTab() {
        setTitle(R.string.theme);
        updateTabSelection(themeTab);
        showTabContent(themeView);
    }

    private void selectSafetyTab() {
        setTitle(R.string.safety);
        updateTabSelection(safetyTab);
        showTabContent(safetyView);
        // Calls the fragment's onResume directly, so its resume logic runs again on each selection
        // even though the activity was not paused.
        safetyFragment.onResume();
    }

    /**
     * Compares by identity, so exactly the passed tab ends up selected; passing any other view
     * would leave all four unselected.
     */
    private void updateTabSelection(View view) {
        themeTab.setSelected(view == themeTab);
        safetyTab.setSelected(view == safetyTab);
        notificationTab.setSelected(view == notificationTab);
        moreTab.setSelected(view == moreTab);
    }

    /**
     * The chosen view becomes VISIBLE and the other three GONE. Each fragment's user-visible hint
     * is set to match, since hidden fragments stay attached.
     */
    private void showTabContent(View view) {
        boolean showTheme = (view == themeView);
        boolean showSafety = (view == safetyView);
        boolean showNotification = (view == notificationView);
        boolean showMore = (view == moreView);
        themeView.setVisibility(showTheme ? View.VISIBLE : View.GONE);
        safetyView.setVisibility(showSafety ? View.VISIBLE : View.GONE);
        notificationView.setVisibility(showNotification ? View.VISIBLE : View.GONE);
        moreView.setVisibility(showMore ? View.VISIBLE : View.GONE);

        setFragmentVisible(themeFragment, showTheme);
        setFragmentVisible(safetyFragment, showSafety);
        setFragmentVisible(notificationFragment, showNotification);
        setFragmentVisible(moreFragment, showMore);
    }

    private void setFragmentVisible(Fragment fragment, boolean isVisible) {
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the billing helper's result handler, when one exists.
        if (billingHelper != null && billingHelper.getResultHandler() != null) {
            billingHelper.getResultHandler().handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes initData's registrations: billing first, then input method references, event
        // listeners and the receiver.
        billingHelper.release();

        clearInputMethodViews(this);
        i.a((Context) this).h();
        EventBus.getInstance().unregister(themeTabOnStartTrigger);
        EventBus.getInstance().unregister(themeTabTrigger);
        EventBus.getInstance().unregister(safetyTabTrigger);

        unregisterVipReceiver();
    }

    private void unregisterVipReceiver() {
        if (vipReceiver != null) {
            try {
                // unregisterReceiver throws for a receiver that is not registered; the exception
                // is swallowed so the rest of teardown still runs.
                unregisterReceiver(vipReceiver);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Uses reflection on three private InputMethodManager fields so that the manager no longer
     * refers to views once this activity is destroyed. Any Throwable, such as a missing field, is
     * printed and ignored.
     */
    protected void clearInputMethodViews(Context context) {
        if (context == null) {
            return;
        }
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager == null) {
                return;
            }

            Field mCurRootViewField = inputMethodManager.getClass().getDeclaredField("mCurRootView");
            Field mServedViewField = inputMethodManager.getClass().getDeclaredField("mServedView");
            Field mNextServedViewField = inputMethodManager.getClass().getDeclaredField("mNextServedView");

            // Each field is made accessible before it is read, because the fields are private. It
            // is nulled only when it currently holds a value.
            if (!mCurRootViewField.isAccessible()) {
                mCurRootViewField.setAccessible(true);
            }
            if (mCurRootViewField.get(inputMethodManager) != null) {
                mCurRootViewField.set(inputMethodManager, null);
            }

            if (!mServedViewField.isAccessible()) {
                mServedViewField.setAccessible(true);
            }
            if (mServedViewField.get(inputMethodManager) != null) {
                mServedViewField.set(inputMethodManager, null);
            }

            if (!mNextServedViewField.isAccessible()) {
                mNextServedViewField.setAccessible(true);
            }
            if (mNextServedViewField.get(inputMethodManager) != null) {
                mNextServedViewField.set(inputMethodManager, null);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onBillingSetupFinished(boolean isSuccess) {
        // Purchases are queried only after a successful setup; a failed setup leaves VIP state
        // unchanged.
        if (isSuccess) {
            billingHelper.queryPurchases();
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, boolean isSuccess, List<String> skuList) {
        // Failed updates and null lists are ignored.
        if (!isSuccess || skuList == null) {
            return;
        }
        // With response code 3, the ads SKU grants VIP and shows the success dialog; without it,
        // the cancel toast is shown. For other codes, either SKU grants VIP silently, without a
        // dialog.
        if (responseCode == 3) {
            if (skuList.contains("remove_ads_001")) {
                LockerConfig.enableVip();
                showAdsRemovedDialog();
            } else {
                ToastUtils.showShort(R.string.cancel_transaction);
            }
        } else if (skuList.contains("applock_pro_001") || skuList.contains("remove_ads_001")) {
            LockerConfig.enableVip();
        }
    }

    @Override
    public void onSkuChecked(byte result, String targetSku) {
        // Results for any SKU other than "remove_ads_001" are ignored.
        if (TextUtils.equals(targetSku, "remove_ads_001")) {
            handleSkuResult(result);
        }
    }

    private void handleSkuResult(byte result) {
        if (TextUtils.equals(pendingSku, "remove_ads_001")) {
            // Result 0 means purchased: VIP is enabled and the dialog is shown. Result 1 starts a
            // purchase flow with code 3, and any other value shows the cancel toast.
            boolean purchased = result == 0;

            if (purchased) {
                LockerConfig.enableVip();
            }

            if (purchased) {
                showAdsRemovedDialog();
            } else if (result == 1) {
                billingHelper.launchPurchase(3);
            } else {
                ToastUtils.showShort(R.string.cancel_transaction);
            }
        }
    }

    private void showAdsRemovedDialog() {
        VipSuccessDialog vipSuccessDialog = new VipSuccessDialog(this);
        vipSuccessDialog.show();
    }

    public void setPendingSku(String sku) {
        // The SKU is stored before the query so the callback can match it. Before initData creates
        // the helper, or while the activity is finishing, it is only stored and not queried.
        this.pendingSku = sku;
        if (billingHelper != null && !isFinishing()) {
            billingHelper.querySku(sku);
        }
    }

    /**
     * The tab listeners use performClick, so an event takes the same onClick path as a tap. The
     * isFinishing check skips events that arrive while the activity is closing.
     */
    class ThemeTabOnStartTrigger extends EventListener {
        public ThemeTabOnStartTrigger(int type, int subType) {
            super(type, subType);
        }

        @Override
        public void onEvent(CoverEvent event) {
            if (!isFinishing() && themeTab != null) {
                themeTab.performClick();
            }
        }
    }

    class ThemeTabTrigger extends EventListener {
        public ThemeTabTrigger(int type) {
            super(type);
        }

        @Override
        public void onEvent(CoverEvent event) {
            if (!isFinishing() && themeTab != null) {
                themeTab.performClick();
            }
        }
    }

    class SafetyTabTrigger extends EventListener {
        public SafetyTabTrigger(int type) {
            super(type);
        }

        @Override
        public void onEvent(CoverEvent event) {
            if (!isFinishing()) {
                if (safetyTab != null) {
                    safetyTab.performClick();
                }
                // After switching to the safety tab, this toast appears only when the camera
                // status is on and at least one wrong input has been counted.
                if (LockerConfig.getPinLockerCameraStatus()) {
                    if (LockerConfig.getInputErrorCount() > 0) {
                        ToastUtils.showLong(R.string.intruders_open_successed);
                    }
                }
            }
        }
    }

    private void checkInstallGuide() {
        // The install guide appears once, when it has not been shown yet, the ready flag is set,
        // and more than 3 × 24 × 3600 × 1000 = 259,200,000 ms (three days) have passed since
        // install. The final 1000L makes the last multiplication a long one.
        if (!LockerConfig.getInstallGuideStatus() &&
                LockerConfig.getInstallGuideReadyStatus() &&
                System.currentTimeMillis() - LockerConfig.getInstallTime() > 3 * 24 * 3600 * 1000L) {
            showInstallGuideDialog();
            LockerConfig.setInstallGuideStatus(true);
        }
    }
    /**
     * The dialog is created on first use and then reused. Confirming with a password set posts 7,
     * the type of SafetyTabTrigger, when CameraManager.toOpenCameraStatus() returns true.
     */
    private void showCameraGuideDialog() {
        if (cameraGuideDialog == null) {
            cameraGuideDialog = new CameraGuideDialog(this);
            cameraGuideDialog.setCallback(new CameraGuideCallback() {
                @Override
                public void onConfirm() {
                    if (LockerConfig.hasPassword()) {
                        if (CameraManager.toOpenCameraStatus()) {
                            EventBus.getInstance().post(7);
                        }
                    } else {
                        // 未设置密码需要首先设置密码
                        KeypadActivity.start(MainActivity.this);
                    }
                }
            });
        }
        // Skips show() on a dialog that is already on screen.
        if (!cameraGuideDialog.isShowing()) {
            cameraGuideDialog.show();
        }
    }

    /**
     * Built on first use and then reused; its two buttons lead to the feedback screen or to the
     * rating flow.
     */
    private void showInstallGuideDialog() {
        if (installGuideDialog == null) {
            installGuideDialog = new InstallGuideDialog(this);
            installGuideDialog.setCallback(new InstallGuideCallback() {
                @Override
                public void onFeedback() {
                    FeedbackActivity.start(MainActivity.this);
                }

                @Override
                public void onRate() {
                    RateUtils.rateApp();
                }
            });
        }
        if (!installGuideDialog.isShowing()) {
            installGuideDialog.show();
        }
    }
}
