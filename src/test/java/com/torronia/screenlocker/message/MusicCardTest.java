package com.torronia.screenlocker.message;

import android.app.Notification;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The music card on the cover (one class per cover test: the cover's singletons live for the JVM). */
@RunWith(RobolectricTestRunner.class)
public class MusicCardTest {

    @Test
    public void playingSongShowsACardWhoseNextButtonReachesThePlayer() {
        Notification song = new Notification.Builder(app(), "music").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Yellow").setContentText("Coldplay").setOngoing(true).build();
        View card = showMusicCard("com.spotify.music", "Spotify", song);
        assertEquals("Yellow", ((TextView) card.findViewById(R.id.item_tv_music_title)).getText().toString());
        assertEquals("Coldplay", ((TextView) card.findViewById(R.id.item_tv_music_info)).getText().toString());

        card.findViewById(R.id.item_iv_music_next).performClick();
        Intent key = shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())).findFirst().get();
        assertEquals("com.spotify.music", key.getPackage());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, ((KeyEvent) key.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
    }
}
