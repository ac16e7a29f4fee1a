/*
 * Gives each Monitor a target ComponentName, set through setComponent, plus the application
 * Context captured when the monitor is created. matchesTarget is left to subclasses.
 */
package com.torronia.screenlocker.monitor;

import android.content.ComponentName;
import android.content.Context;

import com.torronia.screenlocker.PGApp;

public abstract class BaseMonitor implements Monitor {

	protected ComponentName component;
	protected Context context = PGApp.getContext();

	public void setComponent(ComponentName component) {
		this.component = component;
	}
}
