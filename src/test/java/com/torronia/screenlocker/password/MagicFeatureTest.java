package com.torronia.screenlocker.password;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.ui.activity.MagicListActivity;
import com.torronia.screenlocker.ui.activity.MagicSettingActivity;
import com.torronia.screenlocker.ui.cover.theme.view.password.PGPinView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Magic features: a switch in MagicSettingActivity changes the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class MagicFeatureTest {

    private Application app;

    @Before
    public void setUp() {
        Pads.clearSettings();
        Pads.bindGuardian();
        app = RuntimeEnvironment.getApplication();
        LockerConfig.savePwdAndType(4, "2580");
    }

    @After
    public void screenOff() {
        UnlockManager.getInstance().onScreenOff((byte) 15);
        Pads.idle(0);
    }

    @Test
    public void shortcutsKeypadSwitchPutsTheShortcutsPadOnTheCover() {
        assertEquals(1, ((PGPinView) Pads.showCover().get(0).findViewById(R.id.view_num1)).getType());
        UnlockManager.getInstance().onScreenOff((byte) 15);

        Activity list = Robolectric.buildActivity(MagicListActivity.class).setup().get();
        list.findViewById(R.id.magic_shortcuts_pg_keypad_layout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(3, started.getIntExtra("request_code", -1));
        Activity magic = Robolectric.buildActivity(MagicSettingActivity.class, started).setup().get();
        magic.findViewById(R.id.keypad_switch).performClick();
        assertEquals(app.getString(R.string.intruders_switch_on), ((TextView) magic.findViewById(R.id.switch_tv)).getText().toString());
        assertTrue(LockerConfig.getMagicShortcutsStatus());

        PasswordView page = Pads.showCover().get(0);
        assertEquals("two shortcut keys", 0, ((PGPinView) page.findViewById(R.id.view_num1)).getType());
        assertEquals(0, ((PGPinView) page.findViewById(R.id.view_num2)).getType());
    }

    @Test
    public void secondPinPadSwitchAddsASecondPasswordPage() {
        assertEquals(1, Pads.showCover().size());
        UnlockManager.getInstance().onScreenOff((byte) 15);

        MagicSettingActivity.start(app, 2);
        Activity magic = Robolectric.buildActivity(MagicSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        magic.findViewById(R.id.keypad_switch).performClick();
        assertTrue(LockerConfig.isOpenSecondPinPad());

        List<PasswordView> pages = Pads.showCover();
        assertEquals(2, pages.size());
        // the second page is the number pad, and it unlocks as well
        Pads.press(pages.get(1), R.id.num2, R.id.num5, R.id.num8, R.id.num0);
        Pads.idle(600);
        assertFalse(UnlockManager.getInstance().isCoverVisible());
    }
}
