/*
 * Owns the single CoverPresenter and steps it through its lifecycle. unlockSucceed shows the
 * cover, building it when detached. unlockFinished hides and pauses a visible cover after a
 * correct key or a skip, and onScreenOff tears it down. Around these calls it starts or stops
 * MonitorManager, records the last unlock time, and refreshes the app locker. It also reports
 * which guide overlay is visible, with a fixed priority.
 */
package com.torronia.screenlocker.lockcontrol;

import android.content.Intent;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.monitor.MonitorManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.control.AppLockerManager;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.cover.DismissActivity;
import com.torronia.screenlocker.ui.cover.CoverSettingView;
import com.torronia.screenlocker.ui.cover.guide.GuideController;
import com.torronia.screenlocker.ui.cover.guide.GuideListController;
import com.torronia.screenlocker.ui.cover.guide.MessageGuideController;

public class UnlockManager {

    /**
     * Zeroed when the cover is shown, and set to the current time by unlockFinished for any reason
     * but 3.
     */
    private long lastUnlockTime = 0;

    /**
     * Read and cleared by CoverPresenter's correct-key path, which then opens the password setting
     * page.
     */
    private boolean forceRetrieve = false;
    private CoverPresenter coverPresenter;

    private UnlockManager() {
        // The presenter is built once, with the application context, when the holder class creates
        // the singleton.
        coverPresenter = new CoverPresenter(PGApp.getContext());
    }

    public static UnlockManager getInstance() {
        return SingletonHolder.instance;
    }

    public void unlockSucceed(byte reason) {
        lastUnlockTime = 0;
        // A detached presenter is created and shown. An attached but hidden one is only shown, and
        // a visible one is left as it is.
        if (!coverPresenter.isAttached()) {
            coverPresenter.onCreate(reason);
            coverPresenter.onShow(reason);
        } else {
            if (!coverPresenter.isShowing()) {
                coverPresenter.onShow(reason);
            }
        }

        // Reason 1 pauses the cover and stops the monitor. Every other reason resumes it and
        // starts the monitor.
        if (reason != 1) {
            coverPresenter.onResume(reason);
            MonitorManager.getInstance().start();
        } else {
            coverPresenter.onPause(reason);
            MonitorManager.getInstance().stop();
        }

        DismissActivity.startDismiss(PGApp.getContext());

        // Failures of this broadcast are ignored, so they cannot interrupt showing the cover.
        try {
            PGApp.getContext().sendBroadcast(new Intent("action_finish_security_activity"));
        } catch (Exception e) {

        }
    }

    public void unlockFinished(byte reason) {
        if (reason != 3) {
            lastUnlockTime = System.currentTimeMillis();
        }

        // Only a visible cover is hidden and paused, so a repeated call still sends the hide
        // broadcast and refreshes the app locker.
        if (coverPresenter.isShowing()) {
            coverPresenter.onHide(reason);
            coverPresenter.onPause(reason);
        }
        DismissActivity.sendHideBroadcast(PGApp.getContext());
        // Reason 3 leaves the monitor running and does not update lastUnlockTime.
        if (reason != 3) {
            MonitorManager.getInstance().stop();
        }

        notifyAppLocker(reason);
        LockerConfig.cumulativeUnlockerTime();
    }

    private void notifyAppLocker(byte reason) {
        if (LockerConfig.getAppLockerStatus()) {
            // For reasons 11 and 24 the refresh waits 1 second on the background thread; the other
            // reasons refresh at once. The refresh pauses the monitor, which then watches again
            // from the unlock on, as ScreenCoverManager's unlock did.
            if (reason == 11 || reason == 24) {
                BackgroundThread.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockerManager.getInstance().resetLockState();
                        AppLockerManager.getInstance().resume();
                    }
                }, 1000);
            } else {
                AppLockerManager.getInstance().resetLockState();
                AppLockerManager.getInstance().resume();
            }
        }
    }

    public void onScreenOff(byte reason) {
        // onDestroy removes the cover view, so the next unlockSucceed rebuilds it from scratch.
        MonitorManager.getInstance().stop();
        coverPresenter.onDestroy(reason);
    }


    public long getLastUnlockTime() {
        return lastUnlockTime;
    }

    public boolean isCoverVisible() {
        return coverPresenter != null && coverPresenter.isShowing();
    }

    /**
     * The JVM creates the instance when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        private static UnlockManager instance = new UnlockManager();
    }

    public boolean isForceRetrieve() {
        return forceRetrieve;
    }

    public void setForceRetrieve(boolean forceRetrieve) {
        // Turning the flag on also resets the last retrieve send time to 0; turning it off leaves
        // that time alone.
        if (forceRetrieve) {
            LockerConfig.setLastRetrieveSendTime(0);
        }
        this.forceRetrieve = forceRetrieve;
    }

    public void onTrigger(byte reason) {
        if (coverPresenter != null) {
            // The result of tryVerifyPassword is not used here.
            coverPresenter.tryVerifyPassword(reason);
        }
    }

    /**
     * The checks run in a fixed order and the first match wins. Example: a visible guide together
     * with the setting view gives 1, not 5.
     */
    public int getGuideState() {
        if (GuideController.getInstance().hasVisibleGuide()) {
            return 1;
        }
        if (GuideListController.getInstance().isShowing()) {
            return 3;
        }
        if (MessageGuideController.getInstance().isShowing()) {
            return 2;
        }

        if (CoverSettingView.getInstance().isShowing()) {
            return 5;
        }
        return 0;
    }

    public boolean isGuideShowing() {
        int status = getGuideState();
        // Only states 1 and 3 count; the message guide (2) and the setting view (5) do not.
        return status == 1 || status == 3;
    }
}
