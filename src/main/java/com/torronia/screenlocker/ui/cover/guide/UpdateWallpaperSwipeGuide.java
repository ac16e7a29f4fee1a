/*
 * Swipe guide shown when DailyUpdateGsonBean reports needShowWallpaper; opening it starts
 * MainNewActivity with argument 5 and hides the guide widget. Accepting and dismissing both store
 * the current time through LockerConfig.setLastViewWallpaper.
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
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.message.adapter.viewholder.SwipeGuideViewHolder;
import com.torronia.screenlocker.ui.message.adapter.viewholder.SwipeGuideViewWallpaperHolder;

import org.greenrobot.eventbus.EventBus;

public class UpdateWallpaperSwipeGuide implements ISwipeGuide {

    @Override
    public int getPriority() {
        // Sorts after the update guide at 98, so that guide is tried first when both would show.
        return 107;
    }

    @Override
    public boolean shouldShow() {
        return DailyUpdateGsonBean.restore().needShowWallpaper();
    }

    @Override
    public SwipeGuideViewHolder createViewHolder(LayoutInflater inflater) {
        return createWallpaperHolder(inflater);
    }

    @Override
    public void onOpen() {
        MainNewActivity.start(PGApp.getContext(),5);
        // Position 3 maps to the guide list's visibility in CoverSwipeGuideManager, so this hides
        // it.
        EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 3));
    }

    @Override
    public void onAccept() {
        // The timestamp is stored before unlocking, so it is recorded even when onOpen follows.
        LockerConfig.setLastViewWallpaper(System.currentTimeMillis());
        ScreenCoverManager.getInstance().tryUnlockCover((byte) 14);
        // Without an app password, the wallpaper screen opens right after the unlock request.
        if (!LockerConfig.hadPassword()) {
            onOpen();
        }
    }

    @Override
    public void onDismiss() {
        LockerConfig.setLastViewWallpaper(System.currentTimeMillis());
        EventBus.getDefault().post(new CoverWidgetChangeEvent(View.GONE, (byte) 3));
    }

    public SwipeGuideViewWallpaperHolder createWallpaperHolder(LayoutInflater inflater) {
        return new SwipeGuideViewWallpaperHolder(inflater.inflate(R.layout.view_guide_swipe_update_wallpaper, null));
    }
}
