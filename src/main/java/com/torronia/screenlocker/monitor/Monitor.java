/*
 * Contract for a monitor that names itself and reports whether a given foreground component is its
 * target.
 */
package com.torronia.screenlocker.monitor;

import android.content.ComponentName;

public interface Monitor {

	String getMonitorName();

	boolean matchesTarget(ComponentName curComponent);
}
