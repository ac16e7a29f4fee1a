/*
 * Lists captured intruder photos in a two-column grid and keeps the list current. Each onResume
 * posts a background job that reads the .jpg files in the camera folder and sorts them. The job
 * then hands the result to the main thread, which gives it to the adapter, and the adapter's count
 * callback toggles an empty message. A receiver registered at start triggers the same reload when
 * the refresh action arrives, and onDestroy unregisters it. A true mark extra records the install
 * guide step in LockerConfig.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.helper.FileNameComparator;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.adapter.IntruderPicAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * @class IntrudersPhotoActivity
 */
public class IntrudersPhotoActivity extends BaseActivity {

    private RecyclerView photoList;
    private View emptyMsgLayout;
    /**
     * Written on the background thread and read on the main thread through updateListTask; cleared
     * in onDestroy.
     */
    private List<File> photoFiles;

    private IntruderPicAdapter photoAdapter;

    /**
     * Created with the activity and set to null after unregistering, so it is unregistered at most
     * once.
     */
    private PhotoRefreshReceiver photoReceiver = new PhotoRefreshReceiver();

    public static void start(Context context, boolean mark) {
        Intent intent = new Intent(context, IntrudersPhotoActivity.class);
        intent.putExtra("mark",mark);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intruder_photo;
    }

    @Override
    protected void init() {
        photoList = (RecyclerView) findViewById(R.id.intruder_photo_rv_content);
        emptyMsgLayout = findViewById(R.id.intruder_photo_layout_msg);
    }

    @Override
    public void initWithContext(Context context) {
        // With hasExtra and a false default, only an explicit true mark updates LockerConfig.
        if(getIntent().hasExtra("mark") && getIntent().getBooleanExtra("mark",false)){
            LockerConfig.setInstallGuideReadyStatus();
        }
        // Sets the title first, then the grid and adapter, then registers the receiver, so the
        // adapter exists before any refresh broadcast can arrive.
        onSettingClick();
        onScreenCameraStatusClick();
        onAppLockerDataReady();
    }

    private void onSettingClick() {
        setTitle(R.string.captured_intruders);
        setTitleBarMargins(0,0,0,0);
    }

    private void onScreenCameraStatusClick() {
        final int spaceSize = getResources().getDimensionPixelOffset(R.dimen.wall_space);
        // Two columns with wall_space pixel gaps; the item size given to the adapter is computed
        // from the same column count and spacing with a 0.81 factor.
        photoList.addItemDecoration(CoverUtils.createGridSpacingDecoration(2,spaceSize));
        photoList.setLayoutManager(CoverUtils.createGridLayoutManager(2));
        photoAdapter = new IntruderPicAdapter(this,CoverUtils.calculateItemSize(2,spaceSize, 0.81F),
                new IntruderPicAdapter.OnCountChangeListener() {
                    @Override
                    public void onCountChanged(int count) {
                        // The empty message shows only when the adapter reports zero items.
                        if (count > 0) {
                            emptyMsgLayout.setVisibility(View.GONE);
                        } else {
                            emptyMsgLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        photoList.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();
    }

    private void onAppLockerDataReady() {
        IntentFilter intentFilter = new IntentFilter("action_refresh_intruders_picture");
        AppUtils.registerAppReceiver(this, photoReceiver, intentFilter);
    }

    class PhotoRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            if ("action_refresh_intruders_picture".equalsIgnoreCase(intent.getAction())) {
                // Reuses onResume so a broadcast reload follows the same background load path.
                onResume();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so photos added or removed elsewhere appear.
        BackgroundThread.post(loadPhotosTask);
    }


    private Runnable loadPhotosTask = new Runnable() {
        @Override
        public void run() {
            photoFiles = FileUtils.listFilesWithSuffix(CameraManager.getFilePath(), ".jpg");
            // Sorting is skipped for a null or single-item list; a comparator failure is printed
            // and the list keeps whatever order it has.
            if (photoFiles != null && photoFiles.size()>1) {
                try {
                    Collections.sort(photoFiles, new FileNameComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The adapter must be updated on the main thread, so the result is posted to the app
            // handler.
            PGApp.getHandler().post(updateListTask);
        }
    };

    private Runnable updateListTask = new Runnable() {
        @Override
        public void run() {
            // If the listing returned null, that null is passed to the adapter as is.
            if (photoAdapter != null) {
                photoAdapter.setFiles(photoFiles);
            }
        }
    } ;

    @Override
    protected void onDestroy() {
        if (photoFiles != null) {
            photoFiles.clear();
            photoFiles = null;
        }
        onAppLockerDataEmpty();
        super.onDestroy();
    }

    private void onAppLockerDataEmpty() {
        // The null check makes a repeat call do nothing.
        if (photoReceiver != null) {
            unregisterReceiver(photoReceiver);
            photoReceiver = null;
        }
    }
}
