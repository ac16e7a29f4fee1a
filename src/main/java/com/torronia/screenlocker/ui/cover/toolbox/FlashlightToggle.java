/*
 * Turns the flashlight on and off and reports the outcome to the toolbox listener. When
 * FlashlightDevice reports itself available, the constructor uses it; otherwise it builds a
 * LegacyFlashController that drives the torch through android.hardware.Camera. startListening
 * performs the toggle, and both paths report back through flashListener, which turns the outcome
 * into onFlashChanged or onFlashUnavailable.
 */
package com.torronia.screenlocker.ui.cover.toolbox;

import android.content.Context;
import android.hardware.Camera;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.ui.cover.toolbox.flashlight.FlashlightBase;
import com.torronia.screenlocker.ui.cover.toolbox.flashlight.FlashlightDevice;

public class FlashlightToggle extends ToolboxFeature {
    private FlashlightDevice camera;
    
    private LegacyFlashController legacyController;

    public FlashlightToggle(Context c) {

        if (isCameraAvailable()) {
            camera = FlashlightDevice.create(c);
        } else {
            legacyController = new LegacyFlashController();
        }
    }


    /**
     * Builds a separate device from the application context just for this check; any Throwable
     * from creating or querying it is logged and treated as unavailable.
     */
    public static boolean isCameraAvailable() {
        try {
            FlashlightDevice fd = FlashlightDevice.create(PGApp.getContext());
            return fd.isAvailable();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    public boolean isFlashOn() {
        return getState() == 1;
    }

    /**
     * Returns 1 for on, 0 for off and -1 when the device-based flashlight is not available; the
     * legacy path only ever yields 1 or 0.
     */
    public int getState() {

        if(legacyController != null) {
            return legacyController.isFlashOn() ? 1 : 0;
        }

        if (camera.isAvailable()) {
            return camera.isOn() ? 1 : 0;
        }
        return -1;
    }

    /**
     * Flips the flash state rather than only subscribing; the new state or an error arrives
     * through flashListener.
     */
    public void startListening() {
        try {

            if(legacyController == null) {
                camera.toggle(flashListener);
            }
            else {
                legacyController.notifyListener(flashListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FlashlightBase.FlashlightCallback flashListener = new FlashlightBase.FlashlightCallback() {

        @Override
        public void onStateChanged(boolean enabled) {
            if (listener != null) {
                listener.onFlashChanged(enabled);
            }
        }

        @Override
        public void onError() {
            if (listener != null) {
                listener.onFlashUnavailable();
            }
        }
    };

    class LegacyFlashController {

        private Camera camera;
        private boolean flashOn;

        /**
         * Toggles first, then reports the new state on success or onError on failure.
         */
        void notifyListener(FlashlightBase.FlashlightCallback callback) {
            if (toggleFlash()) {
                callback.onStateChanged(flashOn);
            } else {
                callback.onError();
            }
        }

        public boolean toggleFlash() {


            try {
                // The camera is opened on first use and kept open while the torch is on; turning
                // the torch off releases it and clears the field, so the next toggle opens it
                // again.
                if (camera == null) {
                    camera = Camera.open();
                }

                if (flashOn) {
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                    flashOn = false;
                    camera.release();
                    camera = null;

                } else {
                    Camera.Parameters p = camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(p);
                    flashOn = true;
                }
            } catch(Exception ee) {
                ee.printStackTrace();
                // If the torch was off, the camera opened for this attempt is released; if it was
                // on, the open camera is kept and the flag still reads on.
                if (!flashOn && camera != null) {
                    camera.release();
                    camera = null;
                }
                return false;
            }

            return true;
        }

        public boolean isFlashOn() {
            return flashOn;
        }
    }

}
