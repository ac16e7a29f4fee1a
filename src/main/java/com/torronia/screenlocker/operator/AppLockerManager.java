/*
 * Runs the app locker. start connects AppLockerMonitor to CoverAppLockerWidget, registers three
 * event watchers and a receiver for in-app broadcasts, and stop undoes these steps. The watchers
 * pass the monitor the foreground package, the camera state and the PIN locker display, while the
 * monitor's stop listener shows or cancels the locker widget. As an IPassCodeListener it handles
 * unlock success, failure and wrong-fingerprint callbacks, updates the monitor and logs each
 * attempt to analytics. running only shows whether start or stop ran last.
 */
package com.torronia.screenlocker.operator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.event.EventMsg;
import com.torronia.screenlocker.monitor.AppLockerMonitor;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.activity.DeviceFpEmptyActivity;
import com.torronia.screenlocker.ui.cover.CameraControl;
import com.torronia.screenlocker.ui.cover.applocker.CoverAppLockerWidget;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPassCodeListener;
import com.torronia.screenlocker.utils.UIUtils;

public class AppLockerManager implements IPassCodeListener {

    private AppLockerWatcher appLockerWatcher;
    private ScreenCameraWatcher screenCameraWatcher;
    private PinLockerWatcher pinLockerWatcher;

    private static AppLockerManager instance;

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

        //注册监听
        CoverAppLockerWidget.getInstance().init();
        // The widget is initialised before this listener is set and before the monitor starts, so
        // onStopStarted can show the locker by name from the first stop.
        AppLockerMonitor.getInstance().setStopListener(new AppLockerMonitor.IStopListener() {
            @Override
            public void onStopStarted(String name) {
                CoverAppLockerWidget.getInstance().showLocker(name);
            }

            @Override
            public void onStopFinished() {
                CoverAppLockerWidget.getInstance().cancel();
            }
        });

        AppLockerMonitor.getInstance().start();

        // The numbers are passed to EventHandler as priorities for the three watchers.
        appLockerWatcher = new AppLockerWatcher(8);

        screenCameraWatcher = new ScreenCameraWatcher(9);

        pinLockerWatcher = new PinLockerWatcher(10);

        EventDispatcher.getInstance().register(appLockerWatcher);
        EventDispatcher.getInstance().register(screenCameraWatcher);
        EventDispatcher.getInstance().register(pinLockerWatcher);

        // Registered after the monitor and the watchers exist, because its actions call into the
        // monitor and the widget.
        registerActionReceiver();

        running = true;

    }


    /**
     * Set true at the end of start and false at the end of stop; nothing else changes it.
     */
    private boolean running;

    private BroadcastReceiver actionReceiver;

    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // A data change reloads the monitor's data; a key pad change rebuilds the widget
                // through release then init; a wallpaper change refreshes the widget only while it
                // is showing.
                if (TextUtils.equals(intent.getAction(), "action_applocker_data_change")) {
                    AppLockerMonitor.getInstance().reloadData();
                } else if (TextUtils.equals(intent.getAction(), "action_key_pad_change")) {
                    CoverAppLockerWidget.getInstance().release();
                    CoverAppLockerWidget.getInstance().init();
                } else if (TextUtils.equals(intent.getAction(), "action_wallpaper_change")) {
                    if (CoverAppLockerWidget.getInstance().isShowing()) {
                        CoverAppLockerWidget.getInstance().refreshWallpaper();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_applocker_data_change");
        intentFilter.addAction("action_key_pad_change");
        intentFilter.addAction("action_wallpaper_change");
        // The overload that takes a flag exists from API 33; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            PGApp.getContext().registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            PGApp.getContext().registerReceiver(actionReceiver, intentFilter);
        }

    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {

        // Teardown runs in the order start used: widget, monitor, watchers, then the receiver.
        CoverAppLockerWidget.getInstance().release();
        AppLockerMonitor.getInstance().stop();

        if (appLockerWatcher != null) {
            EventDispatcher.getInstance().unregister(appLockerWatcher);
        }
        if (screenCameraWatcher != null) {
            EventDispatcher.getInstance().unregister(screenCameraWatcher);
        }
        if (pinLockerWatcher != null) {
            EventDispatcher.getInstance().unregister(pinLockerWatcher);
        }

        // The receiver is nulled after it is unregistered, so a second stop skips this step;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (actionReceiver != null) {
            PGApp.getContext().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        running = false;
    }

    public void refresh() {
        // Clears the camera flag and resets the monitor, then pauses it and hides the widget;
        // checks stay paused until resumeMonitor is called.
        AppLockerMonitor.getInstance().setCameraInScreen(false);
        AppLockerMonitor.getInstance().reset();

        pauseMonitor();

        CoverAppLockerWidget.getInstance().hide();

    }

    public void resumeMonitor() {
        AppLockerMonitor.getInstance().resume();
    }

    public void pauseMonitor() {
        AppLockerMonitor.getInstance().pause();
    }

    public boolean isWidgetVisible() {
        return CoverAppLockerWidget.getInstance().isVisible();
    }

    public AppLockerBean getLockedAppBean() {
        return AppLockerMonitor.getInstance().getLockedApp();
    }

    public void updateWidget() {
        CoverAppLockerWidget.getInstance().update();
    }

    public void openFingerprintFallback() {
        // Opens DeviceFpEmptyActivity first, then hides the widget.
        DeviceFpEmptyActivity.start(PGApp.getContext());
        CoverAppLockerWidget.getInstance().hide();
    }

    class AppLockerWatcher extends EventHandler {

        public AppLockerWatcher(int priority) {
            super(priority);
        }

        @Override
        public void onEvent(EventMsg msg) {
            if (msg == null) {
                return;
            }
            // msg.data must be a String package name or null, because any other type throws
            // ClassCastException on the cast; null means the target app was cleared.
            if (msg.data != null) {
                String targetPkgName = (String) msg.data;
                AppLockerMonitor.getInstance().onTargetApp(targetPkgName);
            } else {
                AppLockerMonitor.getInstance().onTargetAppCleared();

            }
        }
    }

    class ScreenCameraWatcher extends EventHandler {

        public ScreenCameraWatcher(int priority) {
            super(priority);
        }

        @Override
        public void onEvent(EventMsg msg) {
            // Null data is ignored; any other data must be a Boolean, which is unboxed here.
            if (msg == null || msg.data == null) {
                return;
            }
            boolean cameraInScreen = (boolean) msg.data;
            AppLockerMonitor.getInstance().setCameraInScreen(cameraInScreen);
        }
    }

    class PinLockerWatcher extends EventHandler {

        public PinLockerWatcher(int priority) {
            super(priority);
        }

        @Override
        public void onEvent(EventMsg msg) {

            // msg is never read, so any event that reaches this watcher, null included, cancels
            // the widget and marks the PIN locker as showing.
            CoverAppLockerWidget.getInstance().cancel();
            AppLockerMonitor.getInstance().setPinLockerShowing(true);
        }
    }


    @Override
    public void onPassCodeChanged(int type, int passcode) {
        // On success the widget is hidden, DeviceFpEmptyActivity is opened, and the monitor is
        // marked unlocked and restored before the locked bean is read for the toast.
        CoverAppLockerWidget.getInstance().hide();
        DeviceFpEmptyActivity.start(PGApp.getContext());
        AppLockerMonitor.getInstance().markUnlocked();
        AppLockerMonitor.getInstance().restoreMonitor();

        AppLockerBean bean = getLockedAppBean();
        if (bean != null && bean.getPgkName() != null) {
            //提示解锁成功
            if (bean.getLockerOpportunity() != 1) {
                if (!CameraControl.isCameraApp(bean.getPgkName())) {
                    UIUtils.showToast(R.string.app_locker_success);
                }
            }
        }

        // type 7 logs right / Y; any other type logs right / N.
        recordAttempt(true, type);
    }

    @Override
    public void onPassCodeError(int type, int passcode) {
        // Only the monitor and analytics are told about a failed code; the widget is left as it
        // is.
        AppLockerMonitor.getInstance().onUnlockFailed();
        recordAttempt(false, type);
    }

    @Override
    public void onPassCodeEntered(String s) {
    }

    @Override
    public void onPassCodeCleared() {
    }

    @Override
    public void onDigitChanged(int i) {
        // The value i is not used: every call shows the wrong-fingerprint toast and logs wrong / Y
        // through type 7.
        UIUtils.showToast(R.string.fingerprint_wrong);

        recordAttempt(false, 7);
    }


    // type 7 is the fingerprint unlock
    private void recordAttempt(boolean isSuccess, int type) {
        // The two arguments pick one of four labels; for example isSuccess=false with type=3 gives
        // wrong / N.
        String event;
        if (isSuccess){
            if (type == 7){
                event = "right / Y";
            }else {
                event = "right / N";
            }
        }else{
            if (type == 7){
                event = "wrong / Y";
            }else {
                event = "wrong / N";
            }
        }
        // Every attempt is logged with the same AL_AppLocker and AppLock arguments, so only the
        // label tells the attempts apart.
        AnalyticsManager.getInstance().logEvent("AL_AppLocker","AppLock", event);
    }


}
