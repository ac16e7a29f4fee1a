/*
 * Runs the long-lived background service behind the lock screen. The static start and stop helpers
 * launch or stop it along with the weather service and the app locker service; start launches the
 * app locker service only when its setting is on. onCreate registers four broadcast receivers and
 * then moves the service toward the foreground, and onDestroy unregisters them in turn, reports a
 * screen-off to UnlockManager and re-enables the keyguard. Each start command reads a byte locker
 * type from the intent and passes it to UnlockManager, and type 1 also starts a once-a-day pass
 * over stored camera images. Glide's memory cache is trimmed or cleared when the system reports
 * memory pressure.
 */
package com.torronia.screenlocker.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.threading.ThreadPoolManager;
import com.torronia.screenlocker.data.bean.CameraImgBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.CameraDao;
import com.torronia.screenlocker.helper.IntruderMailer;
import com.torronia.screenlocker.monitor2.PhoneCallMonitor;
import com.torronia.screenlocker.receiver.LockerReceiver;
import com.torronia.screenlocker.receiver.PhoneReceiver;
import com.torronia.screenlocker.receiver.ScreenDataChangedReceiver;
import com.torronia.screenlocker.ui.activity.NewAppNotifySettingActivity;
import com.torronia.screenlocker.utils.ActivityHelper;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.LogUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 手机内部处理息屏锁屏，开锁现实后台的主要服务
 */

public class ScreenLockerService extends Service {
    /**
     * The receivers are kept in fields so onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private ScreenDataChangedReceiver screenDataReceiver ;
    private LockerReceiver lockerReceiver ;
    private PhoneReceiver phoneReceiver ;
    private BroadcastReceiver packageAddedReceiver ;

    /**
     * The byte travels in the "locker_type" extra and is read back in onStartCommand.
     * WeatherService is started on every call, but AppLockerService starts only when LockerConfig
     * reports the app locker on.
     */
    public static void start(Context context, byte lockerType) {
        Intent intent = new Intent(context, ScreenLockerService.class);
        intent.putExtra("locker_type", lockerType);
        context.startService(intent);
        WeatherService.start(context);
        if(LockerConfig.getAppLockerStatus()){
            AppLockerService.start(context);
        }
    }
    public static void start(Context context) {
        LogUtils.logInfo("startLockerService");
        // -1 is the same value onStartCommand uses as its default, and it falls into the default
        // branch of handleCoverType, so this overload only makes sure the service and its
        // companions are running.
        start(context, (byte) -1);
    }

    public static void stop(Context context) {
        LogUtils.logInfo("stopLockerService");
        // Unlike start, stop also stops AppLockerService whatever the app locker setting is.
        context.stopService(new Intent(context, ScreenLockerService.class));
        WeatherService.stop(context);
        AppLockerService.stop(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo("onCreate");

        // onDestroy unregisters these four receivers in the same order.
        registerScreenDataReceiver();
        registerLockerReceiver();
        registerPhoneReceiver();
        registerPackageAddedReceiver();
        startForegroundCompat();
    }

    private void registerScreenDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // These are the app's own action strings rather than system broadcasts, and all of them
        // are handled by ScreenDataChangedReceiver.
        intentFilter.addAction("action_second_pin_pad_change");
        intentFilter.addAction("action_theme_change");
        intentFilter.addAction("action_wallpaper_red_change");
        screenDataReceiver = new ScreenDataChangedReceiver();
        AppUtils.registerAppReceiver(this, screenDataReceiver, intentFilter);
    }

    private void registerLockerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // The priority belongs to the whole filter, not to one action, so all five actions share
        // priority 1000 even though two are added after this call.
        intentFilter.setPriority(1000);
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("action_key_pad_change");
        lockerReceiver = new LockerReceiver();
        AppUtils.registerAppReceiver(this, lockerReceiver, intentFilter);
    }

    /**
     * Asks whether a newly installed app's notifications show, while "New apps" is on; an update
     * of an installed app is not asked about.
     */
    private void registerPackageAddedReceiver() {
        // ACTION_PACKAGE_ADDED carries the package URI as its data, so the filter matches only
        // once the "package" scheme is added.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        packageAddedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_REPLACING is true when an installed app is updated. Its default of false
                // treats a missing extra as a fresh install.
                if (LockerConfig.getDisplayNewAppNotificationSetting()
                        && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    // For a package URI the scheme-specific part is the bare package name, so
                    // "package:com.example.app" gives "com.example.app".
                    NewAppNotifySettingActivity.start(context, intent.getData().getSchemeSpecificPart());
                }
            }
        };
        AppUtils.registerAppReceiver(this, packageAddedReceiver, intentFilter);
    }

    private void registerPhoneReceiver() {
        // The null check keeps a repeated call from creating a second receiver. This receiver
        // registers through PhoneReceiver.registerListener with the PhoneCallMonitor singleton,
        // not through AppUtils.
        if (phoneReceiver == null) {
            phoneReceiver = new PhoneReceiver();
            phoneReceiver.registerListener(this, PhoneCallMonitor.getInstance());
        }
    }

    /**
     * 关闭广播接收器。
     *
     */
    @Override
    public void onDestroy() {
        LogUtils.logInfo("onDestroy");
        unregisterScreenDataReceiver();
        unregisterLockerReceiver();
        unregisterPhoneReceiver();
        unregisterPackageAddedReceiver();
        // The service reports a screen-off with type 4 to UnlockManager and re-enables the
        // keyguard before it goes away.
        UnlockManager.getInstance().onScreenOff((byte) 4);
        ActivityHelper.reenableKeyguard(this, true);

        // Glide's memory cache is cleared before super.onDestroy so cached images are not kept
        // once the service has gone.
        com.bumptech.glide.Glide.get(this).clearMemory();
        super.onDestroy();
    }

    private void unregisterScreenDataReceiver() {
        if (screenDataReceiver != null) {
            unregisterReceiver(screenDataReceiver);
            screenDataReceiver = null;
        }
    }

    private void unregisterPhoneReceiver() {
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }

    private void unregisterPackageAddedReceiver() {
        if (packageAddedReceiver != null) {
            unregisterReceiver(packageAddedReceiver);
            packageAddedReceiver = null;
        }
    }

    private void unregisterLockerReceiver() {
        if (lockerReceiver != null) {
            unregisterReceiver(lockerReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //locker open switch
        if (!LockerConfig.getLockOpen()) {
            LogUtils.logInfo("locker closed");
            return super.onStartCommand(intent, START_STICKY, startId);
        }

        // A sticky restart delivers a null intent, so there is no locker type to read.
        if (intent == null) {
            LogUtils.logInfo("intent == null");
            return super.onStartCommand(intent, START_STICKY, startId);
        }
        // When the extra is missing, the type is -1, which handleCoverType only logs.
        byte coverType = intent.getByteExtra("locker_type", (byte) -1);
        // phoneReceiver is never null here because onCreate creates it before any start command
        // arrives. handleCoverType runs only when isSimReady returns false; otherwise only a log
        // line is written.
        if (!phoneReceiver.isSimReady()) {
            handleCoverType(coverType);
        } else {
            LogUtils.logInfo("ringing can not cover ");
        }

        // The camera check depends only on the type, not on the SIM branch above.
        if (coverType == 1) {
            checkCameraImages();
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Types 0, 1, 2 and 5 are passed to unlockSucceed, type 15 is reported as a screen-off, and
     * any other type is only logged. For example, type 2 reaches unlockSucceed(2) while
     * getLastUnlockTime() is 0, but returns early once the time is positive.
     */
    private void handleCoverType(byte coverType) {
        switch (coverType) {
            case 0:
            case 1:
            case 2:
            case 5:
                // type 2 is ignored once an unlock time has been recorded
                if (2 == coverType
                        && UnlockManager.getInstance().getLastUnlockTime() > 0) {
                    return;

                }
                UnlockManager.getInstance().unlockSucceed(coverType);
                break;
            case 15:
                UnlockManager.getInstance().onScreenOff((byte) 15);
                break;
            default:
                LogUtils.logInfo("other cover type");
                break;
        }
    }


    private void checkCameraImages() {
        // DAY_OF_YEAR runs from 1 to 366, so the scan runs on the first type-1 start of each day.
        // If the stored day is 45 and today is 45, nothing happens; if today is 46, 46 is stored
        // and a scan is queued.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (LockerConfig.getLastCheckCameraDate() != today) {
            // The day is stored before the work is queued, so a second start on the same day
            // queues nothing even if the first scan fails.
            LockerConfig.setLastCheckCameraDate(today);
            // Reading the database, checking files and uploading all run on the shared thread
            // pool, off the thread that delivers start commands.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<CameraImgBean> list = CameraDao.getInstance().getAllCameraImgBean();
                        File imgFile;
                        // A record whose file still exists is uploaded through IntruderMailer; a
                        // record whose file is gone is deleted. One try covers the whole loop, so
                        // an exception skips the remaining records.
                        for (CameraImgBean bean : list) {
                            imgFile = new File(bean.getImgPath());
                            if (imgFile.exists()) {
                                IntruderMailer.uploadIntruderImage(bean.getImgPath());
                            } else {
                                CameraDao.getInstance().deleteCameraImgBean(bean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 告诉系统启动前台服务
     */
    private void startForegroundCompat() {
        // On API 18 and above the service goes through PriorityService. From API 5 to 17 it calls
        // startForeground directly with an empty Notification, and below API 5 it does nothing.
        // Exceptions on the PriorityService path are printed and swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                PriorityService.attach(this);
                startService(new Intent(this, PriorityService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            startForeground(1220, new Notification());
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The system's trim level is passed straight to Glide so it can shrink its caches to
        // match.
        com.bumptech.glide.Glide.get(this).trimMemory(level);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        com.bumptech.glide.Glide.get(this).clearMemory();
    }
}
