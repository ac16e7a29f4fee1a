/*
 * Swipe guide card that offers app locking and stays offered until the user accepts or dismisses
 * it. The decision to show it lives in a LockerConfig flag. Accepting goes through
 * openWallpaperPage and finishGuide; dismissing goes through onDismiss. Both paths clear that
 * flag, post the same ByteIntCommand and log the user's choice to Analytics.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.LayoutInflater;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.ui.activity.AppLockerActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.message.viewholder.MessageBaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AppLockerGuide implements SwipeGuide {
    /**
     * Returns false until LockerConfig reports at least one unlock time. If app-locker data
     * already exists, it also writes the flag to false, which turns the guide off. Otherwise the
     * stored flag decides.
     */
    @Override
    public boolean shouldShow() {
        boolean shouldShow = false;
        if (LockerConfig.getUnlockerTime() >= 1) {
            if (AppLockerDao.getInstance().hasAppLockerData()) {
                LockerConfig.setAppLockerGuideShowStatus(false);
            } else {
                shouldShow = LockerConfig.getAppLockerGuideShowStatus();
            }
        }
        return shouldShow;
    }

    /**
     * This is the sort key in GuideListController's TreeSet; 99 places it after UpdateGuide's 98,
     * so that guide is checked first.
     */
    @Override
    public int getGuideId() {
        return 99;
    }

    @Override
    public void openWallpaperPage() {
        Analytics.getInstance().logEvent("MP_PushAppLock", "Select", "Y");
        if (!LockerConfig.hadPassword()) {
            MainNewActivity.launch(PGApp.getContext(), 4);
        } else {
            AppLockerActivity.start(PGApp.getContext());
        }
        finishGuide();
    }

    /**
     * Shares its flag write and command with onDismiss; only the Analytics choice differs between
     * the two paths.
     */
    private void finishGuide() {
        LockerConfig.setAppLockerGuideShowStatus(false);
        EventBus.getDefault().post(new ByteIntCommand(8, (byte) 3));
    }

    @Override
    public void onDisplay() {
        UnlockManager.getInstance().onTrigger((byte) 0x0c);
    }

    @Override
    public void onDismiss() {
        LockerConfig.setAppLockerGuideShowStatus(false);
        EventBus.getDefault().post(new ByteIntCommand(8, (byte) 3));
        Analytics.getInstance().logEvent("MP_PushAppLock", "Select", "N");
    }

    @Override
    public MessageBaseViewHolder createHolder(LayoutInflater inflater) {
        return new MessageBaseViewHolder(inflater.inflate(R.layout.view_guide_swipe_applocker, null));
    }
}
