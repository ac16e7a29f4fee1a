package com.torronia.screenlocker.settings;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.activity.AboutActivity;
import com.torronia.screenlocker.ui.activity.GuideActivity;
import com.torronia.screenlocker.ui.activity.HelpActivity;
import com.torronia.screenlocker.ui.activity.HelpUsageaccessActivity;
import com.torronia.screenlocker.ui.activity.JoinTestingGroupActivity;
import com.torronia.screenlocker.ui.activity.MoreLockActivity;
import com.torronia.screenlocker.ui.activity.PGProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Help, About and the other-products screen: each row opens its screen or its link. */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A browser for web links, and the system settings pages, as a phone has them. */
    private void installBrowserAndSettings() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter usage = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        usage.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, usage);
    }

    private static String target(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getDataString() != null ? intent.getDataString() : intent.getAction();
    }

    /** Clicks each view and returns where each click went. */
    private List<String> clickAll(Activity activity, int... ids) {
        List<String> went = new ArrayList<>();
        for (int id : ids) {
            activity.findViewById(id).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            went.add(next == null ? null : target(next));
        }
        return went;
    }

    @Test
    public void helpOpensItsThreePagesAndEachDoesItsJob() {
        installBrowserAndSettings();
        // Without usage access the help screen offers its page.
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(View.VISIBLE, help.findViewById(R.id.faq_layout_permission_usageaccess).getVisibility());
        assertEquals(List.of(MoreLockActivity.class.getName(), GuideActivity.class.getName(), HelpUsageaccessActivity.class.getName()),
                clickAll(help, R.id.faq_tv_more_lock, R.id.faq_tv_user_guide, R.id.faq_layout_permission_usageaccess));

        // More ways to lock: its button opens the system's screen-lock settings.
        Activity moreLock = Robolectric.buildActivity(MoreLockActivity.class).setup().get();
        String lockSettings = clickAll(moreLock, R.id.base_faq_tv_set).get(0);
        assertTrue(lockSettings, lockSettings.endsWith("ChooseLockGeneric") || lockSettings.equals("android.app.action.SET_NEW_PASSWORD"));

        // The user guide: two pages and the password page.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.guide_vp_content)).getAdapter().getCount());

        // Usage access: its button opens the system page, and the guide comes over it.
        Activity usage = Robolectric.buildActivity(HelpUsageaccessActivity.class).setup().get();
        assertTrue(usage.findViewById(R.id.help_usageaccess_tv_set).isEnabled());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, clickAll(usage, R.id.help_usageaccess_tv_set).get(0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(3, overlay.getIntExtra("from", -1));
    }

    @Test
    public void aboutAndProductLinksOpenAsIntents() {
        installBrowserAndSettings();
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_tv_version_code)).getText().toString());
        List<String> went = clickAll(about, R.id.about_tv_contact_us, R.id.about_tv_privacy_policy, R.id.about_tv_term_of_user,
                R.id.about_tv_review, R.id.about_tv_like_facebook, R.id.about_tv_like_oin_beta_group);
        assertTrue(went.toString(), went.get(0).endsWith("/contact.php"));
        assertTrue(went.get(1).endsWith("/policy.php"));
        assertTrue(went.get(2).endsWith("/terms.php"));
        assertTrue(went.get(3), went.get(3).contains("id=" + app.getPackageName()));
        assertTrue(went.get(4), went.get(4).startsWith("fb://page/"));
        assertEquals(JoinTestingGroupActivity.class.getName(), went.get(5));

        Activity beta = Robolectric.buildActivity(JoinTestingGroupActivity.class).setup().get();
        assertTrue(clickAll(beta, R.id.tv_join_now_beta_testing_group).get(0).startsWith("https://chat.whatsapp.com/"));

        Activity products = Robolectric.buildActivity(PGProductActivity.class).setup().get();
        went = clickAll(products, R.id.product_tv_smartlock_goto, R.id.product_tv_applock_goto, R.id.product_tv_valut_ios_goto);
        assertEquals("http://shop.example", went.get(0));
        assertTrue(went.get(1), went.get(1).contains("id=com.example.applock&referrer="));
        assertTrue(went.get(2), went.get(2).startsWith("https://itunes.apple.com/"));
    }
}
