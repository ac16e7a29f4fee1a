package com.torronia.screenlocker.lockcontrol;

import android.content.Intent;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A theme or keypad change takes the built cover down, so the next screen-off builds it anew. */
@RunWith(RobolectricTestRunner.class)
public class CoverRebuildTest {
    private LockScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void themeAndKeypadChangesRebuildTheCover() {
        host.startLockService();
        host.screen(Intent.ACTION_SCREEN_OFF);
        assertNull(host.coverWindow().findViewById(R.id.lock_tv_hour));

        // The theme screen stores the digital theme and tells the lock screen.
        LockerConfig.setThemeData("{\"id\":12,\"layout\":10}");
        host.broadcast(new Intent("action_theme_change"));
        assertNull("old cover kept after a theme change", host.coverWindow());
        host.screen(Intent.ACTION_SCREEN_OFF);
        assertNotNull(host.coverWindow().findViewById(R.id.lock_tv_hour));

        host.broadcast(new Intent("action_second_pin_pad_change"));
        assertNull("old cover kept after a second-keypad change", host.coverWindow());
        host.screen(Intent.ACTION_SCREEN_OFF);
        host.broadcast(new Intent("action_key_pad_change"));
        assertNull("old cover kept after a keypad change", host.coverWindow());
    }
}
