package com.torronia.screenlocker.lockcontrol;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torronia.screenlocker.lockcontrol.CoverShowTest.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cover's own views: the owner's text, the battery level and the charging screen. */
@RunWith(RobolectricTestRunner.class)
public class CoverViewsTest {
    private LockScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private boolean shown(int id) {
        return host.coverWindow().findViewById(id).isShown();
    }

    @Test
    public void coverShowsOwnerTextBatteryAndChargingScreen() {
        // "My info", as its screen saves it.
        LockerConfig.setMyinfoStatus(true);
        LockerConfig.setMyinfoContent("If found, call 555-0100");
        host.startLockService();
        host.screen(Intent.ACTION_SCREEN_OFF);
        host.screen(Intent.ACTION_SCREEN_ON);
        assertEquals("If found, call 555-0100", shownText(host.coverWindow(), R.id.lock_tv_myinfo));

        host.broadcast(battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("45%", shownText(host.coverWindow(), R.id.lock_tv_cell));
        assertTrue(shown(R.id.lock_layout_main));
        assertFalse(shown(R.id.lock_layout_screensaver));

        // Plugged in: the charging screen takes over, with its own clock and the big gauge.
        host.broadcast(battery(80, BatteryManager.BATTERY_STATUS_CHARGING));
        assertTrue("no charging screen", shown(R.id.lock_layout_screensaver));
        assertFalse(shown(R.id.lock_layout_main));
        assertTrue(shownText(host.coverWindow(), R.id.lock_ss_tv_time).matches("\\d{1,2}:\\d{2}"));
        assertTrue(shown(R.id.lock_ss_battery_big));
    }
}
