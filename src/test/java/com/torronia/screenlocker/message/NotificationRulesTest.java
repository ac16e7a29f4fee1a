package com.torronia.screenlocker.message;

import android.app.Notification;
import android.app.Person;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.ui.cover.guide.MessageGuideController;
import com.torronia.screenlocker.ui.message.NotificationParser;
import com.torronia.screenlocker.ui.message.adapter.NotificationAdapter;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the cover's message list: what the parsers show, secret apps, and the wake-up hours. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

    @Test
    public void parsersKeepMessagesAndDropOngoingAndIncomingCalls() {
        Notification ongoing = new Notification.Builder(app(), "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Alice").setContentText("Sharing location").setOngoing(true).build();

        assertEquals(Collections.singletonList("Alice: Lunch at noon?"), shown("com.facebook.orca", message("Alice", "Lunch at noon?", null)));
        assertEquals(Collections.singletonList("Carol: See you"), shown("com.example.chat", message("Carol", "See you", null)));
        assertEquals(Collections.singletonList("LINE: Dave:Hello"), shown("jp.naver.line.android", message("Dave", "Hello", null)));
        assertEquals(Collections.emptyList(), shown("com.facebook.orca", ongoing));
        assertEquals(Collections.emptyList(), shown("com.android.dialer", message("Bob", "Incoming call", null)));
        assertEquals(Collections.singletonList("Bob: Missed call"), shown("com.android.dialer", message("Bob", "Missed call", null)));
    }

    @Test
    public void whatsAppMessageShowsAsPlainTextAndAsMessagingStyle() {
        Notification.MessagingStyle chat = new Notification.MessagingStyle(new Person.Builder().setName("Me").build())
                .addMessage("Lunch at noon?", 1L, new Person.Builder().setName("Alice").build());
        Notification styled = new Notification.Builder(app(), "chat").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setStyle(chat).build();

        List<String> shown = Collections.singletonList("WhatsApp: Alice: Lunch at noon?");
        assertEquals(shown, shown("com.whatsapp", message("Alice", "Lunch at noon?", null)));
        assertEquals(shown, shown("com.whatsapp", styled));
    }

    @Test
    public void secretAppShowsPlaceholderInsteadOfItsText() {
        MessageDao.getInstance().insertMsgAppBean(new MsgAppBean("Messenger", "com.facebook.orca", 1, 1));
        NotificationAdapter adapter = new NotificationAdapter();
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new LinearLayoutManager(app()));
        list.setAdapter(adapter);
        adapter.getSecretPackages(); // as MessageGuideController does when the cover shows

        adapter.addItem(parse("com.facebook.orca", message("Alice", "Lunch at noon?", null)).get(0));
        adapter.addItem(parse("com.example.chat", message("Carol", "See you", null)).get(0));

        List<String> rows = rows(list);
        Collections.sort(rows);
        assertEquals(Arrays.asList("Alice: New message", "Carol: See you"), rows);
    }

    @Test
    public void secretAppShowsPlaceholderBeforeTheSecretListIsRead() {
        MessageDao.getInstance().insertMsgAppBean(new MsgAppBean("Messenger", "com.facebook.orca", 1, 1));
        NotificationAdapter adapter = new NotificationAdapter();
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new LinearLayoutManager(app()));
        list.setAdapter(adapter);

        adapter.addItem(parse("com.facebook.orca", message("Alice", "Lunch at noon?", null)).get(0));

        assertEquals(Collections.singletonList("Alice: New message"), rows(list));
    }

    @Test
    public void screenWakesForAMessageOnlyWithinTheSetHours() {
        MessageGuideController controller = MessageGuideController.getInstance();
        RecyclerView list = new RecyclerView(app());
        controller.init(new View(app()), list, new NotificationAdapter());
        List<ParsedMessage> messages = parse("com.facebook.orca", message("Alice", "Lunch at noon?", null));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        LockerConfig.setNotificationLightupSwitch(true);

        LockerConfig.setNotificationDurationTime((hour + 2) % 24 + ",0," + (hour + 3) % 24 + ",0");
        controller.onMessagesReceived(messages);
        assertNull(ShadowPowerManager.getLatestWakeLock());

        LockerConfig.setNotificationDurationTime((hour + 23) % 24 + ",0," + (hour + 1) % 24 + ",59");
        controller.onMessagesReceived(messages);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());

        LockerConfig.setNotificationLightupSwitch(false);
        controller.onMessagesReceived(messages);
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
    }

    private static List<ParsedMessage> parse(String pkg, Notification n) {
        return NotificationParser.parseMessages(new android.service.notification.StatusBarNotification(pkg, pkg, 1, null,
                10001, 0, 0, n, android.os.Process.myUserHandle(), 0L));
    }

    /** "sender: text" of the messages the cover would add (MessageGuideController keeps those with isGroup()). */
    private static List<String> shown(String pkg, Notification n) {
        List<String> shown = new ArrayList<>();
        for (ParsedMessage m : parse(pkg, n)) {
            if (m.isGroup()) {
                shown.add(m.getSender() + ": " + m.getText());
            }
        }
        return shown;
    }
}
