package com.torronia.screenlocker.intruder;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.IntrudersSettingActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intruder settings: on/off, the wrong-attempt count and the e-mail for the photos. */
@RunWith(RobolectricTestRunner.class)
public class IntruderSettingsTest {

    @Before
    public void setUp() throws Exception {
        LockHost.newProcess();
        LockHost.addFrontCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LockerConfig.savePwdAndType(1, "1234");
    }

    @Test
    public void fromHomeCode9TheUserSwitchesOnAndSetsCountAndMail() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainNewActivity.class).putExtra("request_code", 9);
        Robolectric.buildActivity(MainNewActivity.class, home).setup();
        Intent opened = LockHost.nextStarted(IntrudersSettingActivity.class);
        assertNotNull(opened);
        IntrudersSettingActivity settings = Robolectric.buildActivity(IntrudersSettingActivity.class, opened).setup().get();

        settings.findViewById(R.id.intruders_setting_sb_enable).performClick();
        assertTrue(LockerConfig.getPinLockerCameraStatus());

        settings.findViewById(R.id.intruders_setting_layout_errortimes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.errortimes_tv_item1).performClick();
        assertEquals(1, LockerConfig.getInputErrorCount());
        assertTrue(((TextView) settings.findViewById(R.id.intruders_setting_tv_times)).getText().toString().contains("one"));

        settings.findViewById(R.id.intruders_setting_layout_email).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_input)).setText("owner@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_confirm).performClick();
        assertEquals("owner@example.com", LockerConfig.getCameraEmail());
        assertEquals(0, LockerConfig.getIntrudersEmailType());
        assertEquals("owner@example.com", ((TextView) settings.findViewById(R.id.intruders_setting_tv_email)).getText().toString());

        settings.findViewById(R.id.intruders_setting_sb_enable).performClick();
        assertFalse(LockerConfig.getPinLockerCameraStatus());
        assertFalse(settings.findViewById(R.id.intruders_setting_layout_errortimes).isEnabled());
    }
}
