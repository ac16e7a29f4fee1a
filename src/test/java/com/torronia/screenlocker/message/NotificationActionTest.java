package com.torronia.screenlocker.message;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.service.NotificationListener;
import com.torronia.screenlocker.ui.message.adapter.NotificationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening or clearing a message on the cover (one class per cover test: the cover's singletons live for the JVM). */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {

    @Test
    public void swipingARowRightOpensItAndLeftClearsIt() {
        LockerConfig.setNotificationSwitch(true);
        installApp("com.facebook.orca", "Messenger");
        MessageDao.getInstance().insertMsgAppBean(new MsgAppBean("Messenger", "com.facebook.orca", 1, 0));
        NotificationListener listener = connectListener();
        RecyclerView list = showCover();
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        PendingIntent chat = PendingIntent.getActivity(app(), 0, new Intent("chat.open.alice"), PendingIntent.FLAG_IMMUTABLE);
        post(listener, "com.facebook.orca", 2, message("Alice", "Lunch at noon?", chat));
        post(listener, "com.facebook.orca", 3, message("Bob", "Running late", null));
        waitFor(() -> adapter.getItemCount() == 2);

        adapter.onSwipeAction(positionOf(adapter, "Bob"), false);
        waitFor(() -> listener.getActiveNotifications().length == 1);
        assertEquals(Collections.singletonList("Alice: Lunch at noon?"), rows(list));
        assertEquals(2, listener.getActiveNotifications()[0].getId());

        adapter.onSwipeAction(positionOf(adapter, "Alice"), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UnlockManager.getInstance().isCoverVisible());
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(i.getAction());
        }
        assertTrue(started.toString(), started.contains("chat.open.alice"));
    }

    private static int positionOf(NotificationAdapter adapter, String sender) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (sender.equals(adapter.getMessage(i).getSender())) {
                return i;
            }
        }
        throw new AssertionError(sender + " not listed");
    }
}
