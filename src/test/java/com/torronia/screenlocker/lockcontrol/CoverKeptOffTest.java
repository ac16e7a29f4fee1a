package com.torronia.screenlocker.lockcontrol;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.torronia.screenlocker.data.config.LockerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** No cover while the lock screen is switched off, or while a call rings or goes on. */
@RunWith(RobolectricTestRunner.class)
public class CoverKeptOffTest {
    private LockScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static Intent callState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    @Test
    public void lockSwitchedOffOrACallInProgressKeepsTheCoverOff() {
        host.startLockService();
        LockerConfig.setLockOpen(false);
        host.screen(Intent.ACTION_SCREEN_OFF);
        assertNull("cover shown with the lock screen off", host.coverWindow());
        LockerConfig.setLockOpen(true);

        host.broadcast(callState(TelephonyManager.EXTRA_STATE_RINGING));
        host.screen(Intent.ACTION_SCREEN_OFF);
        assertNull("cover shown while ringing", host.coverWindow());

        host.broadcast(callState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        host.screen(Intent.ACTION_SCREEN_OFF);
        assertNull("cover shown during the call", host.coverWindow());

        host.broadcast(callState(TelephonyManager.EXTRA_STATE_IDLE));
        host.screen(Intent.ACTION_SCREEN_OFF);
        assertTrue(host.coverShown());
    }
}
