package com.torronia.screenlocker.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.service.InstanceIDService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.torronia.screenlocker.message.CoverSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new FCM token reaches the app's server and is marked registered. */
@RunWith(RobolectricTestRunner.class)
public class TokenUploadTest {
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    @Test
    public void refreshedTokenIsUploadedAndRecorded() {
        FirebaseInstanceId.getInstance().setToken("token-42");

        Robolectric.buildService(InstanceIDService.class).create().get().onTokenRefresh();
        waitFor(LockerConfig::getFcmTokenRegistration);

        assertTrue(LockerConfig.getFcmTokenRegistration());
        assertEquals("token-42", LockerConfig.getFcmToken());
        assertEquals(1, server.fcmTokens().size());
        assertEquals("token-42", server.fcmTokens().get(0).param("token"));
    }
}
