/*
 * Enforces per-app locks. A Timer task polls the top component every 200 ms, decides whether it is
 * a locked app, or the camera while the lock screen is up, and sends message 1 or 2 to a handler
 * on PGApp's looper, which shows or hides the cover through AppLockerManager. Unlocked lockers
 * stay in unlockedLockers until cleared, until stopMonitoring or refreshLockers drops them, or,
 * for lockerOpportunity 1, until the configured delay passes with another app on top. Wrong inputs
 * count toward the camera cover and toward lockouts reported through LockCallback.
 */
package com.torronia.screenlocker.monitor2;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.control.AppLockerManager;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.cover.CameraCover;
import com.torronia.screenlocker.ui.cover.CameraSwipeController;
import com.torronia.screenlocker.ui.cover.theme.view.password.fingerprint.FingerprintAuth;
import com.torronia.screenlocker.ui.cover.util.CoverComponentUtils;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppLockManager {

  private static AppLockManager instance;
  private final Object lock = new Object();

  /**
   * Locks on LockCheckTask.class; any one class object serves as long as every creator uses the
   * same one.
   */
  public static AppLockManager getInstance() {
    if (instance == null) {
      synchronized (LockCheckTask.class) {
        if (instance == null) {
          instance = new AppLockManager();
        }
      }
    }
    return instance;
  }

  /**
   * Replaced by refreshLockers, startMonitoring and stopMonitoring. The timer thread reads it
   * without the lock.
   */
  List<AppLockerBean> lockers;
  /**
   * current locker that activating
   */
  AppLockerBean currentLocker;
  /**
   * package recently in foreground
   */
  String foregroundPackage;

  /**
   * 锁myLockerScreen是否处于启动状态
   */
  boolean lockScreenActive;

  /**
   * package that unlocked
   */
  HashSet<AppLockerBean> unlockedLockers = new HashSet<>();


  /**
   * Wrong entries since the last reset; compared with the configured error count for the camera
   * cover and with 2 or 4 for lockout.
   */
  int wrongAttempts = 0;


  /**
   * Built on the looper of PGApp's handler so the cover is shown and hidden there instead of on
   * the Timer thread.
   */
  LockHandler handler = new LockHandler(PGApp.getHandler().getLooper());

  /**
   * timerRunning keeps startMonitoring from scheduling a second Timer; monitorPaused makes ticks
   * skip their check while the Timer keeps running.
   */
  boolean timerRunning = false;
  boolean monitorPaused = false;
  Timer timer;
  LockCheckTask timerTask;
  /**
   * Lockouts since the last full reset; each one lengthens the next.
   */
  int lockoutCount = 0;
  private LockCallback callback;

  private Context context = PGApp.getContext();

  private AppLockManager() {
  }

  /**
   * Does nothing until lockers has been loaded, even if unlockedLockers already holds entries.
   */
  public void clearUnlocked() {

    if (lockers != null) {
      synchronized (lock) {
        unlockedLockers.clear();
      }
    }
  }

  /**
   * Marks every locker whose package equals the name; empty names or an unloaded list are ignored.
   */
  public void unlockPackage(String packageName) {
    if (lockers != null && !TextUtils.isEmpty(packageName)) {
      synchronized (lock) {
        for (AppLockerBean locker : lockers) {
          if (TextUtils.equals(packageName, locker.getPgkName())) {
            unlockedLockers.add(locker);
          }
        }
      }
    }
  }

  /**
   * wrongAttempts always returns to 0; lockoutCount only when asked, so lockouts keep growing
   * until a full reset such as unlockCurrent.
   */
  public  void resetCounters(boolean includeLockout) {
    wrongAttempts = 0;
    if (includeLockout) {
      lockoutCount = 0;
    }
  }

  /**
   * Also clears both counters and cancels fingerprint listening, all under the lock the timer task
   * uses for relocking.
   */
  public void unlockCurrent() {
    synchronized (lock) {
      if (currentLocker != null) {
        unlockedLockers.add(currentLocker);
      }
      resetCounters(true);
      FingerprintAuth.getInstance().cancel();
    }

  }

  public void setLockScreenActive(boolean state) {
    lockScreenActive = state;
  }

  /**
   * Reloads lockers from AppLockerDao and reconciles the unlocked set: entries missing from the
   * new list are dropped and the rest take the new lockerOpportunity. Membership uses
   * AppLockerBean equality through contains and indexOf.
   */
  public void refreshLockers() {
    synchronized (lock) {
      lockers = AppLockerDao.getInstance().getAllAppLockerBean();
      List<AppLockerBean> outdated = null;
      for (AppLockerBean unLockedLocker : unlockedLockers) {
        if (!lockers.contains(unLockedLocker)) {
          if (outdated == null)
            outdated = new ArrayList<>();

          outdated.add(unLockedLocker);
        } else {
          int index = lockers.indexOf(unLockedLocker);
          if (index != -1)
            unLockedLocker.setLockerOpportunity(lockers.get(index).getLockerOpportunity());
        }
      }

      // Removal waits until after the loop because changing a HashSet while iterating it throws
      // ConcurrentModificationException.
      if (outdated != null && outdated.size() > 0)
        unlockedLockers.removeAll(outdated);
    }
  }

  /**
   * Unlocks only the first locker matching the last foreground package the timer task recorded,
   * which never is this app's own package.
   */
  public void unlockForegroundPackage() {
    synchronized (lock) {
      if (lockers != null) {
        for (AppLockerBean locker : lockers) {
          if (TextUtils.equals(locker.getPgkName(), foregroundPackage)) {
            unlockedLockers.add(locker);
            return;
          }
        }
      }
    }
  }

  public void resumeMonitoring() {
    monitorPaused = false;
  }

  public void pauseMonitoring() {
    monitorPaused = true;
  }

  /**
   * First check runs 500 ms after scheduling, then every 200 ms. A second call reloads lockers
   * without creating another Timer.
   */
  public void startMonitoring() {
    if (!timerRunning) {
      timerTask = new LockCheckTask();
      timer = new Timer();
      timer.schedule(timerTask, 500, 200);
      timerRunning = true;
    }
    lockers = AppLockerDao.getInstance().getAllAppLockerBean();


  }

  /**
   * Only acts while running. Emptying unlockedLockers means every app locks again after a restart;
   * lockers becomes an empty list rather than null, so null-guarded loops just iterate over
   * nothing.
   */
  public void stopMonitoring() {
    if (timerRunning) {
      timer.cancel();
      timer.purge();
      timer = null;
      timerRunning = false;
      synchronized (lock) {
        if (unlockedLockers != null)
          unlockedLockers.clear();
        if (lockers != null)
          lockers = new ArrayList<>();
      }
    }

  }


  /**
   * what 1 shows the cover and what 2 hides it; other codes are ignored.
   */
  class LockHandler extends Handler {

    public LockHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg != null) {
        switch (msg.what) {
          case 1:
            AppLockerManager.getInstance().showCover();
            break;
          case 2:
            AppLockerManager.getInstance().hideCover();
            break;
        }
      }
    }
  }


  public AppLockerBean getCurrentLocker() {
    return currentLocker;
  }

  /**
   * Counts the attempt, then checks the camera threshold before the lockout threshold.
   */
  public void onWrongInput() {
    wrongAttempts++;
    checkCameraLock();
    checkLockout();
  }

  /**
   * Uses >=, so with a configured count of 3 the camera is shown on attempt 3 and again on each
   * later one until the counter resets; needs a current locker and the camera setting on.
   */
  public void checkCameraLock() {
    if (currentLocker != null && LockerConfig.getApplockerCameraStatus()) {
      if (wrongAttempts >= LockerConfig.getAppLockerInputErrorCount()) {
        CameraCover.getInstance(context).showCamera(currentLocker.getPgkName());
      }
    }
  }

  public void dismissCameraCover() {
    CameraCover.getInstance(context).showIntruderPicture();
  }

  /**
   * With the lock-stop setting on, the third wrong attempt (3 > 2) starts a lockout; otherwise the
   * fifth (5 > 4).
   */
  public void checkLockout() {
    if (LockerConfig.getLockStop()) {
      if(wrongAttempts > 2){
        startLockoutTimer();
      }
    } else {
      if(wrongAttempts > 4){
        startLockoutTimer();
      }
    }
  }

  /**
   * First lockout lasts 30 s; later ones last 180 s times (lockoutCount - 1), so the third lasts
   * 180000 * 2 = 360000 ms. Without a callback no start notice is sent and wrongAttempts is not
   * reset here.
   */
  private void startLockoutTimer() {
    long time;
    lockoutCount++;
    String string ;
    if (lockoutCount > 1) {
      string = ToastUtils.getStringSafe(R.string.lock_stop_text);
      time = 180 * 1000 * (lockoutCount - 1);
    } else {
      string = ToastUtils.getStringSafe(R.string.lock_stop_one_time);
      time = 30 * 1000;
    }

    if(callback != null){
      Analytics.getInstance().logEvent("AL_AppLocker", "AppLock", "Disable");
      callback.onLockoutStart(string);
      resetCounters(false);
    }
    // Reads callback when the delay ends, so whichever callback is set at that moment gets the end
    // notice and resets the attempt counter.
    PGApp.getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if(callback != null){
          callback.onLockoutEnd();
          resetCounters(false);
        }
      }
    }, time);
  }

  public void setCallback(LockCallback callback) {
    this.callback = callback;
  }

  public interface LockCallback {
    void onLockoutEnd();

    void onLockoutStart(String text);
  }

  /**
   * Runs on the Timer thread. The camera package is read once, when startMonitoring builds the
   * task.
   */
  class LockCheckTask extends TimerTask {
    private String coverPackage;

    LockCheckTask() {
      coverPackage = CameraSwipeController.getCameraPackageName(context);
    }

    /**
     * Sends 1 only when a lock is needed and the keypad is hidden, and 2 only when none is needed
     * and the keypad is showing, so repeated ticks don't resend the same request.
     */
    @Override
    public void run() {
      if (!monitorPaused) {
        if (shouldLockForeground()) {
          if (!AppLockerManager.getInstance().isKeyPadShowing()) {
            handler.sendEmptyMessage(1);
          }
        } else if (AppLockerManager.getInstance().isKeyPadShowing()) {
          handler.sendEmptyMessage(2);
        }
      }
    }

    /**
     * Returns true and sets currentLocker when the top app must be locked.
     */
    private boolean shouldLockForeground() {

      boolean result = false;
      ComponentName foregroundComponent = CoverComponentUtils.getTopComponent(context);
      if (foregroundComponent != null) {
        String pgkName = foregroundComponent.getPackageName();
        // Empty packages and this app's dismiss activity are skipped, leaving currentLocker and
        // foregroundPackage unchanged.
        if (!TextUtils.isEmpty(pgkName) &&
            !TextUtils.equals("com.torronia.screenlocker.cover.DismissActivity",
                foregroundComponent.getClassName())) {

          // Excludes this app's own package so foregroundPackage still names the app behind the
          // cover.
          if (!TextUtils.equals(pgkName, "com.torronia.screenlocker")) {
            foregroundPackage = pgkName;
          }

          if (lockScreenActive &&
              TextUtils.equals(pgkName, coverPackage)
          ) {
            if (LockerConfig.getScreenLockerCameraOpenStatus()) {
              if (LockerConfig.getAppLockerScreenOpenStatus()) {
                // A fresh bean with a fixed package key stands for the camera; it is found in
                // unlockedLockers only through AppLockerBean equality with an earlier copy.
                AppLockerBean locker = new AppLockerBean();
                locker.setPgkName("applocker_screen_camera");
                locker.setName(context.getString(R.string.app_locker_camera));
                locker.setSortLetters("A");

                if (!unlockedLockers.contains(locker)) {
                  result = true;
                  currentLocker = locker;

                }
              }
            }
          } else if (lockers != null) {
            for (AppLockerBean locker : lockers) {
              if (TextUtils.equals(pgkName, locker.getPgkName())) {
                // Being on top clears the relock clock so it restarts once the user leaves this
                // app.
                locker.setLastLockedTime(0);
                if (!unlockedLockers.contains(locker)) {
                  result = true;
                  currentLocker = locker;
                }
              } else if (locker.getLockerOpportunity() == 1) {

                // Relock for opportunity 1: with a 5 s delay, an unlocked locker first seen off
                // screen at time t is stamped t and leaves unlockedLockers on the first tick after
                // t + 5000 ms.
                synchronized (lock) {
                  if (unlockedLockers.contains(locker)) {
                    if (locker.getLastLockedTime() == 0)
                      locker.setLastLockedTime(System.currentTimeMillis());

                    if (System.currentTimeMillis() - locker.getLastLockedTime() >
                        LockerConfig.getApplockerDelayLock() * 1000) {
                      locker.setLastLockedTime(0);
                      unlockedLockers.remove(locker);
                    }
                  }
                }
              }
            }
            // A foreground app with no lock clears currentLocker; the camera branch leaves it as
            // it was.
            if (!result)
              currentLocker = null;
          }

        }
      }
      return result;
    }
  }
}
