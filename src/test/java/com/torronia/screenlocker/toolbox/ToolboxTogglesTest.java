package com.torronia.screenlocker.toolbox;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.weather.CoverOnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTogglesTest {

    /** The pulled-up toolbox: each button changes the system setting it names and says the new state. */
    @Test
    public void togglesChangeSettingsAndShowState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        View cover = CoverOnScreen.show();
        ViewGroup toolbox = cover.findViewById(R.id.lock_layout_toolbox);
        View handle = toolbox.getChildAt(0);
        Finger.tap(toolbox, handle);
        Finger.frames(cover, 1000);
        assertEquals(0, handle.getTop());
        TextView said = cover.findViewById(R.id.tools_toast);

        cover.findViewById(R.id.bt_toolbox_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertTrue(cover.findViewById(R.id.bt_toolbox_rotate).isSelected());
        assertEquals("Auto-rotate on", said.getText().toString());

        cover.findViewById(R.id.bt_toolbox_autolight).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals("Auto brightness on", said.getText().toString());

        // Normal, then silent; the system announces the change.
        cover.findViewById(R.id.bt_toolbox_mode).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Silent", said.getText().toString());

        cover.findViewById(R.id.bt_toolbox_wifi).performClick();
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wi-Fi off", said.getText().toString());

        cover.findViewById(R.id.bt_toolbox_flashlight).performClick();
        assertEquals("Flashlight on", said.getText().toString());
        cover.findViewById(R.id.bt_toolbox_flashlight).performClick();
        assertEquals("Flashlight off", said.getText().toString());
    }
}
