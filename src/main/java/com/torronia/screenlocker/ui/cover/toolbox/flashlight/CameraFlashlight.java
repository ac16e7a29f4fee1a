/*
 * Drives the flash through android.hardware.Camera: turning on opens the camera, sets flash mode
 * on and runs a preview with autofocus, and turning off releases it. The camera field and the on
 * flag are shared between the public calls and a Handler. Message 0 sets flash mode off 100 ms
 * after startFlashWithDelay. Message 1 completes the armRelease path by releasing the camera. Both
 * messages read the camera field when they run, not when they were sent.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Message;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.utils.ScreenUtils;

public class CameraFlashlight extends FlashlightBase implements AutoFocusCallback {
    private Camera camera;
    private boolean on = false;
    private Context context = null;
    /**
     * Runs on the looper of PGApp.getHandler(), so the delayed work happens on that thread rather
     * than on the caller's.
     */
    private Handler handler = new Handler(PGApp.getHandler().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by startFlashWithDelay; if turnOff has already cleared the camera before
                // the 100 ms elapse, nothing happens.
                case 0:
                    //关灯
                    if (camera != null) {
                        Parameters parameter = camera.getParameters();
                        parameter.setFlashMode(Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameter);
                    }
                    break;
                // Sent 100 ms after armRelease; it may be queued twice, and a later one finds the
                // camera already released and cleared, so it is dropped then.
                case 1:
                    if (camera == null) {
                        break;
                    }
                    // Finish the delayed shutdown and release the camera
                    camera.autoFocus(CameraFlashlight.this);
                    Parameters params = camera.getParameters();
                    params.setFlashMode(Parameters.FLASH_MODE_ON);
                    camera.setParameters(params);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    on = false;
                    break;

                default:
                    break;
            }
        }
    };

    public CameraFlashlight(Context context) {

        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isOn() {
        return on;
    }

    /**
     * Both paths leave camera open and on set to true. Any exception from the camera calls
     * propagates to toggle, which releases a partly opened camera.
     */
    public void turnOn() {
        if (ScreenUtils.isGtP1000() || ScreenUtils.isZteU985()) {
            startFlash();
        } else {
            startFlashWithDelay();
        }
    }

    private void startFlash() {
        // The start, stop and start preview sequence around setParameters applies the flash mode
        // while a preview is running.
        camera = Camera.open();
        Parameters cameraparameter = camera.getParameters();
        cameraparameter.setFlashMode(Parameters.FLASH_MODE_ON);
        camera.startPreview();
        camera.stopPreview();
        camera.setParameters(cameraparameter);
        camera.startPreview();
        camera.autoFocus(this);
        on = true;
    }

    private void startFlashWithDelay() {
        camera = Camera.open();
        Parameters cameraparameter = camera.getParameters();
        cameraparameter.setFlashMode(Parameters.FLASH_MODE_ON);
        camera.cancelAutoFocus();
        camera.startPreview();
        camera.stopPreview();
        camera.setParameters(cameraparameter);
        camera.startPreview();
        camera.autoFocus(this);
        // Queues message 0, which sets flash mode off 100 ms later if a camera is still open then.
        handler.sendEmptyMessageDelayed(0, 100);
        on = true;
    }

    /**
     * Does nothing if no camera is open. On the ScreenUtils.isGtS5830i path, release is deferred
     * through armRelease, so on stays true until message 1 runs.
     */
    public void turnOff() {
        if (camera != null) {
            if (ScreenUtils.isGtS5830i()) {
                armRelease();
            } else {
                camera.release();
                on = false;
                camera = null;
            }
        }
    }

    private void armRelease() {
        if (camera != null) {
            Parameters params = camera.getParameters();
            params.setFlashMode(Parameters.FLASH_MODE_ON);
            camera.setParameters(params);
            camera.cancelAutoFocus();
            camera.stopPreview();
            camera.startPreview();
            params.setFlashMode(Parameters.FLASH_MODE_ON);
            camera.setParameters(params);
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Always returns true. The callback hears the new state before the camera changes. On a failed
     * turn-on it is told false and the camera is released. Errors while turning off are swallowed,
     * and the wake lock is released either way.
     */
    @Override
    public boolean toggle(FlashlightCallback cb) {
        if (!isOn()) {
            try {
                if (cb != null) {
                    cb.onStateChanged(true);
                }
                turnOn();
                acquireWakeLock(context);
            } catch (Exception e) {
                if (cb != null) {
                    cb.onStateChanged(false);
                }
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                releaseWakeLock();
            }
        } else {
            try {
                if (cb != null) {
                    cb.onStateChanged(false);
                }
                turnOff();
            } catch (Exception e) {
            } finally {
                releaseWakeLock();
            }
        }
        return true;
    }

    /**
     * Required by AutoFocusCallback; autofocus results are ignored.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
