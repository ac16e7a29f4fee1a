package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.content.Context;

/**
 * The flashlight of this device: the first back end that works here, tried in order (the LED
 * file, the spotlight file, the hidden hardware service), else the camera torch.
 */
public class FlashlightDevice extends FlashlightBase {

    private FlashlightBase backend;

    public static FlashlightDevice create(Context context) {
        return new FlashlightDevice(context);
    }

    private FlashlightDevice(Context context) {
        FlashlightBase[] candidates = {new LedFileFlashlight(), new SpotlightFileFlashlight(), new HardwareFlashlight()};
        for (FlashlightBase candidate : candidates) {
            if (candidate.isAvailable()) {
                backend = candidate;
                return;
            }
        }
        backend = new CameraFlashlight(context);
    }

    @Override
    public boolean isAvailable() {
        return backend.isAvailable();
    }

    @Override
    public boolean isOn() {
        return backend.isOn();
    }

    @Override
    public boolean toggle(FlashlightCallback cb) {
        return backend.toggle(cb);
    }
}
