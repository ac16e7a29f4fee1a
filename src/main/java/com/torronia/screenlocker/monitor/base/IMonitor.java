/*
 * A monitor reports whether a component needs unlocking, and gives its name.
 */
package com.torronia.screenlocker.monitor.base;

import android.content.ComponentName;

public interface IMonitor {
    boolean needsUnlock(ComponentName component);

    String getName();
}
