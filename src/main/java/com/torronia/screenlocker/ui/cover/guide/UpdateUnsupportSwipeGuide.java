/*
 * Swipe guide shown when DailyUpdateGsonBean reports needUnsupport. Opening it logs an analytics
 * event, sends the user to the Play Store page for this app's own package, and hides the guide
 * widget. With priority 98 it sorts ahead of the wallpaper guide at 107.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.ui.message.adapter.viewholder.SwipeGuideViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.SwipeGuideViewUnsupportHolder;
import com.torronia.screenlocker.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;

public class UpdateUnsupportSwipeGuide implements ISwipeGuide {

    @Override
    public int getPriority() {
        return 98;
    }

    @Override
    public boolean shouldShow() {
        // An Impression event is logged on each call that returns true, so every evaluation by the
        // manager is counted.
        if (DailyUpdateGsonBean.restore().needUnsupport()) {
            AnalyticsManager.getInstance().logEventWithParam("H_UpDate", "strong", "Impression");
            return true;
        }
        return false;
    }

    @Override
    public SwipeGuideViewHolder createViewHolder(LayoutInflater inflater) {
        return createUnsupportHolder(inflater);
    }

    @Override
    public void onOpen() {
        AnalyticsManager.getInstance().logEventWithParam("H_UpDate", "strong", "Open");
        IntentUtils.openPlayStore(PGApp.getContext().getPackageName());
        // Widget position 3 is the guide list, so this event hides it.
        EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 3));
    }


    @Override
    public void onAccept() {
        ScreenCoverManager.getInstance().tryUnlockCover((byte) 13);
        // Without an app password, onOpen follows the unlock request at once; otherwise nothing
        // more happens here.
        if (!LockerConfig.hadPassword()) {
            onOpen();
        }
    }

    @Override
    public void onDismiss() {
        EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 3));
    }

    public SwipeGuideViewUnsupportHolder createUnsupportHolder(LayoutInflater inflater) {
        // Inflated without a parent view, and the holder wraps the result.
        return new SwipeGuideViewUnsupportHolder(inflater.inflate(R.layout.view_guide_swipe_update_unsupport, null));
    }
}
