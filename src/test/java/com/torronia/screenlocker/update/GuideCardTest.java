package com.torronia.screenlocker.update;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.helper.VersionChecker;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.message.adapter.GuideAdapter2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update card on the cover after the daily check (own class: the cover's singletons live for the JVM). */
@RunWith(RobolectricTestRunner.class)
public class GuideCardTest {
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    @Test
    public void unsupportedVersionShowsAnUpdateCardThatOpensTheStore() {
        server.data().dailyUpdate().unsupportVer = 90;
        VersionChecker.checkDailyUpdate();
        waitFor(() -> DailyUpdateGsonBean.restore().needUnsupport());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        connectListener();
        RecyclerView guides = showCover().getRootView().findViewById(R.id.lock_rv_guide_swipe);
        waitFor(() -> guides.getAdapter() != null && guides.getAdapter().getItemCount() == 1);
        layout(guides);
        assertEquals("This version is no longer supported, please update.",
                ((TextView) guides.getChildAt(0).findViewById(R.id.update_content)).getText().toString());

        ((GuideAdapter2) guides.getAdapter()).onSwipeAction(0, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UnlockManager.getInstance().isCoverVisible());
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            opened.add(i.getDataString());
        }
        assertTrue(opened.toString(), opened.contains("http://play.google.com/store/apps/details?id=" + app().getPackageName()));
    }
}
