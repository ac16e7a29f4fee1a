package com.torronia.screenlocker.intruder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.activity.IntruderPicPreviewActivity;
import com.torronia.screenlocker.ui.activity.IntrudersPhotoActivity;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * The intruder selfie on the lock screen: wrong PINs on the cover, the photo in the one-pixel
 * camera window, the photo list, and the photo shown after the unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotoTest {

    private ServiceController<ScreenLockerService> service;
    private final File folder = new File(CameraManager.getFilePath());

    @Before
    public void setUp() throws Exception {
        LockHost.newProcess();
        LockHost.bindGuardianService();
        LockHost.addFrontCamera();
        LockerConfig.setLockOpen(true);
        LockerConfig.savePwdAndType(1, "1234");
        LockerConfig.setPinLockerCameraStatus(true);
        LockerConfig.setInputErrorCount(2);
    }

    /** The lock cover as the service shows it when the screen goes on. */
    private View showLockCover() {
        Intent screenOn = new Intent(RuntimeEnvironment.getApplication(), ScreenLockerService.class)
                .putExtra("locker_type", (byte) 0);
        if (service == null) {
            service = Robolectric.buildService(ScreenLockerService.class, screenOn).create();
        }
        service.withIntent(screenOn).startCommand(0, 1);
        View cover = LockHost.windowWith(R.id.num1);
        assertNotNull("lock cover with its PIN pad", cover);
        return cover;
    }

    private static View cameraWindow() {
        return LockHost.windowWith(R.id.cover_camera_cp_container);
    }

    @Test
    public void wrongPinsUpToTheSetCountTakeAPhotoThatThePhotoListShows() throws Exception {
        View cover = showLockCover();
        LockHost.typePin(cover, "5555");
        LockHost.typePin(cover, "5555");

        View camera = cameraWindow();
        assertEquals("a one-pixel window", 1, camera.getLayoutParams().width);
        LockHost.createCameraSurface(camera);
        assertTrue(LockHost.await(() -> folder.list().length == 1 && !LockerConfig.getIntruderPicturePath().isEmpty()));
        assertTrue(folder.list()[0].endsWith(".jpg"));
        assertNull("the camera window is gone", cameraWindow());

        IntrudersPhotoActivity photos = Robolectric.buildActivity(IntrudersPhotoActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) photos.findViewById(R.id.intruder_photo_rv_content);
        assertTrue(LockHost.await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(View.GONE, photos.findViewById(R.id.intruder_photo_layout_msg).getVisibility());
    }

    @Test
    public void theCameraFiresOnlyWhenOnAndOnlyAtTheSetCount() throws Exception {
        LockerConfig.setPinLockerCameraStatus(false);
        View cover = showLockCover();
        LockHost.typePin(cover, "5555");
        LockHost.typePin(cover, "5555");
        assertNull("switched off", cameraWindow());
        LockHost.typePin(cover, "1234");

        LockerConfig.setPinLockerCameraStatus(true);
        cover = showLockCover();
        LockHost.typePin(cover, "5555");
        assertNull("below the count", cameraWindow());
        LockHost.typePin(cover, "5555");
        LockHost.createCameraSurface(cameraWindow());
        LockHost.typePin(cover, "5555");
        assertNull("past the count", cameraWindow());
        assertTrue(LockHost.await(() -> folder.list().length == 1));
    }

    @Test
    public void theRightPinAfterAPhotoShowsThatPhotoOnce() throws Exception {
        File photo = new File(folder, "20240102153000.jpg");
        assertTrue(photo.createNewFile());
        // What the camera leaves behind.
        LockerConfig.setIntruderPicturePath(photo.getPath());

        LockHost.typePin(showLockCover(), "1234");
        Intent shown = LockHost.nextStarted(IntruderPicPreviewActivity.class);
        assertEquals(photo.getPath(), shown.getStringExtra("file_path"));
        IntruderPicPreviewActivity preview = Robolectric.buildActivity(IntruderPicPreviewActivity.class, shown).setup().get();
        assertNotNull(preview.findViewById(R.id.pic_preview_iv_pic));

        LockHost.typePin(showLockCover(), "1234");
        assertNull("shown once", LockHost.nextStarted(IntruderPicPreviewActivity.class));
    }
}
