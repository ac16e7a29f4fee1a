package com.torronia.screenlocker.password;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.AppLockerActivity;
import com.torronia.screenlocker.ui.activity.KeypadActivity;
import com.torronia.screenlocker.ui.activity.SecurityQuestionActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.ui.activity.StartAppActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Protected actions ask for the password first: where each request code of VerifyPasswordActivity leads. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPasswordTest {

    private Application app;

    @Before
    public void setUp() {
        Pads.clearSettings();
        app = RuntimeEnvironment.getApplication();
        LockerConfig.savePwdAndType(1, "1234");
    }

    @Test
    public void eachRequestCodeLeadsWhereItSays() {
        LockerConfig.setLockOpen(true);
        VerifyPasswordActivity.start(app, 1);
        assertEquals(StartAppActivity.class.getName(), verify());
        assertFalse("code 1 turns the lock off", LockerConfig.getLockOpen());

        VerifyPasswordActivity.start(app, 2);
        assertEquals(SecurityQuestionActivity.class.getName(), verify());
        VerifyPasswordActivity.start(app, 4);
        assertEquals(KeypadActivity.class.getName(), verify());
        VerifyPasswordActivity.start(app, 5);
        assertEquals(AppLockerActivity.class.getName(), verify());

        // code 3 with a target type: set a password of that type; type 0 clears the password
        VerifyPasswordActivity.startWithTarget(app, 2, 3);
        assertEquals(SettingPasswordActivity.class.getName(), verify());
        assertTrue(LockerConfig.hadPassword());
        VerifyPasswordActivity.startWithTarget(app, 0, 3);
        assertNull(verify());
        assertFalse(LockerConfig.hadPassword());
    }

    /**
     * Opens the VerifyPasswordActivity just started, types a wrong PIN (nothing happens), then
     * the right one; returns the activity that comes next.
     */
    private String verify() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyPasswordActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(VerifyPasswordActivity.class, started).setup().get();
        Pads.press(screen.getWindow().getDecorView(), R.id.num4, R.id.num3, R.id.num2, R.id.num1);
        Pads.idle(600);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        Pads.press(screen.getWindow().getDecorView(), R.id.num1, R.id.num2, R.id.num3, R.id.num4);
        Pads.idle(600);
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
