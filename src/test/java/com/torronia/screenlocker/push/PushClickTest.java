package com.torronia.screenlocker.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.service.MessagingService;
import com.torronia.screenlocker.ui.activity.StartAppActivity;
import com.torronia.screenlocker.ui.activity.StylePreviewActivity;
import com.torronia.screenlocker.ui.activity.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.torronia.screenlocker.message.CoverSupport.app;
import static com.torronia.screenlocker.message.CoverSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tapping a posted push: PushClickedReceiver opens the screen, web page or start screen it names, or says it can't load it. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @Test
    public void tappingAPushOpensItsTarget() throws Exception {
        LockerConfig.setLockOpen(true);
        Intent opened = tap(".ui.activity.WeatherActivity", "[{\"key\":\"page\",\"value\":\"2\"}]");
        assertEquals(WeatherActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("page", 0));

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        opened = tap("web", "[{\"key\":\"url\",\"value\":\"https://example.com/sale\"}]");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/sale", opened.getDataString());

        LockerConfig.setLockOpen(false);
        opened = tap(".ui.activity.WeatherActivity", null);
        assertEquals(new ComponentName(app(), StartAppActivity.class), opened.getComponent());
    }

    @Test
    public void aPushForAThemeTheServerLacksSaysItCouldNotLoad() throws Exception {
        ReplacementServer server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        try {
            LockerConfig.setLockOpen(true);
            Intent opened = tap(".ui.activity.StylePreviewActivity", "[{\"key\":\"themeId\",\"value\":\"99\"}]");
            StylePreviewActivity preview = Robolectric.buildActivity(StylePreviewActivity.class, opened).setup().get();
            waitFor(preview::isFinishing);
            TextView toast = ShadowToast.getLatestToast().getView().findViewWithTag("TOASTTAG");
            assertEquals(preview.getString(R.string.load_fail), toast.getText().toString());
        } finally {
            System.clearProperty("screenlocker.server");
            server.stop();
        }
    }

    /** Posts a push naming the target and taps its notification (the only one); returns the activity started last. */
    private static Intent tap(String name, String para) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("reqid", "r2");
        data.put("type", "1");
        data.put("title", "Have a look");
        data.put("name", name);
        if (para != null) {
            data.put("para", para);
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }
}
