package com.torronia.screenlocker.message;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.ui.activity.NewAppNotifySettingActivity;
import com.torronia.screenlocker.ui.activity.NotificationActivity;
import com.torronia.screenlocker.ui.activity.NotificationSetting;
import com.torronia.screenlocker.ui.message.view.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.torronia.screenlocker.message.CoverSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Test
    public void freshInstallListsTheLauncherAppsAsShown() {
        installApp("com.whatsapp", "WhatsApp");
        installApp("org.telegram.messenger", "Telegram");
        LockerConfig.setNotificationSwitch(true);
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView apps = notifications.findViewById(R.id.notification_rv_apps);
        waitFor(() -> apps.getAdapter().getItemCount() == 2);
        layout(apps);

        assertEquals("Telegram", ((TextView) apps.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("WhatsApp", ((TextView) apps.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        MsgAppBean whatsApp = MessageDao.getInstance().getMsgApp("com.whatsapp");
        assertEquals(1, whatsApp.getStatus());
        assertEquals(0, whatsApp.getSecretStatus());
    }

    @Test
    public void anInstalledAppIsAskedAboutWhileNewAppsIsOn() {
        Robolectric.buildService(ScreenLockerService.class).create();
        LockerConfig.setDisplayNewAppNotificationSetting(true);
        installApp("com.example.chat", "Chat");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")).putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();

        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewAppNotifySettingActivity.class.getName(), ask.getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedActivity());
        NewAppNotifySettingActivity dialog = Robolectric.buildActivity(NewAppNotifySettingActivity.class, ask).setup().get();
        assertEquals("Show notifications from Chat on the lock screen?", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.tv_display).performClick();
        waitFor(() -> MessageDao.getInstance().getMsgApp("com.example.chat") != null);
        assertEquals(1, MessageDao.getInstance().getMsgApp("com.example.chat").getStatus());

        LockerConfig.setDisplayNewAppNotificationSetting(false);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void perAppModeMasterSwitchAndLightUpHoursAreSaved() {
        installApp("com.facebook.orca", "Messenger");
        MessageDao.getInstance().insertMsgAppBean(new MsgAppBean("Messenger", "com.facebook.orca", 1, 0));
        LockerConfig.setNotificationSwitch(true);
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView apps = notifications.findViewById(R.id.notification_rv_apps);
        waitFor(() -> apps.getAdapter().getItemCount() == 1);
        layout(apps);

        apps.getChildAt(0).findViewById(R.id.layout_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_only_display_message_count).performClick();
        waitFor(() -> MessageDao.getInstance().getMsgApp("com.facebook.orca").getSecretStatus() == 1);
        assertEquals(1, MessageDao.getInstance().getMsgApp("com.facebook.orca").getStatus());
        layout(apps);
        assertEquals("Show only the number of messages", ((TextView) apps.getChildAt(0).findViewById(R.id.item_subtitle)).getText().toString());

        notifications.findViewById(R.id.notification_sb_enable).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(LockerConfig.getNotificationSwitch());
        assertEquals(View.GONE, apps.getVisibility());

        LockerConfig.setNotificationLightupSwitch(true);
        NotificationSetting settings = Robolectric.buildActivity(NotificationSetting.class).setup().get();
        settings.findViewById(R.id.notification_layout_times).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hours = ShadowDialog.getLatestDialog();
        ((PickerView) hours.findViewById(R.id.time_pv_start_min)).setSelected("22");
        ((PickerView) hours.findViewById(R.id.time_pv_end_min)).setSelected("06");
        hours.findViewById(R.id.time_tv_confirm).performClick();
        assertEquals("22,00,06,00", LockerConfig.getNotificationDurationTime());
        assertEquals("Light up from 22:00 to 06:00", ((TextView) settings.findViewById(R.id.notification_tv_duration_time)).getText().toString());
    }
}
