package com.torronia.screenlocker.lockcontrol;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A swipe unlocks when no password is set; with one it brings in the keypad instead. */
@RunWith(RobolectricTestRunner.class)
public class SwipeUnlockTest {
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
    public void swipeUnlocksWithoutPasswordAndShowsTheKeypadWithOne() {
        host.startLockService();
        host.screen(Intent.ACTION_SCREEN_OFF);
        host.screen(Intent.ACTION_SCREEN_ON);
        host.launchStartedDismissActivity();
        assertTrue(host.coverShown());

        host.drag(0.1f, 0.9f);

        assertFalse("cover still shown after the swipe", host.coverShown());
        assertFalse(UnlockManager.getInstance().isCoverVisible());
        assertTrue(host.dismissActivity.isFinishing());
        assertEquals("status bar strip left behind", 1, host.windows().size());

        // With a PIN set, the same swipe only brings the keypad in.
        LockerConfig.savePwdAndType(1, "1234");
        host.screen("action_key_pad_change");
        host.screen(Intent.ACTION_SCREEN_OFF);
        host.screen(Intent.ACTION_SCREEN_ON);
        host.drag(0.1f, 0.9f);
        assertTrue(host.coverShown());
        ViewPager pager = host.coverWindow().findViewById(R.id.theme_vp_content);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(host.coverWindow().findViewById(R.id.pin_indicator_point));
    }
}
