/*
 * Hosts the app's main screen: a two-page pager (style page at index 0, security page at index 1)
 * under switchable titles, plus a side drawer whose items open other screens, share the app, check
 * for updates or offer the remove-ads purchase. onCreate inflates the layout and binds views, then
 * initComponents sets up billing, starts or stops the lock service, registers the camera event
 * listener and two broadcast receivers, and acts on the launch intent's request_code extra.
 * onResume re-runs permission checks and the rating prompt and recomputes red-dot badges from
 * LockerConfig, while onStart and onPause show and dismiss the update dialog. Purchase results
 * arrive through BillingHelper callbacks and end in LockerConfig.enableVip and a result dialog or
 * toast. onDestroy releases the billing helper, the listener and both receivers.
 */
package com.torronia.screenlocker.ui.activity.newfm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.helper.VersionChecker;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.sdk.billing.BillingHelper;
import com.torronia.screenlocker.receiver.AdsStateBroadcastReceiver;
import com.torronia.screenlocker.receiver.SettingDataChangedReceiver;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.activity.AboutActivity;
import com.torronia.screenlocker.ui.activity.KeypadActivity;
import com.torronia.screenlocker.ui.activity.FeedbackActivity;
import com.torronia.screenlocker.ui.activity.HelpActivity;
import com.torronia.screenlocker.ui.activity.IntrudersSettingActivity;
import com.torronia.screenlocker.ui.activity.MagicListActivity;
import com.torronia.screenlocker.ui.activity.NotificationActivity;
import com.torronia.screenlocker.ui.activity.OpenPermissionActivity;
import com.torronia.screenlocker.ui.activity.PGProductActivity;
import com.torronia.screenlocker.ui.activity.PermissionUsageaccessActivity;
import com.torronia.screenlocker.ui.activity.SettingsActivity;
import com.torronia.screenlocker.ui.activity.SystemSecurityActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.adapter.BaseFragmentPagerAdapter;
import com.torronia.screenlocker.ui.adapter.MainFragmentPagerAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverHelper;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.fragment.BaseFragment;
import com.torronia.screenlocker.ui.fragment.MainSecurityFragment;
import com.torronia.screenlocker.ui.fragment.MainStyleFragment;
import com.torronia.screenlocker.ui.views.dialog.BuyResultDialog;
import com.torronia.screenlocker.ui.views.dialog.BuyVipDialog;
import com.torronia.screenlocker.ui.views.dialog.CameraGuideDialog;
import com.torronia.screenlocker.ui.views.dialog.FeedbackGuideDialog;
import com.torronia.screenlocker.ui.views.dialog.LoadingDialog;
import com.torronia.screenlocker.ui.views.dialog.PwdSettingDialog;
import com.torronia.screenlocker.ui.views.dialog.UpdateAppDialog;
import com.torronia.screenlocker.utils.AppPackageUtils;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.ChannelUtil;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.torronia.screenlocker.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the click listener for every drawer and title view and as the BillingHelper listener
 * for billing readiness and purchase results.
 */
public class MainNewActivity extends FragmentActivity implements View.OnClickListener, BillingHelper.BillingListener {

    private DrawerLayout drawerLayout;
    /**
     * Drawer edge used by every open, close and is-open check; START follows the layout direction.
     */
    private final int drawerGravity = Gravity.START;
    private AppBarLayout appBarLayout;
    private TextView individuationTitle;
    private TextView securityTitle;
    private ViewPager viewPager;
    private BaseFragmentPagerAdapter pagerAdapter;

    private UpdateAppDialog updateDialog;
    private PwdSettingDialog passwordGuideDialog;
    private FeedbackGuideDialog rateDialog;
    private CameraGuideDialog cameraGuideDialog;

    private AdsStateBroadcastReceiver adsReceiver;
    private ImageView menuRedDot;
    private ImageView magicRedDot;

    private SettingDataChangedReceiver settingReceiver;

    /**
     * Created lazily by showProgress and reused; onDestroy dismisses it through hideProgress.
     */
    private LoadingDialog progressDialog;
    private BillingHelper billingHelper;
    /**
     * SKU of the last purchase started through purchaseProduct; handleAdsPurchase acts on an ads
     * result only while this equals remove_ads_001.
     */
    private String pendingSku;

    /**
     * Registered with EventDispatcher in initComponents and unregistered in onDestroy with this
     * same instance.
     */
    private CameraEventListener cameraListener;

    /**
     * Puts requestCode into the request_code extra read by handleRequestCode and
     * handleStartIntent; start(Context) sends no extra, so both handlers do nothing for that
     * launch.
     */
    static public void launch(final Context context, final int requestCode) {
        final Intent intent = new Intent(context, MainNewActivity.class);
        intent.putExtra("request_code", requestCode);
        CoverUtils.startActivitySafely(context, intent);
    }

    public static void start(Context context) {
        CoverUtils.startActivitySafely(context, new Intent(context, MainNewActivity.class));
    }

    public static void start(Context context, int requestCode) {
        launch(context, requestCode);
    }

    /**
     * Badge on the drawer's update item; updateUpdateRedDot checks it for null before use.
     */
    private ImageView updateRedDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById lookups would otherwise
        // return null.
        setContentView(R.layout.activity_main_new);
        logInstalledPackages();
        initViews();
        // initComponents runs after initViews so the request-code handling finds the pager already
        // built and can switch its page.
        initComponents();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the running activity gets both request-code handlers at once, without
        // the 500 ms delay used in onCreate.
        this.handleRequestCode(intent);
        handleStartIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so while shouldShowUpdate holds the dialog returns each time the
        // screen comes back after onPause dismissed it.
        showUpdateDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OpenPermissionActivity.checkAndRedirect(this);
        checkInstallGuide();
        // Badges are recomputed from stored state on every resume, so flags changed in other
        // screens show up when the user returns.
        updateUpdateRedDot(DailyUpdateGsonBean.restore().needLastUpdate());
        updateMenuRedDot();
        this.updateMagicRedDot();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissUpdateDialog();
    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_dl_root);
        appBarLayout = (AppBarLayout) findViewById(R.id.main_abl_top);
        viewPager = (ViewPager) findViewById(R.id.main_vp_container);

        individuationTitle = (TextView) findViewById(R.id.main_tv_individuation_title);
        securityTitle = (TextView) findViewById(R.id.main_tv_security_title);

        menuRedDot = (ImageView) findViewById(R.id.menu_item_red_iv);

        updateRedDot = (ImageView) findViewById(R.id.menu_item_update_red);
        magicRedDot = (ImageView) findViewById(R.id.menu_item_magic_red);

        // Every id listed must be present in activity_main_new, since setClickListeners calls
        // setOnClickListener on each lookup without a null check.
        setClickListeners(this, R.id.menu_item_notification_tv, R.id.menu_item_vip_tv
                , R.id.menu_item_feedback_tv, R.id.menu_item_product, R.id.menu_item_share_tv
                , R.id.menu_item_update_layout, R.id.menu_item_update_red, R.id.menu_item_help_tv
                , R.id.menu_item_about_tv, R.id.menu_item_settings_tv, R.id.menu_item_magic_layout
                , R.id.main_iv_menu, R.id.main_tv_individuation_title, R.id.main_tv_security_title
                , R.id.menu_item_layout, R.id.menu_item_system);

        // Page order comes from createFragments: index 0 is MainStyleFragment and index 1 is
        // MainSecurityFragment, which every setCurrentItem(1) in this class relies on.
        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swiping changes the page without a title click, so the colors are refreshed here
                // as well.
                updateTitleColors();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener was added after setCurrentItem(0), so it did not color the first page; this
        // call does.
        updateTitleColors();
        // The camera guide is only considered while no password is stored.
        if (!LockerConfig.hadPassword()) {
            checkCameraGuide();
        }
    }

    /**
     * Attaches one listener to each view id; an id not present in the layout makes findViewById
     * return null and throws NullPointerException.
     */
    protected void setClickListeners(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Highlights the current page's title in white and greys the other; any page other than 0
     * counts as the security page.
     */
    private void updateTitleColors() {
        if (this.viewPager.getCurrentItem() == 0) {
            this.individuationTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
            this.securityTitle.setTextColor(ContextCompat.getColor(this, R.color.main_title_unselected));
        } else {
            this.individuationTitle.setTextColor(ContextCompat.getColor(this, R.color.main_title_unselected));
            this.securityTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        }
    }

    private void checkCameraGuide() {
        // The guide flag is stored before the camera status is checked, so this path runs at most
        // once even when the PIN camera is already on and nothing is shown.
        if (!LockerConfig.getCameraGuideStatus()) {
            LockerConfig.setCameraGuideStatus(true);
            if (!LockerConfig.getPinLockerCameraStatus()) {
                if (this.viewPager != null) {
                    // Switches to the security page before the dialog appears.
                    this.viewPager.setCurrentItem(1);
                }
                showCameraGuideDialog();
            }
        }
    }

    private void initComponents() {
        // The activity is passed both as the context and as the BillingListener for the callbacks
        // below.
        this.billingHelper = new BillingHelper(this, this);
        this.billingHelper.setup();
        // Syncs the lock service with the stored lock switch each time this screen is created.
        updateLockService(this);
        this.cameraListener = new CameraEventListener(7);
        EventDispatcher.getInstance().register(this.cameraListener);
        this.handleRequestCode(getIntent());
        checkUsageAccess();
        registerVipReceiver();
        registerWallpaperReceiver();
        // The start intent's events are dispatched 500 ms later, while handleRequestCode above
        // acts at once; the runnable reads getIntent() at the time it runs.
        PGApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleStartIntent(getIntent());
            }
        }, 500);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super always receives the result; the billing helper's in-app helper also gets it when
        // billing has been set up.
        if (this.billingHelper != null && this.billingHelper.getIabHelper() != null) {
            this.billingHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed before the activity's window goes away.
        hideProgress();
        // billingHelper is assigned in initComponents during onCreate, so it is non-null here.
        this.billingHelper.dispose();
        // Drops the input method manager's references to this screen's views.
        clearInputMethodViews(this);
        // Frees Glide's memory cache.
        Glide.get(this).clearMemory();
        // Pairs with the register call in initComponents, using the same listener instance.
        EventDispatcher.getInstance().unregister(this.cameraListener);
        unregisterVipReceiver();
        unregisterWallpaperReceiver();
    }

    @Override
    public void onBillingReady(boolean isContain) {
        // Purchases are queried only when isContain is true; otherwise nothing happens.
        if (isContain) {
            this.billingHelper.queryPurchases();
        }
    }

    @Override
    public void onPurchaseResult(int code, boolean isSuccess, List<String> purchasedList) {
        // Failed results and a null list change nothing.
        if (isSuccess && purchasedList != null) {
            // Code 3 is the value handleAdsPurchase passes to restorePurchases; here
            // remove_ads_001 in the list grants VIP with the success dialog, while its absence
            // shows the cancel toast.
            if (code == 3) {
                if (purchasedList.contains("remove_ads_001")) {
                    LockerConfig.enableVip();
                    showVipSuccessDialog();
                } else {
                    ToastUtils.showLongToastRes(R.string.cancel_transaction);
                }
            } else if (purchasedList.contains("applock_pro_001")
                    || purchasedList.contains("remove_ads_001")) {
                LockerConfig.enableVip();
            }
        }
    }

    @Override
    public void onAdsPurchaseResult(byte result, String sku) {
        // Only remove_ads_001 results are handled, and handleAdsPurchase also requires pendingSku
        // to match.
        if (TextUtils.equals(sku, "remove_ads_001")) {
            this.handleAdsPurchase(result);
        }
    }

    private void toggleDrawer() {
        // Closing is delayed by 500 ms while opening is immediate; drawer items call this before
        // starting their screen, so the close runs after that launch.
        if (drawerLayout.isDrawerOpen(drawerGravity)) {
            PGApp.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainNewActivity.this.drawerLayout.closeDrawer(MainNewActivity.this.drawerGravity);
                }
            }, 500);
        } else {
            drawerLayout.openDrawer(drawerGravity);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press while the drawer is open is consumed and closes the drawer after
        // toggleDrawer's delay; key repeats and presses with the drawer closed get the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)
                && drawerLayout.isDrawerOpen(drawerGravity)) {
            toggleDrawer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: each fragment's position is the pager index used by updateTitleColors and
     * every setCurrentItem call.
     */
    public List<BaseFragment> createFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        MainStyleFragment styleFragment = new MainStyleFragment();
        MainSecurityFragment securityFragment = new MainSecurityFragment();
        fragments.add(styleFragment);
        fragments.add(securityFragment);
        return fragments;
    }

    //// ======================================= Update Logic =========================================================================
    private void showUpdateDialog() {
        // The dialog appears only when getNetworkType returns 1 and shouldShowUpdate holds; the
        // impression is logged just before show.
        if (NetworkUtils.getNetworkType(PGApp.getContext()) == 1
                && this.shouldShowUpdate()) {
            updateDialog = new UpdateAppDialog(this);
            // The key listener returns true for the first back press, consuming it so back does
            // not close the dialog.
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) {
                    return keycode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            if (!updateDialog.isShowing()) {
                Analytics.getInstance().logEvent("H_UpDate", "middleInApp", "Impression");
                updateDialog.show();
            }
        }
    }

    private boolean shouldShowUpdate() {
        // Compares three version codes: the last big-update version stored for the main screen,
        // the big-update version in the saved daily update data, and this build's channel version.
        int mainLastUpdateVersion = LockerConfig.getMainLastBigUpdateVersion();
        int allUpVer = DailyUpdateGsonBean.restore().getBigUpdVer();
        int channelUpVer = ChannelUtil.getVersionCode();
        // Both stored and channel versions must be lower: stored 10, remote 12, channel 11 gives
        // true; with channel 12 the result is false because 12 < 12 fails.
        if (mainLastUpdateVersion < allUpVer
                && channelUpVer < allUpVer) {
            return true;
        } else {
            return false;
        }
    }

    private void dismissUpdateDialog() {
        // Only a showing dialog is dismissed; the instance stays in updateDialog until
        // showUpdateDialog replaces it.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog.hide();
        }
    }


    //// ======================================= Camera Guide Logic =========================================================================
    private void showCameraGuideDialog() {
        // The dialog and its listener are built once and reused on later calls.
        if (this.cameraGuideDialog == null) {
            this.cameraGuideDialog = new CameraGuideDialog(this);
            this.cameraGuideDialog.setListener(new CameraGuideDialog.CameraGuideListener() {
                @Override
                public void onConfirm() {
                    // With a password stored, confirming dispatches event 7 only when
                    // CameraManager.toOpenCameraStatus returns true; without one, KeypadActivity
                    // opens with code 4.
                    if (LockerConfig.hadPassword()) {
                        if (CameraManager.toOpenCameraStatus()) {
                            EventDispatcher.getInstance().dispatch(7);
                        }
                    } else {
                        KeypadActivity.start(MainNewActivity.this, 4);
                    }
                }
            });
        }
        if (!this.cameraGuideDialog.isShowing()) {
            Analytics.getInstance().logEvent("S_SetPW_CI", "PushSelect", "Impression");
            this.cameraGuideDialog.show();
        }
    }

    //// =============================== lock logic ==================================
    private void updateLockService(Context context) {
        if (LockerConfig.getLockOpen()) {
            ScreenLockerService.start(context);
        } else {
            ScreenLockerService.stop(context);
        }
    }

    //// =============================== usage permission ==================================
    private void checkUsageAccess() {
        // Nothing happens once usage access is granted or the never flag is set; otherwise the
        // first check only clears the first-check flag, so with the flag true the first launch
        // opens nothing and the next launch opens PermissionUsageaccessActivity.
        if (!CoverHelper.isUsageAccessGranted(this)) {
            if (!LockerConfig.getPermissionUsageaccessNeverStatus()) {
                if (!LockerConfig.getPermissionUsageaccessFirstCheck()) {
                    PermissionUsageaccessActivity.openPage(this);
                } else {
                    LockerConfig.setPermissionUsageaccessFirstCheck(false);
                }
            }
        }
    }

    //// =============================== vip receiver ==================================
    private void registerVipReceiver() {
        this.adsReceiver = new AdsStateBroadcastReceiver();
        IntentFilter filter = new IntentFilter("action_vip_state_change");
        // Listens for action_vip_state_change; unregisterVipReceiver undoes this in onDestroy.
        AppUtils.registerAppReceiver(this, adsReceiver, filter);
    }

    private void unregisterVipReceiver() {
        if (this.adsReceiver != null) {
            try {
                // Any exception from unregistering is ignored.
                this.unregisterReceiver(this.adsReceiver);
            } catch (Exception e) {
            }
        }
    }

    private void registerWallpaperReceiver() {
        this.settingReceiver = new SettingDataChangedReceiver();
        // Listens for action_home_wallpaper_add; unregisterWallpaperReceiver undoes this in
        // onDestroy.
        IntentFilter filter = new IntentFilter("action_home_wallpaper_add");
        AppUtils.registerAppReceiver(this, settingReceiver, filter);
    }

    private void unregisterWallpaperReceiver() {
        if (this.settingReceiver != null) {
            this.unregisterReceiver(this.settingReceiver);
        }
    }

    /**
     * Uses reflection to set three private InputMethodManager fields to null when they hold a
     * value, so the manager keeps no view reference through them.
     */
    protected void clearInputMethodViews(Context context) {
        if (context != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // If any of these fields is absent on the running platform, getDeclaredField
                    // throws and none of the three is cleared, since all lookups happen before any
                    // write.
                    Field mCurRootView = imm.getClass().getDeclaredField("mCurRootView");
                    Field mServedView = imm.getClass().getDeclaredField("mServedView");
                    Field mNextServedView = imm.getClass().getDeclaredField("mNextServedView");

                    // setAccessible is required to read and write the private fields.
                    if (!mCurRootView.isAccessible()) {
                        mCurRootView.setAccessible(true);
                    }
                    if (mCurRootView.get(imm) != null) {
                        mCurRootView.set(imm, null);
                    }

                    if (!mServedView.isAccessible()) {
                        mServedView.setAccessible(true);
                    }
                    if (mServedView.get(imm) != null) {
                        mServedView.set(imm, null);
                    }

                    if (!mNextServedView.isAccessible()) {
                        mNextServedView.setAccessible(true);
                    }
                    if (mNextServedView.get(imm) != null) {
                        mNextServedView.set(imm, null);
                    }
                }
            } catch (Throwable t) {
                // Any reflection failure, whether a lookup or an access error, is only printed.
                t.printStackTrace();
            }
        }
    }

    private void handleAdsPurchase(byte result) {
        // Results are ignored unless the last purchase started here was remove_ads_001.
        if (TextUtils.equals(pendingSku, "remove_ads_001")) {
            // Result 0 counts as success: VIP is enabled and the success dialog shown.
            boolean isSuccess = result == 0;
            if (isSuccess) {
                LockerConfig.enableVip();
            }
            if (isSuccess) {
                showVipSuccessDialog();
            } else {
                switch (result) {
                    // Result 1 starts restorePurchases(3), the same code onPurchaseResult checks;
                    // every other non-zero result shows the cancel toast.
                    case 1:
                        this.billingHelper.restorePurchases(3);
                        break;
                    default:
                        ToastUtils.showLongToastRes(R.string.cancel_transaction);
                        break;
                }
            }
        }
    }

    /**
     * Creates a new BuyResultDialog on each call.
     */
    private void showVipSuccessDialog() {
        BuyResultDialog exemptAdDialog = new BuyResultDialog(this);
        exemptAdDialog.show();
    }

    /**
     * pendingSku is recorded even when no purchase starts because billing is absent or the
     * activity is finishing.
     */
    public void purchaseProduct(String sku) {
        this.pendingSku = sku;
        if (this.billingHelper != null && !isFinishing()) {
            this.billingHelper.purchase(sku);
        }
    }

    /**
     * Ignores the event's content: it shows the security page and, when the PIN camera is on and a
     * stored input error count is above 0, the intruders_open_successed toast.
     */
    class CameraEventListener extends EventHandler {

        public CameraEventListener(int priority) {
            super(priority);
        }

        @Override
        public void handle(Event event) {
            // Does nothing once the activity is finishing.
            if (!MainNewActivity.this.isFinishing()) {
                if (MainNewActivity.this.viewPager != null) {
                    MainNewActivity.this.viewPager.setCurrentItem(1);
                }
                if (LockerConfig.getPinLockerCameraStatus() && LockerConfig.getInputErrorCount() > 0) {
                    ToastUtils.showShortToastRes(R.string.intruders_open_successed);
                }
            }
        }
    }


    //// =============================== rate dialog ==================================
    private void checkInstallGuide() {
        // The rating prompt appears once: after the ready flag is set and more than three days
        // have passed since install it is shown, and the done flag is stored so later resumes skip
        // it.
        if (!LockerConfig.getInstallGuideStatus()) {
            if (LockerConfig.getInstallGuideReadyStatus()) {
                // three days in milliseconds
                if (System.currentTimeMillis() - LockerConfig.getInstallTime() > 259200000L) {
                    this.showFeedbackDialog();
                    LockerConfig.setInstallGuideStatus(true);
                }
            }
        }
    }

    /**
     * Request codes 6 and 7 both dispatch event 17; any other value, including -1 when the extra
     * cannot be read as an int, does nothing here.
     */
    private void handleStartIntent(final Intent intent) {
        if (intent != null && intent.hasExtra("request_code")) {
            final int requestCode = intent.getIntExtra("request_code", -1);
            switch (requestCode) {
                case 6:
                case 7:
                    EventDispatcher.getInstance().dispatch(17);
                    break;
            }
        }
    }

    /**
     * Codes 1 and 3 dispatch events 1 and 6, 4 opens the security page and asks for the password,
     * 8 offers remove ads, and 9 opens intruder settings or, without a password, only the security
     * page.
     */
    private void handleRequestCode(final Intent intent) {
        if (intent != null && intent.hasExtra("request_code")) {
            final int requestCode = intent.getIntExtra("request_code", -1);
            switch (requestCode) {
                case 1:
                    EventDispatcher.getInstance().dispatch(1);
                    break;
                case 3:
                    EventDispatcher.getInstance().dispatch(6);
                    break;
                case 4: {
                    if (this.viewPager != null) {
                        this.viewPager.setCurrentItem(1);
                    }
                    this.showPasswordVerify();
                    break;
                }
                case 8:
                    this.showRemoveAdsDialog();
                    break;
                case 9: {
                    if (LockerConfig.hadPassword()) {
                        IntrudersSettingActivity.start(this);
                    } else {
                        if (this.viewPager != null) {
                            this.viewPager.setCurrentItem(1);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void showPasswordVerify() {
        // ensurePasswordSet returns true when no password is stored and shows the setup dialog
        // instead, so VerifyPasswordActivity opens with code 5 only when a password exists.
        if (!this.ensurePasswordSet()) {
            VerifyPasswordActivity.start(this, 5);
        }
    }

    private void showFeedbackDialog() {
        // Built once with its listener and reused: the feedback option opens FeedbackActivity, and
        // the five-star option opens this app's store page.
        if (rateDialog == null) {
            rateDialog = new FeedbackGuideDialog(this);
            rateDialog.setListener(new FeedbackGuideDialog.FeedbackListener() {
                @Override
                public void onFeedback() {
                    FeedbackActivity.start(MainNewActivity.this);
                }

                @Override
                public void onGiveFive() {
                    IntentUtils.openPlayStore(PGApp.getContext().getPackageName());
                }
            });
        }
        if (!rateDialog.isShowing()) {
            rateDialog.show();
        }
    }


    //// =============================== red dot logic ==================================
    private boolean hasUnreadUpdate() {
        // True when the menu update flag is set and an update is still needed, or when both the
        // menu and magic power-saving flags are set; e.g. menu update flag true with no update
        // needed, menu power flag true and magic flag false gives false.
        return (LockerConfig.isMenuLastUpdateUnread() && DailyUpdateGsonBean.restore().needLastUpdate())
                || (LockerConfig.isMenuPowerSavingUnread() && LockerConfig.isMagicPowerSavingUnread());
    }

    private void updateMenuRedDot() {
        // After the menu button clears both menu flags, both terms of hasUnreadUpdate are false
        // and the dot is hidden.
        if (hasUnreadUpdate()) {
            menuRedDot.setVisibility(View.VISIBLE);
        } else {
            menuRedDot.setVisibility(View.GONE);
        }
    }

    private void updateMagicRedDot() {
        // Opening the magic item clears this flag, which also removes the power-saving term of the
        // menu dot.
        if (LockerConfig.isMagicPowerSavingUnread()) {
            magicRedDot.setVisibility(View.VISIBLE);
        } else {
            magicRedDot.setVisibility(View.GONE);
        }
    }

    //// ======================================= Menu Logic =========================================================================
    @Override
    public void onClick(View v) {
        // Each drawer item calls toggleDrawer first; the drawer is open then, so its close is
        // posted 500 ms later and the item's action runs right away. Ids without a case, such as
        // menu_item_update_red and menu_item_layout, fall through to default.
        switch (v.getId()) {
            case R.id.main_iv_menu:
                Analytics.getInstance().logEvent("H_More", "Menu", "X");
                // Opening the menu clears both menu unread flags, so updateMenuRedDot hides the
                // badge.
                LockerConfig.setMenuLastUpdateUnread(false);
                LockerConfig.setMenuPowerSavingUnread(false);
                this.updateMenuRedDot();
                toggleDrawer();
                break;
            case R.id.main_tv_individuation_title: {
                if (this.viewPager != null) {
                    this.viewPager.setCurrentItem(0);
                }
                this.updateTitleColors();
                break;
            }
            case R.id.main_tv_security_title: {
                if (this.viewPager != null) {
                    this.viewPager.setCurrentItem(1);
                }
                this.updateTitleColors();
                break;
            }
            case R.id.menu_item_settings_tv:
                toggleDrawer();
                SettingsActivity.start(this);
                break;
            case R.id.menu_item_product:
                Analytics.getInstance().logEvent("H_More", "FromPG", "X");
                toggleDrawer();
                PGProductActivity.openProductPage(PGApp.getContext());
                break;
            case R.id.menu_item_notification_tv:
                Analytics.getInstance().logEvent("H_More", "Information", "X");
                toggleDrawer();
                NotificationActivity.start(this);
                break;
            case R.id.menu_item_magic_layout:
                Analytics.getInstance().logEvent("H_More", "magic", "X");
                toggleDrawer();
                MagicListActivity.start(this);
                // Clearing the flag after starting MagicListActivity hides the magic badge at
                // once; the menu badge is recomputed on the next resume.
                LockerConfig.setMagicPowerSavingUnread(false);
                this.updateMagicRedDot();
                break;
            case R.id.menu_item_vip_tv:
                toggleDrawer();
                this.showRemoveAdsDialog();
                break;
            case R.id.menu_item_feedback_tv:
                Analytics.getInstance().logEvent("H_More", "Feedback", "X");
                toggleDrawer();
                FeedbackActivity.start(this);
                break;
            case R.id.menu_item_system:
                toggleDrawer();
                SystemSecurityActivity.start(PGApp.getContext());
                Analytics.getInstance().logEvent("H_SpecialSet", "Select", "X");
                break;
            case R.id.menu_item_update_layout:
                toggleDrawer();
                checkForUpdate();
                break;
            case R.id.menu_item_share_tv: {
                Analytics.getInstance().logEvent("H_More", "Recommend", "X");
                toggleDrawer();
                shareApp();
                break;
            }
            case R.id.menu_item_help_tv:
                Analytics.getInstance().logEvent("H_More", "HelpCenter", "X");
                toggleDrawer();
                HelpActivity.start(this);
                break;
            case R.id.menu_item_about_tv:
                toggleDrawer();
                AboutActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void showRemoveAdsDialog() {
        // A toast replaces the purchase dialog when ads are already exempted or the activity is
        // finishing.
        if (LockerConfig.exemptAdvertisement() || isFinishing()) {
            ToastUtils.showLongToastRes(R.string.had_buy_ad);
        } else {
            BuyVipDialog buyVipDialog = new BuyVipDialog(this);
            buyVipDialog.setListener(new BuyVipDialog.BuyVipListener() {
                @Override
                public void onConfirm() {
                    // Confirming starts the remove_ads_001 purchase and records it as pendingSku
                    // for handleAdsPurchase.
                    purchaseProduct("remove_ads_001");
                }
            });
            buyVipDialog.show();
        }
    }

    /**
     * Returns true when no password is stored, after showing the lazily created setup dialog built
     * with argument 2; returns false and shows nothing when a password exists.
     */
    private boolean ensurePasswordSet() {
        boolean inValid = false;
        if (!LockerConfig.hadPassword()) {
            inValid = true;
            if (this.passwordGuideDialog == null) {
                this.passwordGuideDialog = new PwdSettingDialog(this, 2);
            }
            this.passwordGuideDialog.showDialog();
            Analytics.getInstance().logEvent("  S_SetPW_AL", "PushSelect", "Impression");
        }
        return inValid;
    }

    private void checkForUpdate() {
        // A known pending update sends the user straight to the store page; otherwise a fresh
        // check runs behind the loading dialog.
        if (DailyUpdateGsonBean.restore().needLastUpdate()) {
            Analytics.getInstance().logEvent("H_UpDate", "Weak", "ClickRed");
            IntentUtils.openPlayStore(PGApp.getContext().getPackageName());
        } else {

            // The day of the year goes to fetchDailyUpdate, e.g. 32 on the first of February.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            showProgress();
            VersionChecker.fetchDailyUpdate(day, new VersionChecker.UpdateCallback() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    // After the fetch the daily update data is restored again to refresh the
                    // update badge and, when an update is needed, the menu badge through its
                    // unread flag.
                    updateUpdateRedDot(DailyUpdateGsonBean.restore().needLastUpdate());
                    if (DailyUpdateGsonBean.restore().needLastUpdate()) {
                        Analytics.getInstance().logEvent("H_UpDate", "Weak", "ClickRed");
                        LockerConfig.setMenuLastUpdateUnread(true);
                        MainNewActivity.this.updateMenuRedDot();
                    } else {
                        Analytics.getInstance().logEvent("H_UpDate", "Weak", "ClickNoRed");
                        ToastUtils.showShortToastRes(R.string.version_tip_latest);
                    }
                }

                @Override
                public void onFailure() {
                    // A failure only hides the loading dialog and shows a network error toast;
                    // badges stay unchanged.
                    hideProgress();
                    ToastUtils.showShortToastRes(R.string.network_tip_error);
                }
            });
        }
    }

    private void updateUpdateRedDot(boolean isShow) {
        // Does nothing when the badge view is null.
        if (updateRedDot != null) {
            if (isShow) {
                updateRedDot.setVisibility(View.VISIBLE);
            } else {
                updateRedDot.setVisibility(View.GONE);
            }
        }
    }

    private void shareApp() {
        sendShareIntent();
    }


    private void sendShareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The shared text is the share_content string, a space, then Global.SHARE_URL.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + " " + Global.SHARE_URL);
        // FLAG_ACTIVITY_NEW_TASK is set on the inner intent; the chooser, titled with about_share,
        // is started from this activity.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.about_share)));
    }


    //// =============================== Progress ==================================
    protected void showProgress() {
        // One dialog instance is created lazily and reused; it is not shown while the activity is
        // finishing or while it is already showing.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(MainNewActivity.this);
        }
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        // Dismisses only a dialog that was created; with none it does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called first in onCreate, before the views are bound; a null list logs nothing, and any
     * exception, including one from the lookup, stops logging and is only printed.
     */
    private void logInstalledPackages() {
        try {
            List<String> packageList = AppPackageUtils.getSecondaryDexEntries(this);
            if (packageList != null) {
                for (String p : packageList) {
                    // Logs every class entry of the secondary dex files under the "devtag" tag;
                    // failures are only printed.
                    LogUtils.logInfo("devtag", p.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
