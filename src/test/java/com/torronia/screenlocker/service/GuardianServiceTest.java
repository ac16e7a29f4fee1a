package com.torronia.screenlocker.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.LockScreenHost;
import com.torronia.screenlocker.threading.BackgroundThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GuardianService starts the lock service again on screen events when it is not running. */
@RunWith(RobolectricTestRunner.class)
public class GuardianServiceTest {
    private LockScreenHost host;

    @Before
    public void setUp() throws Exception {
        // Creates GuardianService as binding to it does.
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Sends the broadcast and waits (bounded) for the work GuardianService hands to its thread. */
    private List<String> startedAfter(String action) throws InterruptedException {
        host.app.sendBroadcast(new Intent(action));
        host.idle();
        CountDownLatch done = new CountDownLatch(1);
        BackgroundThread.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void screenEventsRestartTheLockServiceOnlyWhenNeeded() throws Exception {
        assertEquals(Collections.singletonList(ScreenLockerService.class.getName()), startedAfter(Intent.ACTION_SCREEN_ON));

        LockerConfig.setLockOpen(false);
        assertEquals(Collections.emptyList(), startedAfter(Intent.ACTION_SCREEN_ON));

        LockerConfig.setLockOpen(true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(host.app, ScreenLockerService.class);
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertEquals(Collections.emptyList(), startedAfter(Intent.ACTION_SCREEN_OFF));
    }
}
