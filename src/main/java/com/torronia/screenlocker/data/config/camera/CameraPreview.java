package com.torronia.screenlocker.data.config.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.helper.IntruderMailer;
import com.torronia.screenlocker.threading.ThreadPoolManager;
import com.torronia.screenlocker.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A camera preview that takes one intruder photo as soon as its surface exists, saves it under
 * CameraManager.getFilePath(), and then asks its owner to close it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Gives the camera time to adjust its exposure before the picture is taken.
     */
    private static final long PICTURE_DELAY = 500;

    public interface ICameraPreListener {
        void closeCp();
    }

    private ICameraPreListener listener;
    private String appName;
    private Camera camera;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setICameraPreListener(ICameraPreListener listener) {
        this.listener = listener;
    }

    /**
     * The package of the locked app the photo was taken over; null on the lock screen.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = CameraManager.open();
        if (camera == null) {
            finish();
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        postDelayed(takePicture, PICTURE_DELAY);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        removeCallbacks(takePicture);
        CameraManager.close();
        camera = null;
    }

    private final Runnable takePicture = new Runnable() {
        @Override
        public void run() {
            if (camera == null) {
                return;
            }
            try {
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera cam) {
                        savePicture(data);
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    };

    private void finish() {
        CameraManager.close();
        camera = null;
        if (listener != null) {
            listener.closeCp();
        }
    }

    /**
     * Named yyyyMMddHHmmss, with "#package#" after it for a locked app (the photo list reads the
     * time before the first '#' and the package between the two), and mailed off the main thread.
     */
    private void savePicture(final byte[] data) {
        if (data == null) {
            return;
        }
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        if (!TextUtils.isEmpty(appName)) {
            name += "#" + appName + "#";
        }
        final String path = CameraManager.getFilePath() + name + ".jpg";
        final Context context = getContext().getApplicationContext();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (FileUtils.writeBytes(data, path, false)) {
                    LockerConfig.setIntruderPicturePath(path);
                    context.sendBroadcast(new Intent("action_refresh_intruders_picture"));
                    IntruderMailer.uploadIntruderImage(path);
                }
            }
        });
    }
}
