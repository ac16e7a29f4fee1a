package com.torronia.screenlocker.message;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MessageDao;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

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
        assertEquals("Only display message count", ((TextView) apps.getChildAt(0).findViewById(R.id.item_subtitle)).getText().toString());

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
