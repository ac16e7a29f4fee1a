/*
 * Switches the flash through the "hardware" system service, looked up by reflection on
 * android.os.ServiceManager and wrapped as an IHardwareService. isAvailable must run before the
 * other methods, because it is the only place that fills hardwareService. turnOn, turnOff and
 * toggle all use that field, and lightOn mirrors the last call that did not throw.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.os.IBinder;
import android.os.IHardwareService;
import android.os.RemoteException;

import java.lang.reflect.Method;

public class LedLightServiceManager extends LedLightBase {

    IHardwareService hardwareService;
    boolean lightOn = false;

    @Override
    public boolean isAvailable() {
        // Any failure in the lookup or the calls counts as unavailable, including a missing class,
        // method or service, or a RemoteException; the probe itself switches the flash off.
        try {
            Class<?> c = Class.forName("android.os.ServiceManager");
            Method method = c.getMethod("getService", String.class);
            hardwareService = IHardwareService.Stub.asInterface((IBinder) method.invoke(null, "hardware"));
            hardwareService.setFlashlightEnabled(false);
            hardwareService.setFlashlightEnabled(false);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean isOn() {
        return this.lightOn;
    }

    public void turnOn() {
        try {
            this.hardwareService.setFlashlightEnabled(true);
            // Set only after the remote call returns, so a RemoteException leaves lightOn
            // unchanged.
            this.lightOn = true;
        } catch (RemoteException e) {
        }

    }

    public void turnOff() {
        try {
            this.hardwareService.setFlashlightEnabled(false);
            this.lightOn = false;
        } catch (RemoteException e) {
        }

    }

    @Override
    public boolean toggle(OpenLightCallback callback) {
        try {
            boolean beforeState = isOn();
            if (beforeState) {
                turnOff();
                callback.onStateChanged(false);
            } else {
                turnOn();
                callback.onStateChanged(true);
            }
            boolean afterState = isOn();
            // Returns whether the state actually changed; for example, from off a successful
            // turnOn gives false then true, so it returns true, while a swallowed RemoteException
            // leaves both states equal and returns false.
            return beforeState != afterState;
        } catch (Exception e) {
            return false;
        }
    }
}
