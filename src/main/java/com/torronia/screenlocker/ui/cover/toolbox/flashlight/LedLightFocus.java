/*
 * Drives the flash LED through the legacy android.hardware.Camera API by opening the camera,
 * setting flash mode "on", cycling the preview and starting autofocus. toggle chooses between
 * turning on and turning off, and calls the inherited onLightOn and onLightOff hooks. The camera
 * and lightOn fields are shared between the caller's thread and a Handler that runs on the looper
 * of PGApp.getWorkerThread(). Both delayed paths queue a message 100 ms ahead, and that message
 * later touches the same camera.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.utils.DeviceUtils;

public class LedLightFocus extends LedLightBase implements Camera.AutoFocusCallback {

    /**
     * Non-null only between a successful Camera.open and the matching release, so every use,
     * including in the handler, checks for null first.
     */
    private Camera camera;
    /**
     * Set true by both turn-on paths; cleared by turnOff, by the failure branch of toggle, or by
     * handler message 1.
     */
    private boolean lightOn = false;
    private Context context = null;

    public LedLightFocus(Context context) {
        this.context = context;
    }


    @Override
    public boolean isAvailable() {
        // Reports available without probing for a camera, so any failure only shows up when toggle
        // opens it.
        return true;
    }

    @Override
    public boolean isOn() {
        return lightOn;
    }

    @Override
    public boolean toggle(OpenLightCallback callback) {
        if (!isOn()) {
            // The callback is told "on" before the camera is opened, so the catch below sends a
            // second onStateChanged(false) to undo that report.
            try {
                if (callback != null) {
                    callback.onStateChanged(true);
                }
                turnOn();
                onLightOn(context);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onStateChanged(false);
                }
                // Releases a camera left open by a partial turnOn so the next attempt opens it
                // again from scratch.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                lightOn = false;
                onLightOff();
            }
        } else {
            try {
                if (callback != null) {
                    callback.onStateChanged(false);
                }
                turnOff();
            } catch (Exception e) {
            } finally {
                // onLightOff runs in finally, so it fires even when turnOff throws, whose
                // exception is swallowed.
                onLightOff();
            }
        }
        // Returns true in every branch, including after a failed switch-on.
        return true;
    }


    public void turnOn() {
        // Devices matched by these two DeviceUtils checks skip the delayed variant and its
        // follow-up message 0.
        if(DeviceUtils.isGtP1000() || DeviceUtils.isZteU985()){
            turnOnTorch();

        }else{
            turnOnTorchDelayed();

        }

    }

    /**手电筒延迟关闭**/
    private Handler handler = new Handler(PGApp.getWorkerThread().getLooper()){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Queued by turnOnTorchDelayed 100 ms after flash mode "on" was applied; it
                // changes only the flash mode, leaving the camera open and lightOn true.
                case 0:
                    if (camera == null) {
                        return;
                    }
                    Camera.Parameters parameters11 = camera.getParameters();
                    parameters11.setFlashMode("off");
                    camera.setParameters(parameters11);
                    break;
                case 1:
                    // Message 1 may be queued twice; a later one finds the camera already released
                    // and cleared, so it is dropped then.
                    if (camera == null) {
                        return;
                    }
                    // Runs one more autofocus and reapplies "on" before stopping and releasing; on
                    // the delayed path lightOn only becomes false here, so isOn still reports true
                    // for about 100 ms after turnOff.
                    camera.autoFocus(LedLightFocus.this);
                    Camera.Parameters  parameters = camera.getParameters();
                    parameters.setFlashMode("on");
                    camera.setParameters(parameters);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    lightOn = false;
                    break;
                default:
                    break;
            }
        }
    };

    private void turnOnTorch(){
        // Any exception from open or the parameter calls propagates to the catch in toggle, which
        // releases the camera.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        // The preview is started and stopped once before the parameters are applied, then
        // restarted and autofocus is run with this as the callback.
        camera.startPreview();
        camera.stopPreview();
        camera.setParameters(parameters);
        camera.startPreview();
        camera.autoFocus(this);
        lightOn = true;
    }

    /**
     * 开启的手电筒延迟关闭
     */
    private void turnOnTorchDelayed() {
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        // Unlike turnOnTorch, any pending autofocus is cancelled first; the rest matches it until
        // message 0 is queued.
        camera.cancelAutoFocus();
        camera.startPreview();
        camera.stopPreview();
        camera.setParameters(parameters);
        camera.startPreview();
        camera.autoFocus(this);
        handler.sendEmptyMessageDelayed(0,100);
        lightOn = true;
    }

    public void turnOff() {
        // Does nothing when no camera is held; for the device matched by isGtS5830i the release
        // and the lightOn reset are left to handler message 1.
        if (camera != null) {
            if (DeviceUtils.isGtS5830i()) {
                releaseTorchDelayed();
            } else {
                camera.release();
                lightOn = false;
                camera = null;
            }
        }
    }

    private void releaseTorchDelayed() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
            camera.cancelAutoFocus();
            camera.stopPreview();
            camera.startPreview();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
            // The camera stays open until message 1 runs about 100 ms later.
            handler.sendEmptyMessageDelayed(1,100);
        }
    }

    /**
     * Empty: the class implements the callback only so it can pass itself to autoFocus, and the
     * focus result is ignored.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }
}
