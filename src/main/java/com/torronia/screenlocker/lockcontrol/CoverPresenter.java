/*
 * Builds the lock cover view and relays each lifecycle call to the theme scroll controller, the
 * screen-timeout controller and the blank status-bar cover. Key-pad and fingerprint outcomes
 * arrive through passwordListener. A correct key resets the LockStopController counters, opens a
 * destination picked by the theme's scroll reason, and asks UnlockManager to finish the unlock,
 * which calls back into onHide and onPause. A wrong key raises the shared attempt count.
 * LockStopController then reports lock stops through lockStopListener, which pauses fingerprint
 * listening and manages BlankCover. themeControl and contentView exist only between onCreate and
 * onDestroy.
 */
package com.torronia.screenlocker.lockcontrol;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.remote.protocol.PacketWriter;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.activity.PermissionWarnActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.ui.activity.TagListActivity;
import com.torronia.screenlocker.ui.activity.WeatherActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.cover.BigUpdateCover;
import com.torronia.screenlocker.ui.cover.BlankCover;
import com.torronia.screenlocker.ui.cover.CameraCover;
import com.torronia.screenlocker.ui.cover.CoverToast;
import com.torronia.screenlocker.ui.cover.CoverWindow;
import com.torronia.screenlocker.ui.cover.overlay.OverlayManager;
import com.torronia.screenlocker.ui.cover.overlay.SecurityQuestionPage;
import com.torronia.screenlocker.ui.cover.theme.ThemeScrollController;
import com.torronia.screenlocker.ui.cover.theme.view.password.fingerprint.FingerprintAuth;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.FingerprintCallback;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;
import com.torronia.screenlocker.ui.cover.util.CoverHelper;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.ui.views.theme.ThemeCoverLayout;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the same lifecycle interface as ScreenTimeoutController, and forwards most calls to
 * its own timeoutController.
 */
public class CoverPresenter implements PacketWriter {

    /**
     * Taken from the inflated layout in initContent and set to null in onDestroy, so callbacks
     * that can fire outside that window check it for null.
     */
    private ThemeScrollController themeControl;
    private View contentView;
    /**
     * Read from config on every onShow. When true, BlankCover is already up for the whole show, so
     * lockStopListener neither shows nor destroys it.
     */
    private boolean hideStatusBar;
    private boolean fingerprintEnabled;
    private Context context;
    /**
     * Created once in the constructor and reused, so each onCreate after an onDestroy attaches a
     * new contentView to the same window.
     */
    private CoverWindow coverHost;
    private ScreenTimeoutController timeoutController;

    public CoverPresenter(Context context) {
        this.context = context;
        coverHost = new CoverWindow(context);
        initPresenter();
    }

    /**
     * Runs from the constructor. It has no body, so construction only creates the CoverWindow.
     */
    public void initPresenter() {
    }

    /**
     * One listener serves both inputs: initContent gives it to the theme, and onResume and
     * onLockStopFinished give it to FingerprintAuth. lockPackageName, set by onMessage, is cleared
     * by every other outcome, so it tags only the next logged result.
     */
    private FingerprintCallback passwordListener = new FingerprintCallback() {
        @Override
        public void onStatus(int keyIndex) {
            if (themeControl == null) {
                return;
            }

            logPasswordResult("Y", keyIndex);
            FingerprintAuth.getInstance().cancel();
            // Zeroing lockStopTimes as well means the next lock stop is again the shortest, 30
            // seconds.
            LockStopController.getInstance().setAttemptCount(0);
            LockStopController.getInstance().setLockStopTimes(0);

            EventDispatcher.getInstance().dispatch(new Event(10));

            // Only reasons 11 and 13 fill pack. For the other reasons sendAppLockerEvent gets an
            // empty name and dispatches its event without a payload.
            String pack = "";
            byte reason = themeControl.getScrollReason();
            switch (reason) {
                case 11:
                    pack = LockerConfig.getOtherAppPackname();
                    PackageUtils.launchApp(context, pack);
                    break;
                case 13:
                    pack = "com.android.vending";
                    IntentUtils.openPlayStore(PGApp.getContext().getPackageName());
                    break;
                case 14:
                    MainNewActivity.launch(PGApp.getContext(), 5);
                    break;
                case 18:
                    TagListActivity.start(context);
                    break;
                case 25:
                    WeatherActivity.start(PGApp.getContext());
                    break;
                // Any other reason, including 24 set by onMessage, only opens the password setting
                // page when force retrieve is on, and clears the flag so this happens once.
                default: {
                    if (UnlockManager.getInstance().isForceRetrieve()) {
                        SettingPasswordActivity.start(context);
                        UnlockManager.getInstance().setForceRetrieve(false);
                    }
                }
            }

            sendAppLockerEvent(pack);
            // This hides and pauses the cover through UnlockManager, after the destination has
            // been launched and the app-locker event sent.
            UnlockManager.getInstance().unlockFinished(reason);
            CameraCover.getInstance(context).showIntruderPicture();
            onKeyDone(keyIndex);
            lockPackageName = "";
        }

        @Override
        public void onFailure(int count) {
            int tryCount = LockStopController.getInstance().getAttemptCount() + 1;
            LockStopController.getInstance().setAttemptCount(tryCount);
            LockStopController.getInstance().checkLockStop(context);

            if (LockerConfig.getPinLockerCameraStatus() && tryCount == LockerConfig.getInputErrorCount()) {
                CameraCover.getInstance(context).show();
            }

            logPasswordResult("N", count);
            lockPackageName = "";
        }

        @Override
        public void onSuccess() {
            if (LockerConfig.hasSecurity()) {
                OverlayManager.getInstance().show(new SecurityQuestionPage(context));
            } else {
                ToastUtils.showShortToastRes(R.string.not_set_security);
            }
            lockPackageName = "";
        }

        @Override
        public void onAttempts(int tryCount) {
            // At three or more attempts, tryVerifyPassword(21) scrolls to page 0 when a password
            // exists, or finishes the unlock at once when none does.
            if (tryCount >= 3) {
                tryVerifyPassword((byte) 21);
                CoverToast.getInstance().showResource(R.string.fingerprint_wrong);
            }
            lockPackageName = "";
        }

        private void onKeyDone(int keyIndex) {

        }

        // Logs the "PM_cover" event. Example: keyIndex 2 gives Keyboard "K2". ProPad is added only
        // after onMessage, and Page is the theme's current item, or "0" without a theme.
        private void logPasswordResult(String result, int keyIndex) {
            Map<String, String> values = new HashMap<>();
            values.put("Keyboard", "K" + keyIndex);
            values.put("Result", result);

            if (!TextUtils.isEmpty(lockPackageName)) {
                values.put("ProPad", "X");
            }

            if (themeControl != null) {
                values.put("Page", String.valueOf(themeControl.getCurrentItem()));
            } else {
                values.put("Page", "0");
            }
            Analytics.getInstance().logEventWithParams("PM_cover", values);
        }

        String lockPackageName;
        @Override
        public void onMessage(String pkgName) {
            lockPackageName = pkgName;
            if (themeControl != null) {
                themeControl.setScrollReason((byte) 24);
            }
            // Only for this one package name, a broadcast is sent before the app is launched.
            if (TextUtils.equals(lockPackageName, "com.pg.smartlocker")) {
                Intent in = new Intent("action_auto_unlock_door");
                PGApp.getContext().sendBroadcast(in);
            }
            PackageUtils.launchApp(context, pkgName);
            sendAppLockerEvent(pkgName);
        }

        private void sendAppLockerEvent(String pkgName) {
            // Nothing is dispatched while the app locker is off, whatever the name.
            if (LockerConfig.getAppLockerStatus()) {
                Event event = new Event(8);
                if (!TextUtils.isEmpty(pkgName)) {
                    event.payload = pkgName;
                }
                EventDispatcher.getInstance().dispatch(event);
            }
        }
    };

    /**
     * Registered on the LockStopController singleton in initContent. Its callbacks arrive on
     * PGApp's handler or on the failure path.
     */
    private LockStopController.LockStopListener lockStopListener = new LockStopController.LockStopListener() {
        @Override
        public void onLockStopStarted(String message) {
            if (themeControl != null) {
                themeControl.onLockStopStarted(message);
            }
            // Fingerprint stops during a lock stop and returns only in onLockStopFinished.
            // onResume also skips setting the callback while a stop is active.
            FingerprintAuth.getInstance().cancel();
            if (!hideStatusBar) {
                BlankCover.ensureView().show();
            }
        }

        @Override
        public void onLockStopFinished(String message) {
            if (themeControl != null) {
                themeControl.onLockStopFinished(message);
            }
            FingerprintAuth.getInstance().setCallback(passwordListener);
            if (!hideStatusBar) {
                BlankCover.ensureView().destroy();
            }
        }
    };

    /**
     * Builds the cover view; must run before any other lifecycle method, which use contentView and
     * themeControl without null checks.
     */
    @Override
    public void onCreate(byte reason) {
        // EventBus rejects a second register of the same subscriber, so this check lets onCreate
        // run again without onDestroy having unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Inflated with no parent. addWithStatusBarState gives it one, which is what isAttached
        // checks.
        contentView = View.inflate(PGApp.getContext(), R.layout.cover_main_scroll, null);
        coverHost.addWithStatusBarState(contentView);

        initContent(reason);
        // Overlays such as SecurityQuestionPage are drawn into this container inside the cover.
        OverlayManager.getInstance().setContainer((ViewGroup) contentView.findViewById(R.id.dialog_container));

        // A fresh timeout controller per build; onDestroy uses it to restore the system timeout.
        timeoutController = new ScreenTimeoutController();
    }

    @Override
    public void onShow(byte reason) {
        // The status-bar setting is applied before the view becomes visible.
        applyHideStatusBar();
        contentView.setVisibility(View.VISIBLE);
        themeControl.onShow(reason);
        timeoutController.onShow(reason);
        prepareCoverHandler(reason);
        schedulePermissionCheck();
    }

    @Override
    public void onResume(byte reason) {
        themeControl.onResume(reason);
        // Fingerprint needs both settings; when off, the cancel calls in onHide and onPause
        // are skipped.
        this.fingerprintEnabled = LockerConfig.getFingerprintEnable() && LockerConfig.getAppLockerScreenOpenStatus();
        if (fingerprintEnabled && !LockStopController.getInstance().isLockStopActive()) {
            FingerprintAuth.getInstance().setCallback(passwordListener);
        }
    }

    @Override
    public void onHide(byte reason) {
        // Hides without removing, so isAttached stays true and the next show only needs onShow.
        contentView.setVisibility(View.GONE);
        themeControl.onHide(reason);
        releaseCoverHandler(reason);
        hideStatusBarIfNeeded();
        if (fingerprintEnabled) {
            FingerprintAuth.getInstance().cancel();
        }
        timeoutController.onHide(reason);
    }

    @Override
    public void onPause(byte reason) {
        themeControl.onPause(reason);
        // Only reason 1 dismisses open overlays. UnlockManager.unlockSucceed calls onPause instead
        // of onResume for that reason.
        if (reason == 1) {
            OverlayManager.getInstance().dismiss(true);
        }
        if (fingerprintEnabled) {
            FingerprintAuth.getInstance().cancel();
        }
    }

    @Override
    public void onDestroy(byte reason) {
        // Each step is guarded, so a repeated call only reaches timeoutController.onDestroy. Its
        // restore does nothing once the saved timeout is back to unknown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (themeControl != null) {
            themeControl.onDestroy(reason);
            themeControl = null;
        }

        if (contentView != null) {
            // Removing the view makes isAttached false, so the next UnlockManager.unlockSucceed
            // rebuilds through onCreate.
            coverHost.removeView(contentView);
            contentView = null;
        }

        if (timeoutController != null) {
            timeoutController.onDestroy(reason);
        }
    }

    @Override
    public void onCommand(int position, byte reason) {
        if (themeControl != null) {
            themeControl.onCommand(position, reason);
        }
    }

    /**
     * Delivered on the main thread. The event's value becomes the position and its code the
     * reason.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ByteIntCommand event) {
        onCommand(event.value, event.code);
    }

    /**
     * True only while the view has a parent and is VISIBLE. UnlockManager uses it to decide
     * whether to call onShow or onHide.
     */
    public boolean isShowing() {
        return isAttached() && contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    public boolean isAttached() {
        return contentView != null && contentView.getParent() != null;
    }

    private void initContent(byte reason) {
        // Every call replaces the LockStopController listener with this presenter's, since the
        // controller keeps one listener.
        ThemeCoverLayout coverView = (ThemeCoverLayout) contentView.findViewById(R.id.lay_main_content);
        themeControl = coverView.getThemeControl();
        themeControl.onCreate(reason);
        themeControl.onPasswordEvent(passwordListener);

        View backcamera = contentView.findViewById(R.id.back_camera_layout);
        // The back-camera view gets bottom inset padding before it is handed to the theme.
        CoverAnimator.applyBottomInsetPadding(backcamera);
        themeControl.attachView(backcamera);

        LockStopController.getInstance().setListener(lockStopListener);
    }

    private void applyHideStatusBar() {
        hideStatusBar = LockerConfig.getIsHideStateBar();
        if (hideStatusBar) {
            BlankCover.ensureView().show();
        }
    }

    /**
     * Hides BlankCover whether applyHideStatusBar or a lock stop showed it.
     */
    private void hideStatusBarIfNeeded() {
        if (BlankCover.ensureView().isShown()) {
            BlankCover.ensureView().hide();
        }
    }

    private void releaseCoverHandler(byte reason) {
        // Reasons 6 and 7 refresh BigUpdateCover. Every other reason falls into the empty default
        // and does nothing.
        switch (reason) {
            case 6:
            case 7:
                BigUpdateCover.getInstance().refresh();
            default: {
            }
        }
    }

    private void prepareCoverHandler(byte reason) {
        // Only reason 1 hides BigUpdateCover when the cover shows.
        switch (reason) {
            case 1:
                BigUpdateCover.getInstance().hide();
            default: {
            }
        }
    }

    /**
     * Returns true when no password is set and the unlock was finished at once. It returns false
     * when the theme was asked to show page 0 for the password, which includes when themeControl
     * is null.
     */
    public boolean tryVerifyPassword(byte reason) {
        boolean skip = false;
        if (LockerConfig.hadPassword()) {
            if (themeControl != null) {
                themeControl.scrollToPage(0, reason);
            }
        } else {
            UnlockManager.getInstance().unlockFinished(reason);
            skip = true;
        }
        return skip;
    }

    private void schedulePermissionCheck() {
        // Runs 500 ms after showing, on the background thread. The warning page opens only if
        // floating windows are blocked and getPermissionWarnStatus is false.
        BackgroundThread.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CoverHelper.isFloatWindowBlocked() && !LockerConfig.getPermissionWarnStatus()) {
                    PermissionWarnActivity.openPage(PGApp.getContext());
                }
            }
        }, 500);
    }

}
