package com.torronia.screenlocker.message;

import android.support.v7.widget.RecyclerView;

import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.service.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;

/** A posted notification reaching the cover's message list (one class per cover test: the cover's singletons live for the JVM). */
@RunWith(RobolectricTestRunner.class)
public class LockScreenNotificationTest {

    @Test
    public void notificationOfAnAllowedAppShowsOnTheCover() {
        LockerConfig.setNotificationSwitch(true);
        installApp("com.facebook.orca", "Messenger");
        installApp("com.example.game", "Game");
        MessageDao.getInstance().insertMsgAppBean(new MsgAppBean("Messenger", "com.facebook.orca", 1, 0));
        MessageDao.getInstance().insertMsgAppBean(new MsgAppBean("Game", "com.example.game", 0, 0));
        NotificationListener listener = connectListener();
        RecyclerView list = showCover();

        post(listener, "com.example.game", 1, message("Daily reward", "Come back and play", null));
        post(listener, "com.facebook.orca", 2, message("Alice", "Lunch at noon?", null));
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(Collections.singletonList("Alice: Lunch at noon?"), rows(list));
    }
}
