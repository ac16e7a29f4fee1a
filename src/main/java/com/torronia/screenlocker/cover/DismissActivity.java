/*
 * An activity that finishes itself when the hide broadcast arrives, or when the cover is not
 * visible at resume. On creation it sets window flags by API level and by the hide-status-bar
 * setting, and registers its receiver. It then starts a background thread that, with a network and
 * a changed month-day string, sends a batch of status events to analytics and calls
 * DailyIntent.start. Other code opens it with startDismiss and closes it with sendHideBroadcast.
 */
package com.torronia.screenlocker.cover;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.FirebaseAnalyticsManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.service.DailyIntent;
import com.torronia.screenlocker.ui.cover.theme.view.password.fingerprint.FingerprintAuth;
import com.torronia.screenlocker.ui.cover.util.ProventPermissionUtil;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.DateHelper;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DismissActivity extends Activity {

    private DismissReceiver receiver = new DismissReceiver();
    private boolean dismissed = false;

    class DismissReceiver extends BroadcastReceiver {
        public DismissReceiver() {

        }

        /**
         * The filter also carries ACTION_USER_PRESENT, but only the hide action finishes the
         * activity; other actions are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.glocker.action_hidedismissact".equals(intent.getAction())) {
                finish();
            }
        }

    }

    /**
     * Restricting the intent to this app's package keeps the hide action inside the app.
     */
    public static void sendHideBroadcast(Context context) {
        Intent intent = new Intent("com.glocker.action_hidedismissact");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * A null context does nothing. FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity
     * context such as a service. A failed start is recorded as an analytics event instead of being
     * thrown.
     */
    public static void startDismiss(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, DismissActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Analytics.getInstance().logEvent("Robin_dev", "crash_start", "DismissActivity");
        }
    }

    private void markDismissed() {
        if (!dismissed) {
            dismissed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Below API 20 the window asks to dismiss the keyguard and to show while the device is
        // locked.
        if (Build.VERSION.SDK_INT < 20) {
            winParams.flags |= (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        if (Build.VERSION.SDK_INT > 18) {
            // On API 19 and above the translucent flags are ORed in, so any flags set just above
            // for older versions are kept.
            winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        window.setAttributes(winParams);

        // In hide mode the system bars are hidden with sticky immersive behaviour and the window
        // goes fullscreen; otherwise all system UI visibility flags are cleared.
        if (LockerConfig.getIsHideStateBar()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        IntentFilter filter = new IntentFilter("com.glocker.action_hidedismissact");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        AppUtils.registerAppReceiver(this, receiver, filter);

        // Without a network nothing happens and the stored day stays as it is. The first run with
        // no stored value only records today. Later runs report and start the daily intent
        // whenever DateHelper.getMonthDay differs from the stored string, then store the new
        // value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    String DR = LockerConfig.getLastDailyReport();
                    String current = DateHelper.getMonthDay();
                    if (DR == null) {
                        LockerConfig.setLastDailyReport(current);
                    } else {
                        if (!current.equals(DR)) {
                            reportStatus();
                            DailyIntent.start(getBaseContext());
                            LockerConfig.setLastDailyReport(current);
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Sends three grouped parameter events (DR_Status01, DR_Status02, DR_Status03) plus several
     * single DR_Status events, each value read from LockerConfig, the DAOs or the fingerprint
     * helper. Flags are "Y"/"N", markers are "X", and counts are decimal strings. For example,
     * keyboard type 2 goes out as "k2" in the grouped event and "K2" in the single one.
     */
    private void reportStatus() {
        Map<String, String> map = new HashMap<>();

        map.put("keyType", "k" + LockerConfig.getPasswordKeyboard());

        map.put("ntEnable", LockerConfig.getNotificationSwitch() ? "Y" : "N");

        // ciEnable is Y whenever the stored input error count is above zero.
        map.put("ciEnable", LockerConfig.getInputErrorCount() > 0 ? "Y" : "N");

        //　DR_Status01
        // twoKeypad
        map.put("twoKeypad", !TextUtils.isEmpty(LockerConfig.getCameraEmail()) ? "Y" : "N");
        Analytics.getInstance().logEventWithParams("DR_Status01", map);

        // DR_Status
        FirebaseAnalyticsManager.onEvent("DR_Status", "keyType", "K" + LockerConfig.getPasswordKeyboard());

        FirebaseAnalyticsManager.onEvent("DR_Status", "ciEnable", LockerConfig.getInputErrorCount() > 0 ? "Y" : "N");

        FirebaseAnalyticsManager.onEvent("DR_Status", "eaEnable", LockerConfig.getIntrudersEmailType() == 0 ? "Y" : "N");

        int themeId = LockerConfig.getThemeData().getId();
        FirebaseAnalyticsManager.onEvent("DR_Status", "ThemeType", "T" + themeId);

        String applockerCount = "" + AppLockerDao.getInstance().getAppLockerDataCount();
        FirebaseAnalyticsManager.onEvent("DR_Status", "AppLockerUser", applockerCount);

        // These two markers are sent only when their condition holds, so an absent marker stands
        // for the opposite case.
        if (LockerConfig.isOpenSecondPinPad()) {
            FirebaseAnalyticsManager.onEvent("DR_Status", "doubleKeyboard", "X");
        }
        if (!LockerConfig.getAppLockerScreenOpenStatus()) {
            FirebaseAnalyticsManager.onEvent("DR_Status", "NoScreenLock", "X");
        }

        Map<String, String> map1 = new HashMap<>();
        map1.put("ThemeType", "t" + LockerConfig.getThemeData().getId());
        map1.put("twoKeypad", LockerConfig.isOpenSecondPinPad() ? "Y" : "N");

        // 屏幕解锁指纹状态
        FingerprintAuth helper = FingerprintAuth.getInstance();
        // The fingerprint field is added only when the helper reports it is available, and its
        // value can be an empty string (see fingerprintStatus).
        if (helper.isAvailable()) {
            boolean hasFg = helper.hasEnrolledFingerprint();
            String state = fingerprintStatus(hasFg);
            map1.put("fingerprint", state);
            // 有指纹
            if (LockerConfig.getFingerprintEnable()) {
                FirebaseAnalyticsManager.onEvent("DR_Status", "fingerprint", "X");
            }

        }


        ToolboxAppDao dao = ToolboxAppDao.getIns();
        // toolsTotal
        int toolsTotalcount = dao.getAllSelectAppBeanCount();
        map1.put("toolsTotal", "" + toolsTotalcount);

        String usingEmail = LockerConfig.getMailPassword();
        String cameraEmail = LockerConfig.getCameraEmail();
        //Email
        map1.put("Email", usingEmail.equals(cameraEmail) ? "Y" : "N");

        map1.put("UserInfo", LockerConfig.getMyinfoStatus() ? "Y" : "N");

        //UserInfo
        map1.put("UserInfo", LockerConfig.getMyinfoStatus() ? "Y" : "N");
        Analytics.getInstance().logEventWithParams("DR_Status02", map1);


        Map<String, String> map2 = new HashMap<>();
        map2.put("AppLockerUser", applockerCount);
        // NoScreenLock is present, with the value "Null", only when the screen lock is off.
        if (!LockerConfig.getAppLockerScreenOpenStatus()) {
            map2.put("NoScreenLock", "Null");
        }

        // These fields are added only when the advanced function is available. APPLockCI is the
        // error count when the app-locker camera is on and "0" otherwise.
        if (LockerConfig.gotAppLockerAdvancedFunction()) {
            map2.put("APPLockCI", LockerConfig.getApplockerCameraStatus() ? "" + LockerConfig.getAppLockerInputErrorCount() : "0");
            map2.put("LockAfterExit", "" + AppLockerDao.getInstance().getAppLockerTopstatusDataCount());
            map2.put("DelayLock", "" + LockerConfig.getApplockerDelayLock());

            if (LockerConfig.getScreenLockerCameraOpenStatus()) {
                map2.put("ScreenCamera", "Y");
            }
        }
        Analytics.getInstance().logEventWithParams("DR_Status03", map2);

        int usageDay = 0;
        // Only when both the red-show status and the permission skip are set, and the stored day
        // is at most 99, does the usage-access check run; the same day value is then written back.
        if (LockerConfig.getAppLockerRedShowStatus()) {
            if (LockerConfig.getPermissionSkip()) {
                usageDay = LockerConfig.getPermissionUsageaccessDay();
                if (usageDay <= 99) {
                    ProventPermissionUtil.isUsageAccessGranted(PGApp.getContext());
                    LockerConfig.setPermissionUsageaccessDay(usageDay);
                }
            }
        }
    }

    /**
     * 指纹状态上报值
     */
    private String fingerprintStatus(boolean hasFg) {
        String str = "";
        if (hasFg && !LockerConfig.getFingerprintEnable()) {
            str = "Nf" + LockerConfig.getPasswordKeyboard();
        } else if (LockerConfig.getFingerprintEnable()) {
            str = "Yf" + LockerConfig.getPasswordKeyboard();
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
        markDismissed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Failures in the resume and pause analytics calls are caught and recorded as events,
            // so the lifecycle continues.
            MobclickAgent.b(this);
        } catch (Exception e) {
            Analytics.getInstance().logEvent("Robin_dev", "crash_resume", getClass().getSimpleName());
        }


        // Each resume finishes the activity when the cover is not visible.
        if (!UnlockManager.getInstance().isCoverVisible()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.a(this);
        } catch (Exception e) {
            Analytics.getInstance().logEvent("Robin_dev", "crash_pause", getClass().getSimpleName());
        }

    }

}
