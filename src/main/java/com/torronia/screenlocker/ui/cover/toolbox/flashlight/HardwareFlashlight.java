package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.os.IBinder;
import android.os.IHardwareService;
import android.os.RemoteException;

/**
 * Uses the hidden hardware service found by reflection; isAvailable must succeed before turnOn or
 * turnOff, which need the service set.
 */
public class HardwareFlashlight extends FlashlightBase{
	IHardwareService hardware;
	boolean on = false;
		
	@Override
	public boolean isAvailable() {			
		// Any failure in lookup or the probe call means unavailable; the probe also leaves the
		// light off.
		try {
			hardware = IHardwareService.Stub.asInterface((IBinder) Class
					.forName("android.os.ServiceManager")
					.getMethod("getService", String.class)
					.invoke(null, "hardware"));
			hardware.setFlashlightEnabled(false);
			hardware.setFlashlightEnabled(false);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isOn() {
		return on;
	}

	public void turnOn() {
		try {
			hardware.setFlashlightEnabled(true);
			on = true;
		} catch (RemoteException e) {
		}
	}

	public void turnOff() {
		try {
			hardware.setFlashlightEnabled(false);
			on = false;
		} catch (RemoteException e) {
		}
	}

	/**
	 * Returns true only when the state really changed; a null callback throws after switching and
	 * yields false.
	 */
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
			return isOnStart != isOn();
		} catch (Exception e) {
		}
		return false;
	}
}
