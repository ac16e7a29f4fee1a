package com.torronia.screenlocker.toolbox;

import android.content.Context;
import android.content.IntentFilter;

import com.torronia.screenlocker.weather.CoverOnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppReceiversTest {

    /** With the lock screen up, each receiver of the app's own actions is registered not exported, as Android 14 requires. */
    @Test
    public void appActionReceiversAreNotExported() {
        CoverOnScreen.show();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            IntentFilter filter = registered.getIntentFilter();
            for (int i = 0; i < filter.countActions(); i++) {
                if (!filter.getAction(i).startsWith("android.")) {
                    assertEquals(filter.getAction(i), Context.RECEIVER_NOT_EXPORTED, registered.flags & Context.RECEIVER_NOT_EXPORTED);
                }
            }
        }
    }
}
