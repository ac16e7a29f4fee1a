/*
 * Provides the swipe guide card for the wallpaper update. It is offered only when the restored
 * DailyUpdateGsonBean says the wallpaper should be shown. Both display and dismissal record the
 * current time as the last wallpaper view in LockerConfig. Opening the wallpaper page launches
 * MainNewActivity and posts a ByteIntCommand on the default EventBus, and display does this only
 * when no password is set.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.LayoutInflater;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.message.viewholder.GuideViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.MessageBaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class WallpaperUpdateGuide implements SwipeGuide {

    @Override
    public MessageBaseViewHolder createHolder(LayoutInflater inflater) {
        // Delegates to inflateView, which returns the concrete GuideViewHolder while the interface
        // exposes the base holder type.
        return inflateView(inflater);
    }

    @Override
    public boolean shouldShow() {
        return DailyUpdateGsonBean.restore().needShowWallpaper();
    }

    @Override
    public int getGuideId() {
        return 107;
    }

    @Override
    public void openWallpaperPage() {
        MainNewActivity.launch(PGApp.getContext(), 5);
        EventBus.getDefault().post(new ByteIntCommand(8, (byte) 3));
    }

    @Override
    public void onDisplay() {
        LockerConfig.setLastViewWallpaper(System.currentTimeMillis());
        UnlockManager.getInstance().onTrigger((byte) 14);

        // 当没密码的引导时打开壁纸页面
        if (!LockerConfig.hadPassword()) {
            openWallpaperPage();
        }
    }

    @Override
    public void onDismiss() {
        LockerConfig.setLastViewWallpaper(System.currentTimeMillis());
        EventBus.getDefault().post(new ByteIntCommand(8, (byte) 3));
    }

    public GuideViewHolder inflateView(LayoutInflater inflater) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied until the holder's view is attached elsewhere.
        return new GuideViewHolder(inflater.inflate(R.layout.view_guide_swipe_update_wallpaper, null));
    }
}
