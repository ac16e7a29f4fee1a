/*
 * Wires the app-lock feature together as a process-wide singleton. start() prepares the lock
 * cover, hooks AppLockManager's lockout callbacks to it, starts monitoring, and registers three
 * event handlers and a broadcast receiver; stop() undoes each of these. Password and fingerprint
 * results arrive through the FingerprintCallback methods. On success they hide the cover and
 * unlock the app, on failure they report a wrong input, and every result is logged to analytics.
 * The active flag only records whether start or stop ran last.
 */
package com.torronia.screenlocker.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.monitor2.AppLockManager;
import com.torronia.screenlocker.ui.cover.CameraSwipeController;
import com.torronia.screenlocker.ui.cover.applocker.AppLockerCover;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.FingerprintCallback;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.ToastUtils;

public class AppLockerManager implements FingerprintCallback {

    private static AppLockerManager instance;

    private TextInputHandler textInputHandler;
    private BooleanHandler switchHandler;
    private UnlockHandler unlockHandler;
    private BroadcastReceiver screenReceiver;

    private boolean active;

    /**
     * Double-checked locking creates the single instance on the first call, and later calls return
     * the same object.
     */
    public static AppLockerManager getInstance() {
        if (instance == null) {
            synchronized (AppLockerManager.class) {
                if (instance == null) {
                    instance = new AppLockerManager();
                }
            }
        }

        return instance;
    }

    public void start() {
        // The cover is initialised before monitoring starts, so the lockout callbacks below have a
        // ready cover to show or refresh.
        AppLockerCover.getInstance().init();

        AppLockManager.getInstance().setCallback(new AppLockManager.LockCallback() {
            @Override
            public void onLockoutStart(String pkg) {
                AppLockerCover.getInstance().showLockout(pkg);
            }

            @Override
            public void onLockoutEnd() {
                AppLockerCover.getInstance().refreshLockout();
            }
        });
        AppLockManager.getInstance().startMonitoring();

        // The numbers are the priorities handed to EventHandler, and each handler gets a distinct
        // one.
        textInputHandler = new TextInputHandler(8);
        switchHandler = new BooleanHandler(9);
        unlockHandler = new UnlockHandler(10);
        EventDispatcher.getInstance().register(textInputHandler);
        EventDispatcher.getInstance().register(switchHandler);
        EventDispatcher.getInstance().register(unlockHandler);

        registerScreenReceiver();

        active = true;
    }

    private void registerScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    if (TextUtils.equals(intent.getAction(), "action_applocker_data_change")) {
                        AppLockManager.getInstance().refreshLockers();
                    } else if (TextUtils.equals(intent.getAction(), "action_key_pad_change")) {
                        AppLockerCover.getInstance().release();
                        AppLockerCover.getInstance().init();
                    } else if (TextUtils.equals(intent.getAction(), "action_wallpaper_change")) {
                        // A wallpaper change redraws the cover only while it is showing; a hidden
                        // cover is left as it is.
                        if (AppLockerCover.getInstance().isShowing())
                            AppLockerCover.getInstance().refreshWallpaper();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_applocker_data_change");
        filter.addAction("action_key_pad_change");
        filter.addAction("action_wallpaper_change");
        AppUtils.registerAppReceiver(PGApp.getContext(), screenReceiver, filter);
    }

    public boolean isActive() {
        return active;
    }

    public void stop() {
        AppLockerCover.getInstance().release();

        AppLockManager.getInstance().stopMonitoring();

        if (textInputHandler != null)
            EventDispatcher.getInstance().unregister(textInputHandler);
        if (switchHandler != null)
            EventDispatcher.getInstance().unregister(switchHandler);
        if (unlockHandler != null)
            EventDispatcher.getInstance().unregister(unlockHandler);

        // The receiver reference is cleared after unregistering, so a second stop() skips this
        // step. The handler fields are kept, so their unregister calls repeat.
        if (screenReceiver != null) {
            PGApp.getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        active = false;
    }

    /**
     * Clears the lock-screen flag and the unlocked set, pauses monitoring until resume() is
     * called, then hides the cover.
     */
    public void resetLockState() {
        AppLockManager.getInstance().setLockScreenActive(false);
        AppLockManager.getInstance().clearUnlocked();
        pause();

        AppLockerCover.getInstance().hide();
    }

    public void resume() {
        AppLockManager.getInstance().resumeMonitoring();
    }

    public void pause() {
        AppLockManager.getInstance().pauseMonitoring();
    }

    public boolean isKeyPadShowing() {
        return AppLockerCover.getInstance().isKeyPadShowing(); }

    public AppLockerBean getCurrentAppLocker() {
        return AppLockManager.getInstance().getCurrentLocker();
    }

    public void showCover() {
        AppLockerCover.getInstance().show();
    }

    public void hideCover() {
        AppLockerCover.getInstance().hide();
    }

    @Override
    public void onStatus(int msg) {
        // The cover is hidden and the current app unlocked before the locker is read for the toast
        // check.
        AppLockerCover.getInstance().hide();
        AppLockManager.getInstance().unlockCurrent();
        AppLockManager.getInstance().dismissCameraCover();

        AppLockerBean ab = getCurrentAppLocker();
        // The success toast is skipped when there is no current locker or package name, when
        // lockerOpportunity is 1, or when CameraSwipeController treats the package as the
        // app-locker camera.
        if (ab != null  && ab.getPgkName() != null && ab.getLockerOpportunity() != 1 && !CameraSwipeController.isAppLockerCamera(ab.getPgkName()))
            ToastUtils.showShortToastRes(R.string.app_locker_success);
        logResult(true, msg);
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onFailure(int msg) {
        // A wrong input is reported to AppLockManager, and the cover is left in place.
        AppLockManager.getInstance().onWrongInput();
        logResult(false, msg);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onAttempts(int attempts) {
        // A failed fingerprint attempt shows a toast and is logged with type 7, whatever the
        // attempts count is.
        ToastUtils.showShortToastRes(R.string.fingerprint_wrong);
        logResult(false, 7);
    }

    private void logResult(boolean rightInput, int msg) {
        // Builds the analytics label from the result and from whether the input type is 7. For
        // example, logResult(false, 3) logs "wrong / N" and logResult(true, 7) logs "right / Y".
        String content = rightInput ? "right" : "wrong";
        // 7 is the input type used for fingerprint attempts
        content = content + " / " + (msg == 7 ? "Y" : "N");

        Analytics.getInstance().logEvent("AL_AppLocker", "AppLock", content);
    }


    class TextInputHandler extends EventHandler {

        public TextInputHandler(int priority) {
            super(priority);
        }

        @Override
        public void handle(Event event) {
            // A payload names the package to unlock, and with no payload the foreground package is
            // unlocked. A non-null payload that is not a String throws ClassCastException.
            if (event != null) {
                if (event.payload != null)
                    AppLockManager.getInstance().unlockPackage((String)event.payload);
                else
                    AppLockManager.getInstance().unlockForegroundPackage();
            }
        }
    }

    class BooleanHandler extends EventHandler {

        public BooleanHandler(int priority) {
            super(priority);
        }

        @Override
        public void handle(Event event) {
            // The payload must be a Boolean and sets whether the lock screen is active; a null
            // payload is ignored.
            if (event != null && event.payload != null) {
                AppLockManager.getInstance().setLockScreenActive((Boolean)event.payload);

            }
        }
    }

    class UnlockHandler extends EventHandler {
        public UnlockHandler(int priority) {
            super(priority);
        }

        @Override
        public void handle(Event event) {
            // Ignores the event's contents, even a null event, and refreshes the lockout display
            // and resets AppLockManager's counters.
            AppLockerCover.getInstance().refreshLockout();

            AppLockManager.getInstance().resetCounters(true);
        }
    }

}
