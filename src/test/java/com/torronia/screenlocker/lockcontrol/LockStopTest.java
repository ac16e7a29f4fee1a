package com.torronia.screenlocker.lockcontrol;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wrong PINs on the cover: after three the input is blocked (30 s the first time, 3.5 min the
 * second), and it opens again once that time is over.
 */
@RunWith(RobolectricTestRunner.class)
public class LockStopTest {
    private LockScreenHost host;
    private CapturingTimer timer;

    /**
     * Stands in for the lockout's java.util.Timer, which polls the wall clock every 30 s: it keeps
     * the task, so the test runs the poll itself instead of waiting.
     */
    private static class CapturingTimer extends Timer {
        TimerTask task;

        CapturingTimer() {
            super(true);
        }

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            this.task = task;
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void installTimer() throws Exception {
        timer = new CapturingTimer();
        Field field = LockStopController.class.getDeclaredField("timer");
        field.setAccessible(true);
        field.set(LockStopController.getInstance(), timer);
    }

    /** The lockout's deadline, as the polling task holds it. */
    private Calendar deadline() throws Exception {
        for (Field field : timer.task.getClass().getDeclaredFields()) {
            if (field.getType() == Calendar.class) {
                field.setAccessible(true);
                return (Calendar) field.get(timer.task);
            }
        }
        throw new AssertionError("no deadline in the lockout task");
    }

    private ViewPager pager() {
        return host.coverWindow().findViewById(R.id.theme_vp_content);
    }

    private void enterWrongPin() {
        for (int i = 0; i < 4; i++) {
            host.coverWindow().findViewById(R.id.num0).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private boolean stopShown() {
        return host.coverWindow().findViewById(R.id.lock_layout_stop).getVisibility() == View.VISIBLE;
    }

    private long secondsLeft() throws Exception {
        return (deadline().getTimeInMillis() - System.currentTimeMillis() + 999) / 1000;
    }

    @Test
    public void wrongPinsBlockInputUntilTheLockoutIsOver() throws Exception {
        LockerConfig.savePwdAndType(1, "1234");
        host.startLockService();
        host.screen(Intent.ACTION_SCREEN_OFF);
        host.screen(Intent.ACTION_SCREEN_ON);
        installTimer();

        host.drag(0.1f, 0.9f);
        enterWrongPin();
        enterWrongPin();
        assertFalse(stopShown());
        enterWrongPin();

        // Blocked: back on the cover page, told why, and the keypad cannot be reached.
        assertTrue(LockStopController.getInstance().isLockStopActive());
        assertTrue(stopShown());
        assertEquals("Too many wrong attempts. Try again in 30 seconds.", CoverShowTest.shownText(host.coverWindow(), R.id.lock_tv_stop_text));
        assertEquals(1, pager().getCurrentItem());
        host.drag(0.1f, 0.9f);
        assertEquals("keypad reachable during the lockout", 1, pager().getCurrentItem());
        assertTrue(host.coverShown());

        // A poll before the deadline changes nothing; the first lockout lasts 30 s.
        timer.task.run();
        assertTrue(LockStopController.getInstance().isLockStopActive());
        long left = secondsLeft();
        assertTrue("first lockout " + left + " s", left > 20 && left <= 30);

        // Once the deadline has passed, the poll lifts it and the keypad can be reached again.
        deadline().add(Calendar.SECOND, -31);
        timer.task.run();
        host.idle();
        assertFalse(LockStopController.getInstance().isLockStopActive());
        assertFalse(stopShown());
        host.drag(0.1f, 0.9f);
        assertEquals(0, pager().getCurrentItem());

        // The next run of three wrong PINs locks for 3 min 30 s.
        installTimer();
        enterWrongPin();
        enterWrongPin();
        enterWrongPin();
        assertTrue(LockStopController.getInstance().isLockStopActive());
        left = secondsLeft();
        assertTrue("second lockout " + left + " s", left > 200 && left <= 210);
        assertEquals("Too many wrong attempts. Try again in a few minutes.", CoverShowTest.shownText(host.coverWindow(), R.id.lock_tv_stop_text));
    }
}
