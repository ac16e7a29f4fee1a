package com.torronia.screenlocker.applocker;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.intruder.LockHost;
import com.torronia.screenlocker.ui.activity.AppEveryLockActivity;
import com.torronia.screenlocker.ui.activity.AppLockerActivity;
import com.torronia.screenlocker.ui.activity.AppLockerSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app-locker settings: photo of wrong attempts, their count, the delay, the every-time apps. */
@RunWith(RobolectricTestRunner.class)
public class AppLockerSettingsTest {

    @Before
    public void setUp() throws Exception {
        LockHost.newProcess();
        LockHost.addFrontCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppsOnDevice.install(AppLockCoverTest.NOTES, "Notes");
        AppsOnDevice.install(AppLockCoverTest.MAPS, "Maps");
        LockerConfig.savePwdAndType(1, "1234");
        AppLockerBean notes = new AppLockerBean();
        notes.setPgkName(AppLockCoverTest.NOTES);
        notes.setName("Notes");
        AppLockerDao.getInstance().insertAppLockerBean(notes);
    }

    @Test
    public void fromTheAppListTheUserSetsPhotoCountDelayAndAnEveryTimeApp() throws Exception {
        AppLockerActivity list = AppLockerListTest.openList();
        RecyclerView apps = (RecyclerView) list.findViewById(R.id.applocker_rv_apps);
        apps.getChildAt(0).findViewById(R.id.applocker_tv_setting).performClick();
        Intent opened = LockHost.nextStarted(AppLockerSettingActivity.class);
        AppLockerSettingActivity settings = Robolectric.buildActivity(AppLockerSettingActivity.class, opened).setup().get();

        settings.findViewById(R.id.sb_unlock_candid).performClick();
        assertTrue(LockerConfig.getApplockerCameraStatus());
        settings.findViewById(R.id.applocker_setting_layout_errortimes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.errortimes_tv_item1).performClick();
        assertEquals(1, LockerConfig.getAppLockerInputErrorCount());

        settings.findViewById(R.id.rl_delay_lock_item).performClick();
        RecyclerView delays = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        LockHost.idleFor(0);
        delays.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(30, LockerConfig.getApplockerDelayLock());
        assertEquals("30 seconds", ((TextView) settings.findViewById(R.id.tv_delay_lock)).getText().toString());

        settings.findViewById(R.id.applocker_setting_layout_apps).performClick();
        AppEveryLockActivity everyTime = Robolectric.buildActivity(AppEveryLockActivity.class,
                LockHost.nextStarted(AppEveryLockActivity.class)).setup().get();
        final RecyclerView grid = (RecyclerView) everyTime.findViewById(R.id.everylock_rv_content);
        assertTrue(LockHost.await(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).findViewById(R.id.item_notification_iv_logo).performClick();
        assertTrue(LockHost.await(() -> AppLockerDao.getInstance().getAllTopstatusAppLockerBean().size() == 1));
    }
}
