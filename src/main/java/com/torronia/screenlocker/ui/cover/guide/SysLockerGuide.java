/*
 * Overlay guide that asks users with an app password on a secure device to open the system lock
 * settings. shouldShow limits it by a show count and a 72-hour gap, both read from LockerConfig,
 * and release records each show there. createLayout builds one DisableSysLockerLayoutBase and
 * registers this object as its action listener. Both the listener's dismiss and unlocker event 8
 * end the guide through GuideController.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.content.Context;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.views.cover_guide.BaseGuideLayout;
import com.torronia.screenlocker.ui.views.cover_guide.DisableSysLockerLayoutBase;
import com.torronia.screenlocker.utils.ActivityHelper;

public class SysLockerGuide implements OverlayGuide, BaseGuideLayout.GuideActionListener {

    /**
     * Uses the application context, so opening the settings does not depend on the layout's
     * context.
     */
    private Context appContext = PGApp.getContext();
    private DisableSysLockerLayoutBase layout;

    public SysLockerGuide() {
    }

    @Override
    public View createLayout(View container) {
        if (layout == null) {
            layout = new DisableSysLockerLayoutBase(container.getContext());
        }
        layout.setClickListener(this);
        return layout;
    }

    @Override
    public boolean shouldShow() {
        boolean shouldShow = false;
        if(LockerConfig.hadPassword() && ActivityHelper.isDeviceSecure()) {
            if(LockerConfig.getSysLockerGuideShowTime() <= 3) {
                long lastShowTime = LockerConfig.getSysLockerGuideShowDate();
                long curTime = System.currentTimeMillis();
                if(curTime - lastShowTime >= 72 * 60 * 60 * 1000) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    @Override
    public int getGuideId() {
        return 101;
    }

    @Override
    public void onDisplay() {
        UnlockManager.getInstance().onTrigger((byte) 8);
        if (!LockerConfig.hadPassword()) {
            ActivityHelper.openLockSettings(appContext);
        }
    }

    @Override
    public void onDismiss() {
        GuideController.getInstance().dismissCurrentGuide();
    }

    @Override
    public void onEvent(int event) {
        if (event == 8) {
            GuideController.getInstance().dismissCurrentGuide();
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    ActivityHelper.openLockSettings(appContext);
                }
            });
        }
    }

    @Override
    public void release() {
        LockerConfig.cumulativeSysLockerGuideShowTime();
        LockerConfig.cumulativeSysLockerGuideShowDate();
        LockerConfig.cumulativetGuideLastShowTime();
        layout = null;
    }
}
