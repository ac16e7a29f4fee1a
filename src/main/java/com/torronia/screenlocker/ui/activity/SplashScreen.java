/*
 * Shows the launch screen, then routes the user onward. onCreate makes the window fullscreen and
 * portrait, fetches remote config at most once per calendar day, and runs a daily open report on a
 * background thread. On the first launch of a day, it plays a logo GIF and navigates after 4500
 * ms; on later launches that day, it navigates immediately. Navigation first lets
 * OpenPermissionActivity redirect; otherwise it opens StartAppActivity when the locker is off or
 * MainNewActivity when it is on, and then finishes. A pending delay is cancelled in onStop and
 * restarted in full in onRestart.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.module.firebase.RemoteConfig;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.utils.DateHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 进入主程序之前的欢迎动画界面
 *
 */
public class SplashScreen extends Activity {

    /**
     * 记录欢迎界面延迟时间
     */
    private int splashDelay = 0;

    /**
     * Found in shouldPlayLogo, which onCreate always calls, so it is set before onDestroy uses it.
     */
    private ImageView logoView;

    /**
     * Non-null only after scheduleNavigation has run; onRestart uses that as the sign that a
     * delayed navigation was pending.
     */
    private Timer timer;

    /**
     * The listener is a static nested class, so it holds no reference to this activity while the
     * fetch is in flight.
     */
    private RemoteConfigListener configListener;

    static class RemoteConfigListener implements RemoteConfig.FetchCallback {
        @Override
        public void onFetchSucceeded(FirebaseRemoteConfig config) {
            // On success, the fetch date is recorded so later launches that day skip the fetch; a
            // failure records nothing, so the next launch tries again.
            Global.initAdsConfig(config);
            saveAdsConfig(config);

            LockerConfig.setFireBaseRemoteConfigUpdateDate(DateHelper.getMonthDay());
        }

        @Override
        public void onFetchFailed() {

        }

        /**
         * A null config leaves both stored ads values unchanged.
         */
        public void saveAdsConfig(FirebaseRemoteConfig config) {
            if(config != null) {
                long intervalAppWallpaper = config.getLong("ads_interval_app_wallpaper");
                long totalNumber = config.getLong("ads_cache_total_number");

                LockerConfig.setAdsIntervalAppWallpaper(intervalAppWallpaper);
                LockerConfig.setAdsCacheTotalNumber(totalNumber);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.splash_screen);

        // Starts the fetch without waiting for it, so navigation never depends on the result.
        fetchRemoteConfig();

        // The daily report check runs off the main thread. The first run (the app's first start)
        // records the install time and the date; later runs log once per new day.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String savedDay = LockerConfig.getMainLastDailyReport();
                String cur = DateHelper.getMonthDay();
                if (savedDay == null) {
                    LockerConfig.setInstallTime(System.currentTimeMillis());
                    LockerConfig.setMainLastDailyReport(cur);
                } else if (!cur.equals(savedDay)) {
                    //发送行为日志
                    reportDailyOpen();
                    LockerConfig.setMainLastDailyReport(cur);
                }
            }
        }).start();

        if(shouldPlayLogo()) {
            scheduleNavigation();
        } else {
            navigateNext();
        }
    }

    private void fetchRemoteConfig() {
        String lastUpdateDate = LockerConfig.getFireBaseRemoteConfigUpdateDate();
        String nowDate = DateHelper.getMonthDay();
        // TextUtils.equals accepts null, so with no stored date (first run) the values differ and
        // a fetch starts.
        if(!TextUtils.equals(lastUpdateDate, nowDate)) {
            configListener = new RemoteConfigListener();
            RemoteConfig.getInstance().fetch(configListener);
        }
    }

    /**
     * 记录每日首次进入应用程序
     */
    private void reportDailyOpen() {
        Analytics.getInstance().logEvent("DR_Open", "open", "X");
    }

    /**
     * 设置欢迎界面属性
     */
    private void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置延时完结后的跳转
     */
    private void scheduleNavigation() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own worker thread, not the main thread.
                navigateNext();
            }
        };

        timer = new Timer();
        // splashDelay is set by shouldPlayLogo before this is called: 4500 ms on the day's first
        // launch, otherwise 0.
        timer.schedule(task, splashDelay);
    }

    /**
     * 根据锁屏开关状态跳转到对应界面
     */
    private void navigateNext() {
        // Returns true when it has already started another screen, in which case neither the guide
        // nor the main screen is opened.
        boolean isRedirected = OpenPermissionActivity.checkAndRedirect(this);
        if(!isRedirected) {
            if (!LockerConfig.getLockOpen()) {
                startGuideActivity();
            } else {
                startMainActivity();
            }
        }

        // Finishes in every branch so Back from the next screen doesn't return to the splash.
        finish();
    }

    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainNewActivity.class);
        startActivity(intent);
    }

    private void startGuideActivity() {
        StartAppActivity.start(this);
    }


    /**
     * 设置欢迎界面动画属性
     */
    private boolean shouldPlayLogo() {
        String lastPlayDateTime = LockerConfig.getLastPlayLogo();
        String nowDateTime = DateHelper.getMonthDay();

        // A missing stored date never equals today's string, so the very first launch plays the
        // logo.
        boolean shouldPlay = !nowDateTime.equals(lastPlayDateTime);

        if(shouldPlay) {
            //欢迎界面延迟时间
            splashDelay = 4500;
            // The date is saved before the animation plays, so a launch interrupted partway still
            // counts for the day.
            LockerConfig.setLastPlayLogo(nowDateTime);
        } else {
            splashDelay = 0;
        }
        logoView = (ImageView) findViewById(R.id.abtimg);

        if(shouldPlay) {
            // Glide loads the GIF from the app's assets as an animated image and caches the source
            // data on disk.
            Glide.with(this).load("file:///android_asset/about_anim.gif").asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(logoView);
        }
        return shouldPlay;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            // A cancelled Timer can't be reused, so scheduleNavigation creates a new Timer each
            // time it runs.
            timer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (timer != null) {
            // Rescheduling restarts the full splashDelay rather than the time that was left.
            scheduleNavigation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logoView.clearAnimation();
    }
}
