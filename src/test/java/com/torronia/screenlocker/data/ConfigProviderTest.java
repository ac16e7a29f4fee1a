package com.torronia.screenlocker.data;

import android.content.ContentProviderClient;

import com.torronia.screenlocker.data.config.ConfigManager;
import com.torronia.screenlocker.data.config.provider.ConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * Settings written from a process other than the screen locker's go through ConfigProvider
 * (ConfigManager's branch outside that process) and come back, for each type ConfigManager keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

    @Test
    public void settingsRoundTripThroughTheProvider() {
        // The authority resolves to the provider the manifest declares.
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(ConfigProvider.CONFIG_CONTENT_URI);
        assertTrue(client.getLocalContentProvider() instanceof ConfigProvider);
        client.release();

        ConfigProvider.setBooleanValue("cp_bool", true);
        ConfigProvider.setIntValue("cp_int", -42);
        ConfigProvider.setLongValue("cp_long", 1L << 40);
        ConfigProvider.setStringValue("cp_string", "a/b?c=1#d e");

        // the provider's process stores them ...
        ConfigManager store = ConfigManager.getInstanse();
        assertTrue(store.getBooleanValue("cp_bool", false));
        assertEquals(-42, store.getIntValue("cp_int", 0));
        assertEquals(1L << 40, store.getLongValue("cp_long", 0));
        assertEquals("a/b?c=1#d e", store.getStringValue("cp_string", null));

        // ... and the writing process reads them back through the provider
        assertTrue(ConfigProvider.getBooleanValue("cp_bool", false));
        assertEquals(-42, ConfigProvider.getIntValue("cp_int", 0));
        assertEquals(1L << 40, ConfigProvider.getLongValue("cp_long", 0));
        assertEquals("a/b?c=1#d e", ConfigProvider.getStringValue("cp_string", "x"));

        // keys never written give the caller's default
        assertTrue(ConfigProvider.getBooleanValue("cp_none", true));
        assertEquals(7, ConfigProvider.getIntValue("cp_none", 7));
        assertEquals(-3L, ConfigProvider.getLongValue("cp_none", -3L));
        assertEquals("dflt", ConfigProvider.getStringValue("cp_none", "dflt"));
    }

    @Test
    public void unstoredStringWithANullDefaultComesBackNull() {
        assertNull(ConfigProvider.getStringValue("cp_unset", null));
    }
}
