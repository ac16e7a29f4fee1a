package com.torronia.screenlocker.data.config.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.helper.StoragePaths;
import com.torronia.screenlocker.utils.FileUtils;

/**
 * Holds the camera the intruder photo is taken with (the front one where there is one) and the
 * folder the photos go to.
 */
public class CameraManager {

    private static Camera camera;

    /**
     * The folder of the intruder photos, with a trailing "/".
     */
    public static String getFilePath() {
        String path = StoragePaths.appDataDir + "camera/";
        FileUtils.ensureDir(path);
        return path;
    }

    /**
     * Whether this app may use the camera: the permission is granted and the camera opens.
     */
    public static boolean checkCameraPm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && PGApp.getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            Camera test = Camera.open(getCameraId());
            test.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns the intruder photo on when the camera can be used; returns whether it is on.
     */
    public static boolean toOpenCameraStatus() {
        if (!checkCameraPm()) {
            return false;
        }
        LockerConfig.setPinLockerCameraStatus(true);
        return true;
    }

    /**
     * Opens the camera for a photo, turned so the picture comes out upright; null when it cannot
     * be opened.
     */
    static synchronized Camera open() {
        close();
        try {
            int cameraId = getCameraId();
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(info.orientation);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
        return camera;
    }

    /**
     * Releases the camera so another app (the camera swiped open from the cover) can take it.
     */
    public static synchronized void close() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    private static int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }
}
