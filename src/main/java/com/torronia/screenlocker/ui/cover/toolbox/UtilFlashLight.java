/*
 * Toggles the flashlight and reports its state to the listener, choosing one backend at
 * construction. It uses LedLightManager when isLedSupported succeeds, and otherwise the legacy
 * Camera torch in CameraFlashLight. Both backends report through the same OpenLightCallback, which
 * forwards success to onFlashLightChanged and failure to onFlashLightFailed. getFlashState gives 1
 * for on and 0 for off, and -1 when the LED manager no longer reports support.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

import android.content.Context;
import android.hardware.Camera;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.ui.cover.toolbox.flashlight.LedLightBase;
import com.torronia.screenlocker.ui.cover.toolbox.flashlight.LedLightManager;

public class UtilFlashLight extends BaseShortcut {

    private LedLightManager ledManager;
    private CameraFlashLight cameraFlashLight;

    public UtilFlashLight(Context context) {
        if (isLedSupported()) {
            ledManager = LedLightManager.getInstance(context);
        } else {
            cameraFlashLight = new CameraFlashLight();
        }
    }

    /**
     * 判断是否支持硬件flash on
     */
    public static boolean isLedSupported() {
        // Any throwable from the manager lookup counts as unsupported, so the camera backend is
        // used instead.
        boolean isSupported;
        try {
            isSupported = LedLightManager.getInstance(PGApp.getContext()).isSupported();
        } catch (Throwable e) {
            e.printStackTrace();
            isSupported = false;
        }

        return isSupported;
    }

    public boolean isOn() {
        return getFlashState() == 1;
    }

    /**
     * The constructor sets exactly one backend, so a null cameraFlashLight means ledManager is
     * present.
     */
    public int getFlashState() {
        if (cameraFlashLight != null) {
            return cameraFlashLight.isOn() ? 1 : 0;
        } else if (ledManager.isSupported()) {
            return ledManager.isLightOn() ? 1 : 0;
        }

        // flash not supported
        return -1;
    }

    private LedLightBase.OpenLightCallback lightCallback = new LedLightBase.OpenLightCallback() {

        @Override
        public void onLightFailed() {
            if (statusListener != null) {
                statusListener.onFlashLightFailed();
            }
        }

        @Override
        public void onLightStateChanged(boolean isOn) {
            if (statusListener != null) {
                statusListener.onFlashLightChanged(isOn);
            }
        }
    };

    /**
     * Exceptions thrown by either backend are logged and swallowed here, so no callback fires for
     * them.
     */
    public void toggleFlashLight() {
        try {
            if (cameraFlashLight == null) {
                ledManager.toggleLight(lightCallback);
            } else {
                cameraFlashLight.dispatchState(lightCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CameraFlashLight {
        private Camera camera;
        private boolean torchOn;

        /**
         * torchOn is read after the toggle, so the callback receives the new state.
         */
        void dispatchState(LedLightBase.OpenLightCallback callback) {
            boolean toggled = toggleTorch();
            if (toggled) {
                callback.onLightStateChanged(torchOn);
            } else {
                callback.onLightFailed();
            }
        }

        /**
         * Opens the camera lazily and keeps it open while the torch is lit; turning the torch off
         * releases it. On failure the camera is released only if the torch was off, so a lit torch
         * keeps its camera. Returns whether the switch succeeded.
         */
        public boolean toggleTorch() {
            try {
                if (camera == null)
                    camera = Camera.open();

                if (torchOn) {
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);

                    torchOn = false;

                    camera.release();
                    camera = null;
                } else {
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(p);

                    torchOn = true;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (!torchOn && camera != null) {
                    camera.release();
                    camera = null;
                }
                return false;
            }
        }

        public boolean isOn() {
            return torchOn;
        }
    }
}
