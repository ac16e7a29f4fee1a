package com.torronia.screenlocker.message;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.torronia.screenlocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Arrays;
import java.util.stream.Collectors;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The music card of a player whose own notification buttons are pressed (one class per cover test). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CachedMusicCardTest.WrappedIntents.class)
public class CachedMusicCardTest {
    private static final String PLAYER = "com.google.android.apps.youtube.music";

    @Test
    public void nextAndPreviousSendThePlayersNotificationActions() {
        Notification song = new Notification.Builder(app(), "music").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Yellow").setContentText("Coldplay").setOngoing(true)
                .addAction(button("previous")).addAction(button("togglepause")).addAction(button("next")).build();
        View card = showMusicCard(PLAYER, "YouTube Music", song);

        card.findViewById(R.id.item_iv_music_next).performClick();
        card.findViewById(R.id.item_iv_music_pre).performClick();
        assertEquals(Arrays.asList("next", "previous"), shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> PLAYER.equals(i.getPackage())).map(Intent::getAction).collect(Collectors.toList()));
    }

    /** The system's part as older Android played it: a PendingIntent hands out the Intent it wraps. */
    @Implements(PendingIntent.class)
    public static class WrappedIntents extends ShadowPendingIntent {
        @Implementation
        protected Intent getIntent() {
            return getSavedIntent();
        }
    }

    private static Notification.Action button(String action) {
        PendingIntent sent = PendingIntent.getBroadcast(app(), 0, new Intent(action).setPackage(PLAYER), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(null, action, sent).build();
    }
}
