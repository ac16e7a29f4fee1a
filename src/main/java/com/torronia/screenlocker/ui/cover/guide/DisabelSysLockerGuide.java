/*
 * Dialog guide for users with an app password and a system screen lock; its action opens the
 * system lock settings. It shows a limited number of times, spaced apart. shouldShow reads the
 * count and date that onClose advances, and the settings action first dismisses the guide through
 * CoverDialogGuideManager.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.content.Context;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.ui.views.cover_guide.BaseGuideLayout;
import com.torronia.screenlocker.ui.views.cover_guide.DisableSysLockerLayoutBase;
import com.torronia.screenlocker.utils.LockerUtils;

public class DisabelSysLockerGuide implements IGuide, BaseGuideLayout.GuideActionListener {
    private DisableSysLockerLayoutBase layout;
    private Context context = PGApp.getContext();

    @Override
    public View createView(View contentView) {
        if (layout == null) {
            layout = new DisableSysLockerLayoutBase(contentView.getContext());
        }
        // The listener is set on every call, including when an existing layout is reused.
        layout.setClickListener(this);
        return layout;
    }

    @Override
    public boolean shouldShow() {
        if (!LockerConfig.hadPassword()) return false;
        if (!LockerUtils.hasScreenLock()) return false;
        // Only a count above 3 blocks the guide, so a count of exactly 3 still passes.
        if (LockerConfig.getSysLockerGuideShowTime() > 3)
            return false;
        long date = LockerConfig.getSysLockerGuideShowDate();
        long current = System.currentTimeMillis();
        // at least three days since the guide was last shown
        return current - date >= 259200000L;
    }

    @Override
    public void onAction(int actionId) {
        if (actionId == 8) {
            CoverDialogGuideManager.getInstance().dismissCurrentGuide();
            // Settings open on the background thread after the guide is dismissed on the calling
            // thread.
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    LockerUtils.openLockSettings(context);
                }
            });
        }
    }

    @Override
    public void onClose() {
        LockerConfig.cumulativeSysLockerGuideShowTime();
        LockerConfig.cumulativeSysLockerGuideShowDate();
        LockerConfig.cumulativetGuideLastShowTime();
        // Dropping the layout makes the next createView build a fresh one.
        layout = null;
    }

    @Override
    public int getPriority() {
        return 101;
    }

    @Override
    public void onDisplay() {
        ScreenCoverManager.getInstance().tryUnlockCover((byte) 8);
        // Without an app password, settings open right after the unlock request.
        if (!LockerConfig.hadPassword()) {
            LockerUtils.openLockSettings(context);
        }
    }

    @Override
    public void onDismiss() {
        CoverDialogGuideManager.getInstance().dismissCurrentGuide();
    }
}
