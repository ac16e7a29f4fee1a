package com.torronia.screenlocker.update;

import android.content.Intent;
import android.os.Looper;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.DailyIntent;
import com.torronia.screenlocker.service.GuardianService;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.utils.DateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.torronia.screenlocker.message.CoverSupport.app;
import static com.torronia.screenlocker.message.CoverSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The daily status report: the first screen off of a day starts DailyIntent, which logs DR_Status. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Test
    public void firstScreenOffOfTheDaySendsTheStatusReport() {
        String today = DateHelper.getMonthDay();
        LockerConfig.setLockOpen(true);
        LockerConfig.setLastDailyReport("0101".equals(today) ? "1231" : "0101");
        Robolectric.buildService(GuardianService.class).create();

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent report = nextStarted(DailyIntent.class.getName());
        assertNotNull(report);
        assertEquals(today, LockerConfig.getLastDailyReport());
        Robolectric.buildService(DailyIntent.class, report).create().startCommand(0, 1);
        waitFor(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event DR_Status")));
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.startsWith("event DR_Status")).count());

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(nextStarted(DailyIntent.class.getName()));
    }

    /** Waits until GuardianService has handled the broadcast on its background thread; the started service of that class, or null. */
    private static Intent nextStarted(String service) {
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean handled = new AtomicBoolean();
        BackgroundThread.post(() -> handled.set(true));
        waitFor(handled::get);
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (service.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
