package com.torronia.screenlocker.lockcontrol;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import com.torronia.screenlocker.data.config.LockerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** With power saving on, the screen times out after 15 s while the cover shows. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTimeoutTest {
    private LockScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private int timeout() {
        return Settings.System.getInt(host.app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
    }

    @Test
    public void powerSavingShortensTheScreenTimeoutWhileTheCoverShows() {
        ContentResolver resolver = host.app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        LockerConfig.enablePowerSaving(true);
        host.startLockService();
        host.screen(Intent.ACTION_SCREEN_OFF);
        host.screen(Intent.ACTION_SCREEN_ON);
        assertEquals(15000, timeout());

        host.drag(0.1f, 0.9f);
        assertEquals("the user's timeout is not back after unlocking", 60000, timeout());

        // Showing again lowers it again, and the service going away puts it back too.
        host.screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(15000, timeout());
        host.lockService.destroy();
        host.lockService = null;
        assertEquals(60000, timeout());
    }
}
