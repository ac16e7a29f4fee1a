package com.torronia.screenlocker.update;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.ConfigManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.ui.cover.guide.GuideController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "turn off the system lock" guide on the cover (own class: the cover's singletons live for the JVM). */
@RunWith(RobolectricTestRunner.class)
public class SysLockerGuideTest {
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void guideShowsAtMostFourTimesThreeDaysApart() {
        LockerConfig.setPassword("1234");
        LockerConfig.setAppLockerGuideShowStatus(false); // the app-locker card was turned down before
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        connectListener();
        View cover = showCover().getRootView();

        StringBuilder shown = new StringBuilder();
        for (long hoursLater : new long[]{0, 71, 1, 72, 72, 72}) {
            hoursPass(hoursLater);
            UnlockManager.getInstance().unlockFinished((byte) 0);
            UnlockManager.getInstance().unlockSucceed((byte) 0);
            shadowOf(Looper.getMainLooper()).idle();
            boolean visible = GuideController.getInstance().hasVisibleGuide();
            shown.append(visible ? 'Y' : 'n');
            if (visible) {
                cover.findViewById(R.id.guide_iv_close).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // 71 hours after the first showing is too soon, 72 is enough; the fifth showing is one too many
        assertEquals("YnYYYn", shown.toString());
    }

    /** Moves the stored time of the last showing back, as if that many hours had passed. */
    private static void hoursPass(long hours) {
        String key = "disable_sys_locker_guide_show_date_1024";
        long last = ConfigManager.getInstanse().getLongValue(key, 0);
        if (last > 0) {
            ConfigManager.getInstanse().setLongValue(key, last - hours * HOUR);
        }
    }
}
