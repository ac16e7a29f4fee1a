/*
 * Owns the lock cover view and its window and carries them through their states. onStateChanged
 * inflates the view, adds the window and binds the theme; onSlideChanged makes the view visible;
 * onUnlockChanged readies the theme and fingerprint listening; onCoverShown hides the view;
 * onCoverHidden and onCoverClosed tear down. ScreenCoverManager calls these steps. The
 * passCodeListener object handles each password or fingerprint result: it resets or raises
 * DeviceLockedManager's counters, opens whatever app or screen the theme's style asks for, and
 * then unlocks through ScreenCoverManager. The deviceLockedListener mirrors lock events into the
 * theme, fingerprint listening and the status bar cover.
 */
package com.torronia.screenlocker.operator.cover;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventMsg;
import com.torronia.screenlocker.operator.cover.Listener.ICover;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.ui.activity.PermissionWarnActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.ui.activity.TagListActivity;
import com.torronia.screenlocker.ui.activity.WeatherActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.cover.CoverCameraPlugin;
import com.torronia.screenlocker.ui.cover.CoverWindowManager;
import com.torronia.screenlocker.ui.cover.HideBarControl;
import com.torronia.screenlocker.ui.cover.ToastControl;
import com.torronia.screenlocker.ui.cover.UpdateBigCoverManager;
import com.torronia.screenlocker.ui.cover.dialog.CoverDialog;
import com.torronia.screenlocker.ui.cover.dialog.SecurityCoverDialogView;
import com.torronia.screenlocker.ui.cover.theme.BaseTheme;
import com.torronia.screenlocker.ui.cover.theme.view.password.finger.FingerprintInterface;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPassCodeListener;
import com.torronia.screenlocker.ui.cover.util.PermissionUtils;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.ui.views.theme.ThemeCoverLayout;
import com.torronia.screenlocker.utils.UIUtils;
import com.torronia.screenlocker.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 执行各个状态的转换操作
 */
public class ScreenCoverWidget implements ICover {
    private Context context;
    private CoverWindowManager windowManager;
    private ScreenOffTimeoutManager screenOffTimeoutManager;
    /**
     * Null before onStateChanged and after onCoverClosed; isAttached and isShowing test it first.
     */
    private View coverView;
    private BaseTheme theme;
    /**
     * Set in onUnlockChanged from two config switches; later steps stop or restart fingerprint
     * listening only when it is true.
     */
    private boolean fingerprintEnabled;
    /**
     * Read from config in applyStateBarSetting each time the cover slides in; the lock listener
     * toggles HideBarControl only when this is false.
     */
    private boolean stateBarHidden;

    /**
     * Receives unlock results from the theme and the fingerprint reader. lastPassCode holds the
     * code last passed to onPassCodeEntered, and every other callback clears it, so the analytics
     * ProPad flag is set only on the callback right after an entered code.
     */
    private IPassCodeListener passCodeListener = new IPassCodeListener() {
        String lastPassCode;

        @Override
        public void onPassCodeChanged(int way, int type) {
            // Ignored without a theme; otherwise clearing the error count and lock level makes the
            // next lock start again at 30 seconds.
            if (null == theme) {
                return;
            }
            trackInputAnalytics("Y",way,type,0);
            //停止指纹识别
            FingerprintInterface.getInstance().stopListening();
            DeviceLockedManager.getInstance().setInputErrorCount(0);
            DeviceLockedManager.getInstance().setLockLevel(0);

            //处理事件
            EventDispatcher.getInstance().dispatch(new EventMsg(10));

            // The theme style picks a target to open before unlocking: 13 opens the market page
            // for this app, 18, 14 and 25 start app screens, and 11 opens the configured other
            // app; any other style opens password setup once if a refresh is pending. otherPak
            // stays empty except for 13 and 11 and is sent with the app-lock event.
            String otherPak = "";
            byte style = theme.getStyleFlag();
            switch (style) {
                case 13:
                    otherPak = "com.android.vending";
                    Utils.openMarket(PGApp.getContext().getPackageName());
                    break;
                case 18:
                    TagListActivity.start(context);
                    break;
                case 14:
                    MainNewActivity.start(PGApp.getContext(), 5);
                    break;
                case 25:
                    WeatherActivity.start(PGApp.getContext());
                    break;
                case 11:
                    otherPak = LockerConfig.getOtherAppPackname();
                    PackageUtil.launchApp(context, otherPak);
                    break;
                default:
                    if (ScreenCoverManager.getInstance().isRefreshPending()) {
                        SettingPasswordActivity.start(context);
                        ScreenCoverManager.getInstance().setRefreshPending(false);
                    }
                    break;
            }

            // 应用锁开启时分发事件
            postAppLockEvent(otherPak);
            // The style also serves as the unlock type, so styles 11 and 24 make
            // ScreenCoverManager delay the app locker resume by 1 s.
            ScreenCoverManager.getInstance().unlockCover(style);

            //关闭照相
            CoverCameraPlugin.getInstance(context).close();
            onPassCodeReset(way);
            lastPassCode = "";
        }

        @Override
        public void onPassCodeError(int way, int type) {
            // The error is counted before lockIfNeeded so the check includes it; e.g. the third
            // error makes the count 3, which locks when the lock-stop setting is on.
            int number = DeviceLockedManager.getInstance().getInputErrorCount() + 1;
            DeviceLockedManager.getInstance().setInputErrorCount(number);

            DeviceLockedManager.getInstance().lockIfNeeded(context);

            if (LockerConfig.getPinLockerCameraStatus()) {
                // The photo is taken only when the count equals the configured number exactly, so
                // once per error run until success or lock expiry resets the count.
                if (number == LockerConfig.getInputErrorCount()) {
                    //照相
                    CoverCameraPlugin.getInstance(context).show();
                }
            }
            trackInputAnalytics("N", way,type, 1);
            lastPassCode = "";
        }

        @Override
        public void onPassCodeCleared() {
            if (LockerConfig.hasSecurity()) {
                CoverDialog.getInstance().show(new SecurityCoverDialogView(context));
            } else {
                //手机没有设置系统密码（包含数字、指纹）
                UIUtils.showShortToastRes(R.string.not_set_security);
            }
            lastPassCode = "";
        }

        @Override
        public void onDigitChanged(int size) {
            // With no password set, tryUnlock unlocks the cover outright instead of switching to
            // the password screen.
            if (size >= 3) {
                //指纹错误三次以上进入输入密码界面
                tryUnlock((byte) 21);
                ToastControl.getInstance().showResource(R.string.fingerprint_wrong);
            }
            lastPassCode = "";
        }

        @Override
        public void onPassCodeEntered(String code) {
            // Stores the code for analytics, switches the theme style to 24, records and launches
            // the package named by the code, then sends the app-lock event with it; this method
            // itself does not call unlockCover.
            lastPassCode = code;
            theme.setStyle((byte) 24);
            Utils.recordPackage(code);
            PackageUtil.launchApp(context, code);
            // 应用锁开启时分发事件
            postAppLockEvent(code);
        }

        /**
         * 应用锁开启时分发解锁事件
         */
        private void postAppLockEvent(String otherPak) {
            // Event 8 is dispatched only with the app locker on, and its data is set only for a
            // non-empty package name.
            if (LockerConfig.getAppLockerStatus()) {
                EventMsg e = new EventMsg(8);
                if (!TextUtils.isEmpty(otherPak)) {
                    e.data = otherPak;
                }
                EventDispatcher.getInstance().dispatch(e);
            }
        }

        private void trackInputAnalytics(String resultToPassword, int way, int type, int result) {
            // Logs one PM_cover event with Keyboard as K plus way, the Y/N result, ProPad X when a
            // code was just entered, and Page as the theme type, or 0 without a theme. Ways 3, 4
            // and 8 also log PGPad as type plus Y or N, e.g. type 2 with result 1 gives 2N.
            Map<String, String> passwordWay = new HashMap<>();
            passwordWay.put("Keyboard", "K" + way);
            passwordWay.put("Result", resultToPassword);
            if (!TextUtils.isEmpty(lastPassCode)) {
                passwordWay.put("ProPad","X");
            }
            if (null != theme) {
                passwordWay.put("Page", String.valueOf(theme.getThemeType()));
            } else {
                //默认为0
                passwordWay.put("Page","0");
            }
            AnalyticsManager.getInstance().logEventWithParams("PM_cover", passwordWay);
            switch (way) {
                case 3:
                case 4:
                case 8:
                    if (result == 0) {
                        AnalyticsManager.getInstance().logEventWithParam("PM_cover","PGPad",String.valueOf(type) + "Y");
                    } else {
                        AnalyticsManager.getInstance().logEventWithParam("PM_cover","PGPad",String.valueOf(type) + "N");
                    }
                    break;
                default:
                    break;
            }
        }

        private void onPassCodeReset(int way) {

        }
    };

    /**
     * On lock it shows the theme's message, stops fingerprint listening and shows the
     * HideBarControl view unless the status bar is hidden by setting; on unlock it reverses these
     * steps.
     */
    private DeviceLockedManager.IDeviceLockedListener deviceLockedListener = new DeviceLockedManager.IDeviceLockedListener() {
        @Override
        public void onLocked(String message) {
            if (null != theme) {
                theme.onDeviceLocked(message);
            }
            FingerprintInterface.getInstance().stopListening();

            if (!stateBarHidden) {
                HideBarControl.ensureView().show();
            }
        }

        @Override
        public void onUnlocked(String message) {
            if (null != theme) {
                theme.onDeviceUnlocked(message);
            }

            // Listening restarts only if fingerprint unlock was enabled in onUnlockChanged.
            if (fingerprintEnabled) {
                FingerprintInterface.getInstance().startListening(passCodeListener);
            }
            if (!stateBarHidden) {
                HideBarControl.ensureView().hide();
            }
        }
    };

    public ScreenCoverWidget(Context context) {
        this.context = context;
        windowManager = new CoverWindowManager(context);
        init();
    }

    public void init() {

    }

    @Override
    public void onStateChanged(byte state) {
        // Guarded because the cover can be rebuilt after a close, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Each call inflates a new view and window, so ScreenCoverManager calls it only while no
        // view is attached; the dialog container and a new ScreenOffTimeoutManager are tied to
        // this view.
        coverView = View.inflate(PGApp.getContext(), R.layout.cover_main_scroll, null);
        windowManager.addWindowWithDefaultParams(coverView);
        bindTheme(state);
        CoverDialog.getInstance().setContainer((ViewGroup) coverView.findViewById(R.id.dialog_container));
        screenOffTimeoutManager = new ScreenOffTimeoutManager();
    }

    @Override
    public void onSlideChanged(byte state) {
        // Needs onStateChanged to have run, since theme and screenOffTimeoutManager are set there;
        // making the view visible turns isShowing true.
        applyStateBarSetting();
        coverView.setVisibility(View.VISIBLE);
        theme.onSlideChanged(state);

        screenOffTimeoutManager.onSlideChanged(state);
        showBigCover(state);
        showPermissionWarning();
    }

    @Override
    public void onUnlockChanged(byte state) {
        theme.onUnlockChanged(state);
        // Listening needs both switches on and starts only if no input lock is running; otherwise
        // deviceLockedListener starts it when the lock ends.
        fingerprintEnabled = LockerConfig.getFingerprintEnable() && LockerConfig.getAppLockerScreenOpenStatus();
        if (fingerprintEnabled && !DeviceLockedManager.getInstance().isLocked()) {
            FingerprintInterface.getInstance().startListening(passCodeListener);
        }
    }


    @Override
    public void onCoverShown(byte unlockStyle) {
        // Setting the view GONE turns isShowing false while the window stays attached, so
        // showCover later needs only onSlideChanged to bring it back.
        coverView.setVisibility(View.GONE);
        theme.onCoverShown(unlockStyle);

        handleBigCoverState(unlockStyle);
        restoreStateBar();

        if (fingerprintEnabled) {
            FingerprintInterface.getInstance().stopListening();
        }

        screenOffTimeoutManager.onCoverShown(unlockStyle);
    }

    @Override
    public void onCoverHidden(byte state) {
        theme.onCoverHidden(state);
        // Type 1 also dismisses any open cover dialog.
        if (state == 1) {
            CoverDialog.getInstance().dismiss(true);
        }
        if (fingerprintEnabled) {
            FingerprintInterface.getInstance().stopListening();
        }
    }

    @Override
    public void onCoverClosed(byte unlockStyle) {
        // Nulls the theme and view so isAttached turns false and the next showCover rebuilds
        // everything; the timeout manager is asked to restore the system screen-off timeout.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (theme != null) {
            theme.onCoverClosed(unlockStyle);
            theme = null;
        }
        if (coverView != null) {
            windowManager.removeWindow(coverView);
            coverView = null;
        }
        if (screenOffTimeoutManager != null) {
            screenOffTimeoutManager.onCoverClosed(unlockStyle);
        }
    }

    @Override
    public void onWidgetChanged(int command, byte type) {
        if (theme != null) {
            theme.onWidgetChanged(command, type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoverWidgetChangeEvent event) {
        onWidgetChanged(event.widgetId, event.widgetState);
    }


    public boolean isShowing() {
        return isAttached() && coverView != null && coverView.getVisibility() == View.VISIBLE;
    }

    public boolean isAttached() {
        return coverView != null && coverView.getParent() != null;
    }

    private void bindTheme(byte state) {
        // Takes the theme from the inflated layout, gives it the state and password listener,
        // attaches the camera layout padded above the navigation bar, and makes this widget
        // DeviceLockedManager's single listener.
        ThemeCoverLayout themeLayout = (ThemeCoverLayout) coverView.findViewById(R.id.lay_main_content);
        theme = themeLayout.getThemeControl();
        theme.onStateChanged(state);
        theme.setPassCodeListener(passCodeListener);
        View cameraLayout = coverView.findViewById(R.id.back_camera_layout);
        ViewUtils.padBottomByNavigationBar(cameraLayout);
        theme.attachView(cameraLayout);

        DeviceLockedManager.getInstance().setListener(deviceLockedListener);
    }

    private void applyStateBarSetting() {
        //状态栏
        stateBarHidden = LockerConfig.getIsHideStateBar();
        if (stateBarHidden) {
            HideBarControl.ensureView().show();
        }
    }

    private void restoreStateBar() {
        // Dismisses the bar cover whenever it is showing, whatever the setting.
        if (HideBarControl.ensureView().isShowing()) {
            HideBarControl.ensureView().dismiss();
        }
    }

    private void handleBigCoverState(byte unlock) {
        // Styles 6 and 7 refresh the big cover on hide; state 1 hides it on slide.
        switch (unlock) {
            case 6:
            case 7:
                UpdateBigCoverManager.getInstance().refresh();
                break;
            default:
                break;
        }
    }

    private void showBigCover(byte state) {
        if (state == 1) {
            UpdateBigCoverManager.getInstance().hide();
        }
    }

    public boolean tryUnlock(byte slideUpStyle) {
        // Returns true only when no password is set and the cover was unlocked at once; with a
        // password it asks the theme to switch to password input with this style and returns
        // false.
        if (LockerConfig.hadPassword()) {
            // 由滑动解锁方式滑动到输入密码界面
            if (null != theme) {
                theme.performCommand(0, slideUpStyle);
            }
            return false;
        } else {
            ScreenCoverManager.getInstance().unlockCover(slideUpStyle);
            return true;
        }
    }

    private void showPermissionWarning() {
        // Checks 500 ms later on the background thread and opens the warning screen when
        // PermissionUtils.isWindowAlertClosed is true and the permission-warn status is false.
        BackgroundThread.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PermissionUtils.isWindowAlertClosed() && !LockerConfig.getPermissionWarnStatus()) {
                    PermissionWarnActivity.start(PGApp.getContext());
                }
            }
        }, 500);
    }
}
