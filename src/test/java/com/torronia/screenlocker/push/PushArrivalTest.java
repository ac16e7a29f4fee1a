package com.torronia.screenlocker.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.service.MessagingService;
import com.torronia.screenlocker.ui.message.adapter.NotificationAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A push arriving while the cover is up (own class: the cover's singletons live for the JVM). */
@RunWith(RobolectricTestRunner.class)
public class PushArrivalTest {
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
    public void pushShowsANotificationWithItsPictureAndACardOnTheCover() {
        connectListener();
        RecyclerView list = showCover();
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        Map<String, String> data = new HashMap<>();
        data.put("reqid", "r7");
        data.put("type", "3");
        data.put("title", "New wallpapers");
        data.put("body", "Fresh picks for today");
        data.put("url", server.baseUrl() + "/wprepo/img/wp_1001.png");

        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        waitFor(() -> adapter.hasItemOfType(7));

        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New wallpapers", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(posted.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
        layout(list);
        View card = list.getChildAt(0);
        assertEquals("New wallpapers", ((TextView) card.findViewById(R.id.item_tv_notification_title)).getText().toString());
        assertEquals("Fresh picks for today", ((TextView) card.findViewById(R.id.item_tv_msg_content)).getText().toString());
    }
}
