package com.torronia.screenlocker.password;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.KeypadActivity;
import com.torronia.screenlocker.ui.activity.SecurityQuestionActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.views.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The security page of the home screen (MainSecurityFragment, page 1 of MainNewActivity). */
@RunWith(RobolectricTestRunner.class)
public class SecurityPageTest {

    private Application app;

    @Before
    public void setUp() {
        Pads.clearSettings();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void withoutPasswordTheRowsLeadToPasswordSetup() {
        Activity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        Pads.idle(0);
        drain();
        assertEquals(View.VISIBLE, home.findViewById(R.id.setting_pwd_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sb_suoji).getVisibility());
        home.findViewById(R.id.setting_pwd_layout).performClick();
        assertEquals(KeypadActivity.class.getName(), next());
        home.findViewById(R.id.tv_pwd_setting_issue).performClick();
        assertEquals(SecurityQuestionActivity.class.getName(), next());
        // a protected row asks to set a password first
        home.findViewById(R.id.item_app_locker_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());
    }

    @Test
    public void withPasswordTheRowsAskForItAndLimitAttemptsSwitches() {
        // a Samsung phone: Samsung Pass (here unsupported) decides on fingerprint unlock
        ShadowBuild.setManufacturer("samsung");
        LockerConfig.savePwdAndType(1, "1234");
        Activity home = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        Pads.idle(0);
        drain();
        assertEquals(View.GONE, home.findViewById(R.id.setting_pwd_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_fingerPrint).getVisibility());
        home.findViewById(R.id.setting_tv_setpin).performClick();
        assertEquals(4, verifyCode());
        home.findViewById(R.id.tv_pwd_setting_issue).performClick();
        assertEquals(2, verifyCode());
        home.findViewById(R.id.item_app_locker_layout).performClick();
        assertEquals(5, verifyCode());

        SwitchButton limit = home.findViewById(R.id.sb_suoji);
        assertEquals(View.VISIBLE, limit.getVisibility());
        boolean before = LockerConfig.getLockStop();
        limit.performClick();
        assertEquals(!before, LockerConfig.getLockStop());
    }

    private int verifyCode() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyPasswordActivity.class.getName(), started.getComponent().getClassName());
        return started.getIntExtra("request_code", -1);
    }

    private String next() {
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen opened by itself (guides, dialogs) is not part of this test
        }
    }
}
