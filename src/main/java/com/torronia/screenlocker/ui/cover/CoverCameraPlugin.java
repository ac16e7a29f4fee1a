package com.torronia.screenlocker.ui.cover;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraPreview;
import com.torronia.screenlocker.ui.activity.IntruderPicPreviewActivity;

/**
 * Process-wide singleton; the first caller's context is kept for its lifetime.
 */
public class CoverCameraPlugin {
    private static CoverCameraPlugin instance;
    private CoverWindow windowManager;

    private Context context;

    private CameraPreview cameraPreview;
    private View cameraView;

    /**
     * This Handler binds to the looper of the thread that creates the instance, so getInstance is
     * expected on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hideCamera();
            }
        }
    };

    private CoverCameraPlugin(Context context) {
        this.context = context;
        this.windowManager = new CoverWindow(context);
    }

    public synchronized static CoverCameraPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new CoverCameraPlugin(context);
        }
        return instance;
    }

    /**
     * 显示入侵者照片
     */
    public void showIntruderPicture(){
        String path = LockerConfig.getIntruderPicturePath();
        if (!TextUtils.isEmpty(path)){
            IntruderPicPreviewActivity.start(context,path);
            // Cleared once shown, so each intruder picture is opened only once.
            LockerConfig.setIntruderPicturePath("");
        }
    }

    public void show(){
        showWithAppName(null);
    }
    /**
     * 显示大的Cover相机
     */
    public void showWithAppName(String appName) {
        // Each call inflates a new view; a view still shown from an earlier call is removed first.
        handler.removeMessages(0);
        hideCamera();
        cameraView = View.inflate(context, R.layout.cover_camera, null);
        cameraPreview = (CameraPreview) cameraView
                .findViewById(R.id.cover_camera_cp_container);
        cameraPreview
                .setICameraPreListener(new CameraPreview.ICameraPreListener() {
                    @Override
                    public void closeCp() {
                        // closeCp posts message 0 to the handler, which does the removal.
                        handler.sendEmptyMessage(0);
                    }
                });
        cameraPreview.setAppName(appName);
        windowManager.addHiddenPixel(cameraView);
    }

    private void hideCamera(){
        if(cameraPreview != null)
            cameraPreview = null;
        if(cameraView != null){
            windowManager.removeView(cameraView);
            cameraView = null;
        }
    }
}
