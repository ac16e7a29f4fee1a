package com.torronia.screenlocker.password;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.LockStopController;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.ui.cover.theme.view.password.LockPatternView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PGPinView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;
import com.torronia.screenlocker.utils.PasswordHasher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * The password page of the lock screen: the cover is built as ScreenLockerService does on screen
 * off, then the keys of its PasswordView are pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenPasswordTest {

    @Before
    public void bindGuardian() {
        Pads.clearSettings();
        Pads.bindGuardian();
        LockStopController.getInstance().setAttemptCount(0);
    }

    @After
    public void screenOff() {
        UnlockManager.getInstance().onScreenOff((byte) 15);
        Pads.idle(0);
    }

    @Test
    public void numberPinUnlocks() {
        LockerConfig.savePwdAndType(1, "1234");
        PasswordView page = Pads.showCover().get(0);
        Pads.press(page, R.id.num1, R.id.num1, R.id.num1, R.id.num1);
        Pads.idle(600);
        assertEquals(1, LockStopController.getInstance().getAttemptCount());
        assertTrue(UnlockManager.getInstance().isCoverVisible());
        Pads.press(page, R.id.num1, R.id.num2, R.id.num3, R.id.num4);
        Pads.idle(600);
        assertFalse(UnlockManager.getInstance().isCoverVisible());
        assertEquals(0, LockStopController.getInstance().getAttemptCount());
    }

    @Test
    public void patternUnlocks() {
        // cells 1-2-3 then 6: an L along the top row and down
        LockerConfig.savePwdAndType(2, "1236");
        PasswordView page = Pads.showCover().get(0);
        LockPatternView pattern = page.findViewById(R.id.keyboard_pattern);
        Pads.draw(pattern, 0, 3, 6, 7);
        Pads.idle(600);
        assertEquals(1, LockStopController.getInstance().getAttemptCount());
        assertTrue(UnlockManager.getInstance().isCoverVisible());
        Pads.idle(2100);
        Pads.draw(pattern, 0, 1, 2, 5);
        Pads.idle(600);
        assertFalse(UnlockManager.getInstance().isCoverVisible());
    }

    /** A pattern stored by an older version as MD5 of its SHA-1 still unlocks and is stored anew. */
    @Test
    public void legacyPatternHashUnlocksAndIsReplaced() throws Exception {
        byte[] sha1 = java.security.MessageDigest.getInstance("SHA-1").digest(new byte[]{0, 1, 2, 5});
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1) {
            hex.append(String.format("%02X", b));
        }
        LockerConfig.savePwdAndType(2, PasswordHasher.getStringMd5(hex.toString()));
        LockPatternView pattern = Pads.showCover().get(0).findViewById(R.id.keyboard_pattern);
        Pads.draw(pattern, 0, 1, 2, 5);
        Pads.idle(600);
        assertFalse(UnlockManager.getInstance().isCoverVisible());
        assertEquals("1236", LockerConfig.getPassword());
    }

    @Test
    public void mixedDiamondKeypadUnlocks() {
        LockerConfig.savePwdAndType(4, "2580");
        PasswordView page = Pads.showCover().get(0);
        Pads.typeMixed(page, "2580", true);
        Pads.idle(600);
        assertEquals(1, LockStopController.getInstance().getAttemptCount());
        Pads.typeMixed(page, "2580", false);
        Pads.idle(600);
        assertFalse(UnlockManager.getInstance().isCoverVisible());
    }

    @Test
    public void shortcutsPadUnlocksWhenMagicShortcutsAreOn() {
        LockerConfig.savePwdAndType(3, "7410");
        LockerConfig.setMagicShortcutsStatus(true);
        PasswordView page = Pads.showCover().get(0);
        // the shortcuts pad: two shortcut keys above the four digit keys
        assertEquals(0, ((PGPinView) page.findViewById(R.id.view_num1)).getType());
        Pads.typeMixed(page, "7410", false);
        Pads.idle(600);
        assertFalse(UnlockManager.getInstance().isCoverVisible());
    }
}
