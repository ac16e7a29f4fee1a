package com.torronia.screenlocker.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.LockScreenHost;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.activity.MyInfoActivity;
import com.torronia.screenlocker.ui.activity.SettingsActivity;
import com.torronia.screenlocker.ui.activity.StartAppActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.activity.WeatherActivity;
import com.torronia.screenlocker.ui.views.dialog.DisableLockerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and my info: what is set there is what the lock screen shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final TimeZone zone = TimeZone.getDefault();
    private LockScreenHost host;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (host != null) {
            host.close();
        }
    }

    private static String shownText(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null || !view.isShown() ? null : view.getText().toString();
    }

    @Test
    public void clockAndMyInfoSetHereShowOnTheLockScreen() throws Exception {
        // A zone in which it is now about two in the afternoon, so the 12- and 24-hour clocks differ.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(14 - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));

        LockerConfig.setHoursSystem(false);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.sb_hour).performClick();
        assertTrue(LockerConfig.getHoursSystem());

        settings.findViewById(R.id.more_tv_myinfo).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity myInfo = Robolectric.buildActivity(MyInfoActivity.class, next).setup().get();
        ((EditText) myInfo.findViewById(R.id.myinfo_et_info)).setText("Call Ann: 555 0100");
        myInfo.findViewById(R.id.myinfo_tv_open).performClick();
        assertEquals("18/80", ((TextView) myInfo.findViewById(R.id.myinfo_tv_count)).getText().toString());

        host = new LockScreenHost();
        host.startLockService();
        host.screen(Intent.ACTION_SCREEN_OFF);
        host.screen(Intent.ACTION_SCREEN_ON);
        View cover = host.coverWindow();
        assertEquals("Call Ann: 555 0100", shownText(cover, R.id.lock_tv_myinfo));
        assertTrue(shownText(cover, R.id.lock_tv_time), shownText(cover, R.id.lock_tv_time).matches("1[3-5]:\\d\\d"));
    }

    @Test
    public void myInfoKeepsAtMostEightyCharacters() {
        Activity myInfo = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            text.append((char) ('a' + i % 26));
        }
        ((EditText) myInfo.findViewById(R.id.myinfo_et_info)).setText(text);
        assertEquals(text.substring(0, 80), LockerConfig.getMyinfoContent());
        assertEquals("80/80", ((TextView) myInfo.findViewById(R.id.myinfo_tv_count)).getText().toString());
    }

    @Test
    public void statusBarSwitchIsStoredAndWeatherOpens() {
        LockerConfig.setIsHideStateBar(true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.more_sb_state_bar).performClick();
        assertFalse(LockerConfig.getIsHideStateBar());
        assertTrue(shadowOf(settings.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action_theme_change".equals(i.getAction())));
        settings.findViewById(R.id.more_tv_weather).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    private Dialog askToTurnOff(Activity settings) {
        settings.findViewById(R.id.close_pg_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DisableLockerDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_skip).performClick();
        return dialog;
    }

    @Test
    public void turningTheLockOffAsksForThePasswordWhenOneIsSet() {
        LockerConfig.setLockOpen(true);
        LockerConfig.setPassword("1234");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        askToTurnOff(settings);
        Intent verify = shadowOf(settings).getNextStartedActivity();
        assertEquals(VerifyPasswordActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(1, verify.getIntExtra("request_code", -1));
        assertTrue("still on until the password is verified", LockerConfig.getLockOpen());

        // Without a password it goes off at once and the start screen opens.
        LockerConfig.setPassword("");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        askToTurnOff(settings);
        assertFalse(LockerConfig.getLockOpen());
        assertEquals(StartAppActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        Intent stop = shadowOf(settings.getApplication()).getNextStoppedService();
        assertEquals(ScreenLockerService.class.getName(), stop.getComponent().getClassName());
    }
}
