package com.torronia.screenlocker.applocker;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.intruder.LockHost;
import com.torronia.screenlocker.service.AppLockerService;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.activity.IntruderPicPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A locked app brought to the front gets the password cover; the right PIN lets it through. The
 * rules behind it: which apps pass, when an unlocked app locks again, what wrong PINs do.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockCoverTest {

    static final String NOTES = "com.example.notes";
    static final String MAPS = "com.example.maps";

    private ServiceController<AppLockerService> service;

    @Before
    public void setUp() throws Exception {
        LockHost.newProcess();
        AppsOnDevice.install(NOTES, "Notes");
        AppsOnDevice.install(MAPS, "Maps");
        LockerConfig.savePwdAndType(1, "1234");
        AppLockerBean notes = new AppLockerBean();
        notes.setPgkName(NOTES);
        notes.setName("Notes");
        AppLockerDao.getInstance().insertAppLockerBean(notes);
        LockerConfig.setAppLockerStatus(true);
        service = Robolectric.buildService(AppLockerService.class).create();
        Foreground.awaitFirstPoll();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void theLockedAppGetsTheCoverUntilTheRightPin() throws Exception {
        Foreground.bring(NOTES);
        View cover = Foreground.cover();
        assertNotNull(cover);
        assertEquals("Notes", ((TextView) cover.findViewById(R.id.applocker_tv_name)).getText().toString());

        LockHost.typePin(cover, "9999");
        Foreground.awaitPoll();
        assertNotNull("a wrong PIN keeps it", Foreground.cover());
        LockHost.typePin(cover, "1234");
        Foreground.awaitPoll();
        assertNull("let through", Foreground.cover());
    }

    @Test
    public void otherAppsPassAndAnUnlockedAppLocksAgainAfterTheScreenUnlock() throws Exception {
        Foreground.bring(MAPS);
        assertNull("not chosen", Foreground.cover());
        Foreground.bring(NOTES);
        LockHost.typePin(Foreground.cover(), "1234");
        Foreground.bring(MAPS);
        Foreground.bring(NOTES);
        assertNull("unlocked until the screen locks", Foreground.cover());

        LockHost.bindGuardianService();
        LockerConfig.setLockOpen(true);
        Intent screenOn = new Intent(RuntimeEnvironment.getApplication(), ScreenLockerService.class).putExtra("locker_type", (byte) 0);
        Robolectric.buildService(ScreenLockerService.class, screenOn).create().startCommand(0, 1);
        LockHost.typePin(LockHost.windowWith(R.id.num1), "1234");
        Foreground.awaitPoll();
        assertNotNull("locked again", Foreground.cover());
    }

    @Test
    public void anEveryTimeAppLocksAgainAfterTheDelayOnly() throws Exception {
        AppLockerBean notes = AppLockerDao.getInstance().getAllAppLockerBean().get(0);
        notes.setLockerOpportunity(1);
        AppLockerDao.getInstance().updateAppLockerBean(notes);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_applocker_data_change"));
        LockerConfig.setApplockerDelayLock(30);

        Foreground.bring(NOTES);
        LockHost.typePin(Foreground.cover(), "1234");
        Foreground.bring(MAPS);
        Foreground.bring(NOTES);
        assertNull("back within 30 s", Foreground.cover());

        // "Immediately", as the setting stores it.
        LockerConfig.setApplockerDelayLock(-1);
        Foreground.bring(MAPS);
        Foreground.bring(NOTES);
        assertNotNull("back after the delay", Foreground.cover());
    }

    @Test
    public void wrongPinsTakeAPhotoAtTheSetCountLockOutAtTheThirdAndTheRightPinShowsIt() throws Exception {
        LockHost.addFrontCamera();
        LockerConfig.setApplockerCameraStatus(true);
        LockerConfig.setAppLockerInputErrorCount(2);
        Foreground.bring(NOTES);
        View cover = Foreground.cover();
        LockHost.typePin(cover, "9999");
        assertNull(LockHost.windowWith(R.id.cover_camera_cp_container));
        LockHost.typePin(cover, "9999");
        LockHost.createCameraSurface(LockHost.windowWith(R.id.cover_camera_cp_container));
        final File folder = new File(CameraManager.getFilePath());
        assertTrue(LockHost.await(() -> folder.list().length == 1));
        assertTrue(folder.list()[0].endsWith("#" + NOTES + "#.jpg"));

        LockHost.typePin(cover, "9999");
        assertEquals(View.VISIBLE, cover.findViewById(R.id.applocker_tv_lockout).getVisibility());
        assertEquals(View.GONE, cover.findViewById(R.id.applocker_password_container).getVisibility());
        LockHost.idleFor(30000);
        assertEquals(View.VISIBLE, cover.findViewById(R.id.applocker_password_container).getVisibility());
        LockHost.typePin(cover, "1234");
        Intent shown = LockHost.nextStarted(IntruderPicPreviewActivity.class);
        assertTrue(shown.getStringExtra("file_path").endsWith("#" + NOTES + "#.jpg"));
    }
}
