package com.torronia.screenlocker.push;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.service.MessagingService;
import com.torronia.screenlocker.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static com.torronia.screenlocker.message.CoverSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Which pushes PushNotifier shows: version range, dates, locale, not the current theme, no remove-ads offer to a VIP. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void onlyEligiblePushesAreShown() {
        long now = Calendar.getInstance().getTimeInMillis();
        int version = AppUtils.getVersionCode(app());
        int theme = LockerConfig.getThemeData().getId();
        String themePage = ".ui.activity.StylePreviewActivity";
        String home = ".ui.activity.newfm.MainNewActivity";

        assertShown(true);
        assertShown(false, "minv", String.valueOf(version + 1));
        assertShown(false, "et", String.valueOf(now - DAY));
        assertShown(false, "bt", String.valueOf(now + DAY));
        assertShown(true, "bt", String.valueOf(now - DAY), "et", String.valueOf(now + DAY));
        assertShown(false, "locale", "xx");
        assertShown(true, "locale", LanguageManager.getCurrentLanguage().toUpperCase());
        assertShown(false, "name", themePage, "para", "[{\"key\":\"themeId\",\"value\":\"" + theme + "\"}]");
        assertShown(true, "name", themePage, "para", "[{\"key\":\"themeId\",\"value\":\"" + (theme + 1) + "\"}]");
        LockerConfig.setExemptAdvertisement(true);
        assertShown(false, "name", home, "para", "[{\"key\":\"request_code\",\"value\":\"8\"}]");
        LockerConfig.setExemptAdvertisement(false);
        assertShown(true, "name", home, "para", "[{\"key\":\"request_code\",\"value\":\"8\"}]");
    }

    @Test
    public void aPushIsPostedOnAChannelThatExists() {
        assertShown(true);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = shadowOf(manager).getAllNotifications().get(0).getChannelId();
        assertNotNull(channel);
        assertNotNull(manager.getNotificationChannel(channel));
    }

    @Test
    public void aPushWhoseParaIsNoListIsShownWithoutIt() {
        assertShown(true, "para", "not a list");
    }

    /** Hands a text push with the given extra fields to the messaging service; checks whether a notification and the cover broadcast followed. */
    private static void assertShown(boolean shown, String... fields) {
        Map<String, String> data = new HashMap<>();
        data.put("reqid", "r1");
        data.put("type", "1");
        data.put("title", "Hello");
        data.put("body", "Something new");
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        int broadcasts = shadowOf(app()).getBroadcastIntents().size();

        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        String which = data.toString();
        assertEquals(which, shown ? 1 : 0, shadowOf(manager).getAllNotifications().size());
        assertEquals(which, broadcasts + (shown ? 1 : 0), shadowOf(app()).getBroadcastIntents().size());
    }
}
