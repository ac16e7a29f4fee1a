package com.torronia.screenlocker.lockcontrol;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The screen going off puts the cover window up, drawn with the chosen theme. */
@RunWith(RobolectricTestRunner.class)
public class CoverShowTest {
    private LockScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    static String shownText(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null || !view.isShown() ? null : view.getText().toString();
    }

    @Test
    public void screenOffShowsTheChosenThemeCover() {
        // The digital theme (layout 10), as the theme screen stores it.
        LockerConfig.setThemeData("{\"id\":12,\"layout\":10}");
        host.startLockService();
        assertNull(host.coverWindow());

        host.screen(Intent.ACTION_SCREEN_OFF);

        View cover = host.coverWindow();
        assertNotNull("no cover window after screen off", cover);
        assertTrue(host.coverShown());
        assertTrue(shownText(cover, R.id.lock_tv_hour).matches("\\d{1,2}"));
        assertTrue(shownText(cover, R.id.lock_tv_min).matches("\\d{2}"));
        assertTrue(shownText(cover, R.id.lock_tv_day).matches("\\w+, .*\\d.*"));
        assertEquals("Slide to unlock", shownText(cover, R.id.lock_st_tounlock));
        // The status bar gets a strip of its own (hidden status bar is the default), and
        // DismissActivity is started to get past the keyguard.
        assertEquals(2, host.windows().size());
        assertNotNull(host.launchStartedDismissActivity());
    }
}
