/*
 * Swipe guide promoting the app locker. It is offered only when the unlocker time is at least 1,
 * no app locker data exists and the stored show flag is set. Opening it routes to setup or the
 * locker screen; opening or dismissing it clears the flag and posts a GONE widget event with
 * option 3, and dismissing also logs N.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.activity.AppLockerActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.message.adapter.viewholder.SwipeGuideViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AppLockerSwipeGuide implements ISwipeGuide {
    @Override
    public boolean shouldShow() {
        if (LockerConfig.getUnlockerTime() < 1)
            return false;
        // Existing app locker data also clears the stored flag, not just this call's result.
        if (AppLockerDao.getInstance().hasAppLockerData()) {
            LockerConfig.setAppLockerGuideShowStatus(false);
            return false;
        }
        return LockerConfig.getAppLockerGuideShowStatus();
    }

    @Override
    public void onOpen() {
        AnalyticsManager.getInstance().logEventWithParam("MP_PushAppLock", "Select", "Y");
        // Without a password the main screen opens with 4; otherwise the locker screen opens
        // directly.
        if (!LockerConfig.hadPassword()) {
            MainNewActivity.start(PGApp.getContext(), 4);
        } else {
            AppLockerActivity.start(PGApp.getContext());
        }
        hideGuide();
    }

    @Override
    public SwipeGuideViewHolder createViewHolder(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.view_guide_swipe_applocker, null);
        return new SwipeGuideViewHolder(view);
    }

    @Override
    public int getPriority() {
        return 99;
    }

    private void hideGuide() {
        LockerConfig.setAppLockerGuideShowStatus(false);
        EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 3));
    }

    @Override
    public void onAccept() {
        // Only requests the cover unlock; the show flag is left as it is.
        ScreenCoverManager.getInstance().tryUnlockCover((byte) 12);
    }

    @Override
    public void onDismiss() {
        LockerConfig.setAppLockerGuideShowStatus(false);
        EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 3));
        AnalyticsManager.getInstance().logEventWithParam("MP_PushAppLock", "Select", "N");
    }
}
