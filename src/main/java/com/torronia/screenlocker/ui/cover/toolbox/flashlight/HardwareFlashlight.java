/*
 * Switches the light through the service's setFlashlightEnabled method and tracks its state in a
 * local flag, which changes only when that call succeeds.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.os.IBinder;

/**
 * Uses the hidden hardware service (android.os.IHardwareService), reached by reflection;
 * isAvailable must succeed before turnOn or turnOff, which need the service set.
 */
public class HardwareFlashlight extends FlashlightBase{
	Object hardware;
	boolean on = false;
		
	@Override
	public boolean isAvailable() {			
		try {
			hardware = Class.forName("android.os.IHardwareService$Stub")
					.getMethod("asInterface", IBinder.class)
					.invoke(null, (IBinder) Class
					.forName("android.os.ServiceManager")
					.getMethod("getService", String.class)
					.invoke(null, "hardware"));
			// Switching off as a probe confirms that the method can be called; any failure,
			// including a missing class, makes isAvailable return false.
			setFlashlightEnabled(false);
			setFlashlightEnabled(false);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	private void setFlashlightEnabled(boolean enabled) throws Exception {
		hardware.getClass().getMethod("setFlashlightEnabled", boolean.class).invoke(hardware, enabled);
	}

	@Override
	public boolean isOn() {
		return on;
	}

	public void turnOn() {
		try {
			setFlashlightEnabled(true);
			on = true;
		} catch (Exception e) {
		}
	}

	public void turnOff() {
		try {
			setFlashlightEnabled(false);
			on = false;
		} catch (Exception e) {
		}
	}

	@Override
	public boolean toggle(FlashlightCallback cb) {
		try {
			boolean isOnStart = isOn();
			if (isOnStart) {
				this.turnOff();
				cb.onStateChanged(false);
			} else {
				this.turnOn();
				cb.onStateChanged(true);
			}
			// True only if the flag actually changed. A failed service call leaves it unchanged,
			// so the result is false, though the callback was already told the requested state. A
			// null callback throws and also yields false.
			return isOnStart != isOn();
		} catch (Exception e) {
		}
		return false;
	}
}
