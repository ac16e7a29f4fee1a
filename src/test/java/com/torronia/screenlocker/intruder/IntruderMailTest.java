package com.torronia.screenlocker.intruder;

import android.content.Intent;

import com.torronia.screenlocker.data.bean.CameraImgBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.data.dao.CameraDao;
import com.torronia.screenlocker.helper.IntruderMailer;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.server.Received;
import com.torronia.screenlocker.service.ScreenLockerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The intruder photos mailed to the owner, with the database table as the retry queue. */
@RunWith(RobolectricTestRunner.class)
public class IntruderMailTest {

    private ReplacementServer server;
    private File photo;

    @Before
    public void setUp() throws Exception {
        LockHost.newProcess();
        LockHost.bindGuardianService();
        LockerConfig.setLockOpen(true);
        LockerConfig.setCameraEmail("owner@example.com");
        LockerConfig.setIntrudersEmailType(0);
        photo = new File(CameraManager.getFilePath(), "20240102153000.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("screenlocker.server");
    }

    /** The photo as a failed upload leaves it in the queue. */
    private void queuePhoto() {
        CameraImgBean bean = new CameraImgBean();
        bean.setTimeId("1");
        bean.setImgPath(photo.getPath());
        CameraDao.getInstance().insertOrUpdateCameraImgBean(bean);
    }

    /** The screen goes off (locker type 1). */
    private static void screenOff() {
        Intent off = new Intent(RuntimeEnvironment.getApplication(), ScreenLockerService.class).putExtra("locker_type", (byte) 1);
        Robolectric.buildService(ScreenLockerService.class, off).create().startCommand(0, 1);
    }

    @Test
    public void theQueuedPhotoReachesTheServerAtScreenOffAndLeavesTheQueue() throws Exception {
        queuePhoto();
        screenOff();
        assertTrue(LockHost.await(() -> server.mails().size() == 1 && CameraDao.getInstance().getCount() == 0));
        Received mail = server.mails().get(0);
        assertEquals("owner@example.com", mail.param("to"));
        assertEquals("{\"img_logo\":\"20240102153000.jpg\"}", mail.param("params"));
        assertTrue(mail.files.get(0).zipEntries().contains("20240102153000.jpg"));
    }

    @Test
    public void failuresQueueAndTheQueueWaitsForMailOnAnotherDayAndAFile() throws Exception {
        System.setProperty("screenlocker.server", "http://127.0.0.1:1");
        IntruderMailer.uploadIntruderImage(photo.getPath());
        assertTrue("unreachable: queued", LockHost.await(() -> CameraDao.getInstance().getCount() == 1));
        System.setProperty("screenlocker.server", server.baseUrl());

        LockerConfig.setIntrudersEmailType(-1);
        screenOff();
        LockerConfig.setIntrudersEmailType(0);
        screenOff();
        LockHost.idleFor(1000);
        assertEquals("mail off, then the same day", 0, server.mails().size());
        assertEquals(1, CameraDao.getInstance().getCount());

        LockerConfig.setLastCheckCameraDate(-1);
        assertTrue(photo.delete());
        screenOff();
        assertTrue("no file: dropped", LockHost.await(() -> CameraDao.getInstance().getCount() == 0));
        assertEquals(0, server.mails().size());
    }
}
