package com.torronia.screenlocker.applocker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.intruder.LockHost;
import com.torronia.screenlocker.monitor2.AppLockManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app in front, as the system reports it to the app locker's monitor, and the monitor's polls. */
final class Foreground {

    private Foreground() {
    }

    /** The system records the app's activity as moved to the front. */
    static void bring(String pkg) throws Exception {
        // Each move gets its own time, so the last one is the newest.
        LockHost.idleFor(10);
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(pkg + ".Main")
                .setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        awaitPoll();
    }

    /**
     * Waits until the monitor has polled the front app at least once since this call, and its
     * answer (show or hide the cover) has reached the main thread. The monitor polls every 200 ms
     * on its own Timer, which runs tasks in order of time: a task put on it 250 ms ahead runs
     * after the next poll.
     */
    static void awaitPoll() throws Exception {
        awaitTimer(250);
    }

    /** The same right after the monitor starts: its first poll comes after 500 ms. */
    static void awaitFirstPoll() throws Exception {
        awaitTimer(550);
    }

    private static void awaitTimer(long delay) throws Exception {
        Field field = AppLockManager.class.getDeclaredField("timer");
        field.setAccessible(true);
        final CountDownLatch polled = new CountDownLatch(1);
        ((Timer) field.get(AppLockManager.getInstance())).schedule(new TimerTask() {
            @Override
            public void run() {
                polled.countDown();
            }
        }, delay);
        assertTrue(polled.await(5, TimeUnit.SECONDS));
        LockHost.idleFor(0);
    }

    /** The password cover over the app in front, or null. */
    static View cover() {
        return LockHost.windowWith(R.id.applocker_tv_name);
    }
}
