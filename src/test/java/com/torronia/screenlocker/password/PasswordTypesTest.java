package com.torronia.screenlocker.password;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordTypes;
import com.torronia.screenlocker.utils.PasswordHasher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The rule every pad rests on: PasswordTypes.verifyAndStorePassword. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTypesTest {

    @Before
    public void clear() {
        Pads.clearSettings();
    }

    @Test
    public void storedPasswordIsComparedPlainThenAsLegacyHash() {
        // plain: same text (any case) matches, other text and an empty stored value do not
        assertTrue(PasswordTypes.verifyAndStorePassword("1236", "1236", ""));
        assertTrue(PasswordTypes.verifyAndStorePassword("ab12", "AB12", ""));
        assertFalse(PasswordTypes.verifyAndStorePassword("1236", "1478", ""));
        assertFalse(PasswordTypes.verifyAndStorePassword("", "", ""));
        // a short stored value is never taken for a hash
        assertFalse(PasswordTypes.verifyAndStorePassword(PasswordHasher.getStringMd5("1236").substring(0, 9), "1236", "1236"));

        // legacy: more than nine characters is an MD5 of what is entered; a match stores the raw
        // password in its place
        String legacy = PasswordHasher.getStringMd5("A1B2C3").toUpperCase();
        LockerConfig.setPassword(legacy);
        assertFalse(PasswordTypes.verifyAndStorePassword(legacy, "A1B2C4", "1237"));
        assertEquals(legacy, LockerConfig.getPassword());
        assertTrue(PasswordTypes.verifyAndStorePassword(legacy, "A1B2C3", "1236"));
        assertEquals("1236", LockerConfig.getPassword());
    }
}
