package com.torronia.screenlocker.start;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.SplashScreen;
import com.torronia.screenlocker.utils.DateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first launch of the day shows the logo and fetches the remote config; both are then done
 * for the day. (Its own class: the logo's timer thread outlives the test.)
 */
@RunWith(RobolectricTestRunner.class)
public class SplashLogoTest {

    @Test
    public void firstLaunchOfTheDayShowsTheLogoAndFetchesTheConfigOnce() throws Exception {
        String today = DateHelper.getMonthDay();
        LockerConfig.setLastPlayLogo("0000");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ImageView logo = (ImageView) splash.findViewById(R.id.abtimg);
        for (int i = 0; i < 100 && !(logo.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the logo gif shows", logo.getDrawable() instanceof GifDrawable);
        assertEquals(today, LockerConfig.getLastPlayLogo());
        assertEquals(today, LockerConfig.getFireBaseRemoteConfigUpdateDate());

        // The same day again: no logo, on at once.
        Activity again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ImageView) again.findViewById(R.id.abtimg)).getDrawable() instanceof GifDrawable);
        assertTrue(again.isFinishing());
    }
}
