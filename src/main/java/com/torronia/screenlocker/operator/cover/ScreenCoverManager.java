/*
 * Single entry point that shows, unlocks and destroys the lock cover, driving one
 * ScreenCoverWidget built from the application context on first use. showCover builds the cover
 * window if needed, then either readies it for unlocking and starts MonitorManager, or hides it
 * and stops monitoring. unlockCover hides the view, records the unlock time, resumes the app
 * locker and counts the unlock. Callers pass a byte type that selects these branches. It also
 * reports which guide or plugin is currently in front of the cover.
 */
package com.torronia.screenlocker.operator.cover;

import android.content.Intent;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.monitor.base.MonitorManager;
import com.torronia.screenlocker.operator.AppLockerManager;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.cover.DismissActivity;
import com.torronia.screenlocker.ui.cover.CoverSettingBgPlugin;
import com.torronia.screenlocker.ui.cover.guide.CoverDialogGuideManager;
import com.torronia.screenlocker.ui.cover.guide.CoverMessageManager;
import com.torronia.screenlocker.ui.cover.guide.CoverSwipeGuideManager;

/**
 * 锁屏显隐管理类
 */

public class ScreenCoverManager {
    private long lastUnlockTime = 0;
    private ScreenCoverWidget coverWidget;
    private boolean refreshPending = false;

    private static class Holder {
        /**
         * Holder idiom: the instance, and with it the widget, is created on the first getInstance
         * call, with class loading making creation thread safe.
         */
        private static ScreenCoverManager instance = new ScreenCoverManager();
    }

    public static ScreenCoverManager getInstance() {
        return Holder.instance;
    }

    private ScreenCoverManager() {
        coverWidget = new ScreenCoverWidget(PGApp.getContext());
    }

    /**
     * 显示锁屏界面
     *
     * @param type
     */
    public void showCover(byte type) {
        // Zero marks the cover as shown again; getLastUnlockTime returns 0 until the next unlock.
        lastUnlockTime = 0;

        // A detached widget must first inflate and add its window in onStateChanged before
        // onSlideChanged can touch its views; an attached but hidden one needs only the slide
        // step, and a visible one is left as is.
        if (!coverWidget.isAttached()) {
            coverWidget.onStateChanged(type);
            coverWidget.onSlideChanged(type);
        } else if (!coverWidget.isShowing()) {
            coverWidget.onSlideChanged(type);
        }

        // Type 1 keeps the cover hidden and stops monitoring; every other type readies unlocking
        // and starts it.
        if (type != 1) {
            coverWidget.onUnlockChanged(type);
            MonitorManager.getInstance().start();
        } else {
            coverWidget.onCoverHidden(type);
            MonitorManager.getInstance().stop();
        }

        DismissActivity.startDismiss(PGApp.getContext());


        //通知关闭安全设置界面
        try {
            PGApp.getContext().sendBroadcast(new Intent("action_finish_security_activity"));
        } catch (Exception igore) {
        }
    }


    /**
     * 隐藏锁屏界面
     *
     * @param type
     */
    public void unlockCover(final byte type) {
        // Type 3 neither stamps the unlock time nor stops MonitorManager.
        if (type != 3) {
            lastUnlockTime = System.currentTimeMillis();
        }

        // Both steps run only on a visible cover: onCoverShown sets the view GONE and restores the
        // status bar, and onCoverHidden lets the theme react and stops fingerprint listening.
        if (coverWidget.isShowing()) {
            coverWidget.onCoverShown(type);
            coverWidget.onCoverHidden(type);
        }

        DismissActivity.sendHideBroadcast(PGApp.getContext());

        if (type != 3) {
            MonitorManager.getInstance().stop();
        }

        applyAppLockerOnUnlock(type);
        //累加解锁次数
        LockerConfig.cumulativeUnlockerTime();
    }

    private void applyAppLockerOnUnlock(byte type) {
        if (LockerConfig.getAppLockerStatus()) {
            // Types 11 and 24 resume the app locker monitor after 1 second on the background
            // thread, others at once; nothing happens while the app locker is off.
            if (type == 11 || type == 24) {
                //延迟1s执行
                BackgroundThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockerManager.getInstance().resumeMonitor();
                    }
                }, 1000);
            } else {
                AppLockerManager.getInstance().resumeMonitor();
            }
        }
    }

    public void destroyCover(byte type) {
        MonitorManager.getInstance().stop();
        coverWidget.onCoverClosed(type);
    }


    public long getLastUnlockTime() {
        return lastUnlockTime;
    }

    public boolean isCoverShowing() {
        return coverWidget != null && coverWidget.isShowing();
    }


    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        // Setting true also zeroes the stored last retrieve send time; setting false leaves it
        // unchanged.
        if (refreshPending) {
            //强制拉取
            LockerConfig.setLastRetrieveSendTime(0);
        }
        this.refreshPending = refreshPending;
    }

    /**
     * 尝试解锁，不一定能够解开，因为锁屏方式可能为密码，指纹等。
     */
    public void tryUnlockCover(byte type) {
        if (coverWidget != null) {
            coverWidget.tryUnlock(type);
        }
    }

    /**
     * Checks in a fixed order and returns the first match: dialog guide 1, swipe guide 3, message
     * view 2, background setting plugin 5, else 0.
     */
    public int getActiveCoverType() {
        //根据各引导/插件的显示状态确定当前的Cover类型
        if (CoverDialogGuideManager.getInstance().isGuideVisible()) {
            return 1;
        } else if (CoverSwipeGuideManager.getInstance().isShowing()) {
            return 3;
        } else if (CoverMessageManager.getInstance().isViewVisible()) {
            return 2;
        } else if (CoverSettingBgPlugin.getInstance().isViewAttached()) {
            return 5;
        }
        return 0;
    }

    public boolean isInputCoverShowing() {
        // True only while the dialog guide (1) or the swipe guide (3) is in front.
        int activeCoverId = getActiveCoverType();
        return activeCoverId == 1
                || activeCoverId == 3;
    }
}
