package com.torronia.screenlocker.toolbox;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;
import com.torronia.screenlocker.weather.CoverOnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolboxAppsTest {

    /** An app picked in the toolbox's app list is stored and shown, and its tile opens it once the PIN is entered. */
    @Test
    public void pickedAppIsStoredShownAndLaunchesAfterUnlock() throws Exception {
        Apps.install("com.example.maps", "Maps");
        Apps.install("com.example.notes", "Notes");
        LockerConfig.savePwdAndType(1, "1234");
        View cover = CoverOnScreen.show();
        ViewGroup toolbox = cover.findViewById(R.id.lock_layout_toolbox);
        Finger.tap(toolbox, toolbox.getChildAt(0));
        Finger.frames(cover, 1000);

        RecyclerView tiles = cover.findViewById(R.id.toolbox_rv_add_app);
        tiles.getChildAt(0).performClick();
        View picker = Windows.find(R.id.sidrbar);
        Windows.idleUntil(() -> picker.findViewById(R.id.app_classify_pb).getVisibility() == View.GONE);
        Windows.withText(picker, "Maps").performClick();

        List<ToolBoxApp> stored = ToolboxAppDao.getIns().getAllSelectAppBeanList();
        assertEquals(1, stored.size());
        assertEquals("com.example.maps", stored.get(0).getPackageName());
        Windows.idleUntil(() -> Windows.withText(picker, "Maps").findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, Windows.withText(picker, "Maps").findViewById(R.id.iv_status).getVisibility());

        cover.findViewById(R.id.toolbox_content_iv_close_app).performClick();
        Windows.idleUntil(() -> tiles.getChildCount() == 2);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the cover started when it came up
        }
        tiles.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PasswordView pad = (PasswordView) Windows.first(PasswordView.class);
        for (int key : new int[]{R.id.num1, R.id.num2, R.id.num3, R.id.num4}) {
            pad.findViewById(key).performClick();
        }
        Finger.frames(cover, 600);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.example.maps", opened.getComponent().getPackageName());
    }
}
