/*
 * Reports on each check whether the foreground component shares a package with the stored
 * component, dispatching event type 9 with that boolean as payload before returning it.
 */
package com.torronia.screenlocker.monitor2;

import android.content.ComponentName;
import android.text.TextUtils;

import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.monitor.BaseMonitor;

/**
 * 相机页面监控
 */
public class CameraMonitor extends BaseMonitor {

  private CameraMonitor() {
  }

  private static CameraMonitor instance;

  public static CameraMonitor getInstance() {
    if (instance == null) {
      synchronized (CameraMonitor.class) {
        if (instance == null) {
          instance = new CameraMonitor();
        }
      }
    }
    return instance;
  }

  /**
   * The event goes out for matches and non-matches alike, so listeners also learn when the package
   * is no longer on top; each listener runs according to its mode in EventDispatcher.
   */
  @Override
  public boolean matchesTarget(ComponentName componentName) {
    boolean samePackage = isSamePackage(component, componentName);
    // camera monitor event
    Event event = new Event(9);
    event.payload = samePackage;
    EventDispatcher.getInstance().dispatch(event);
    return samePackage;
  }

  @Override
  public String getMonitorName() {
    return "CameraMonitor";
  }
  /**
   * 两个ComponentName 是否有相同的包名
   *
   * @param name1 第一个参数ComponentName
   * @param name2 第二个参数ComponentName
   * @return 返回比较结果true：相同，false：不相同
   */
  private boolean isSamePackage(ComponentName name1, ComponentName name2) {
    // Package names compare ignoring case; a null component or an empty package never matches.
    if (name1 != null && name2 != null) {
      return !TextUtils.isEmpty(name1.getPackageName()) && !TextUtils
          .isEmpty(name2.getPackageName())
          && name1.getPackageName()
          .equalsIgnoreCase(name2.getPackageName());
    } else {
      return false;
    }
  }
}
