package com.torronia.screenlocker.ui.cover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.event.EventMsg;
import com.torronia.screenlocker.operator.event.CoverWidgetChangeEvent;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.operator.wallpaper.WallPaperManager;
import com.torronia.screenlocker.utils.DimenUtils;
import com.torronia.screenlocker.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于Cover的后台图片设置
 */
public class CoverSettingBgPlugin implements View.OnClickListener {

    /**
     * Registered only after a successful save; the next event it receives closes the window.
     */
    class SetWallpaperEvent extends EventHandler {

        public SetWallpaperEvent(int priority) {
            super(priority);
        }

        @Override
        public void onEvent(EventMsg eventMsg) {
            //图片保存成功
            dismiss();
        }
    }

    private SetWallpaperEvent wallpaperEvent;

    private CoverWindowManager windowManager;

    private View view;

    private TextView infoText;

    private static CoverSettingBgPlugin instance;

    private SaveWallPaperTask saveTask;

    private boolean loading;

    @SuppressWarnings("all")
    private class SaveWallPaperTask extends AsyncTask<Bitmap, Integer, Boolean> {
        private WallpaperBean wallpaper;

        public SaveWallPaperTask(WallpaperBean wallpaper) {
            this.wallpaper = wallpaper;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            try {
                return WallPaperManager.saveCustomWallpaper(WallPaperManager.getCacheWallpaperFile(), wallpaper, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        protected void onSaveResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Event code 4 sent after a successful save; 0 when the window opens and 8 when it
                // closes.
                EventBus.getDefault().d(new CoverWidgetChangeEvent(4, (byte) 6));
                registerEvent();
                if (this.wallpaper != null) {
                    AnalyticsManager.getInstance().logEventWithParam(
                            "ChangeWPScreen",
                            "ChangeWP",
                            "P" + wallpaper.getTagId());
                }
            } else {
                infoText.setText(R.string.try_again);
                dismissAfter(3000);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }
    }

    public synchronized static CoverSettingBgPlugin getInstance() {
        if (instance == null) {
            instance = new CoverSettingBgPlugin(PGApp.getContext());
        }
        return instance;
    }

    private CoverSettingBgPlugin(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        this.windowManager = new CoverWindowManager(context);
        this.view = View.inflate(context, R.layout.cover_setting, null);
        infoText = (TextView) view.findViewById(R.id.setting_tv_info);
        view.findViewById(R.id.setting_tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_tv_back) {
            AnalyticsManager.getInstance().logEventWithParam(
                    "ChangeWPScreen",
                    "Cancel",
                    "X");
            dismiss();
        }
    }

    /**
     * 对于cover来执行设置后台的方法
     */
    public void showWallpaper(WallpaperBean wallpaper) {
        if (windowManager == null || view == null) {
            initView(PGApp.getContext());
        }
        // Re-adding an attached view would fail, so it is removed first.
        if (view.getParent() != null) {
            windowManager.removeWindow(view);
        }
        windowManager.addWindowWithDefaultParams(view);
        loadWallpaper(wallpaper);
        EventBus.getDefault().d(new CoverWidgetChangeEvent(0, (byte) 6));
    }

    private void dismiss() {
        dismissAfter(0);
    }

    /**
     * Cancels a running save right away, but removes the window only after the delay. Listening
     * stops immediately.
     */
    private void dismissAfter(int delay) {
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (windowManager != null) {
                    if (view != null) {
                        if (view.getParent() != null) {
                            windowManager.removeWindow(view);
                            // view is nulled after removal, so the next showWallpaper re-inflates
                            // through initView.
                            view = null;
                        }
                    }
                }

                EventBus.getDefault().d(new CoverWidgetChangeEvent(8, (byte) 6));
                PGApp.getContext().sendBroadcast(new Intent("action_home_wallpaper_add"));
            }
        }, delay);

        //取消监听
        unregisterEvent();
    }

    private void loadWallpaper(final WallpaperBean wallpaper) {
        if (wallpaper == null) {
            return;
        }
        loading = true;
        infoText.setText(R.string.set_wallpaper);
        String path = wallpaper.getImgPath();

        Glide.with(PGApp.getContext())
                .load((Object) path)
                .j()
                .a()
                .override(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<Object, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        int tip = R.string.cloud_request_fail;
                        if (!NetworkUtils.isNetworkAvailable(PGApp.getContext())) {
                            tip = R.string.net_work_invalid;
                        }
                        infoText.setText(tip);
                        if (loading) {
                            loading = false;
                        }
                        // Leaves the error text visible for 3 s before closing.
                        dismissAfter(3000);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loading = false;
                        // Skips saving when the window was closed while the image loaded.
                        if (isViewAttached()) {
                            saveWallpaper(wallpaper, resource);
                        }
                        return false;
                    }
                })
                .l();


    }

    private void saveWallpaper(WallpaperBean wallpaper, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }

        // A newer save replaces one still running.
        if (saveTask != null) {
            saveTask.cancel(true);
        }

        saveTask = new SaveWallPaperTask(wallpaper);
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                loadedImage);
    }

    public boolean isViewAttached() {
        return view != null && view.getParent() != null;
    }

    private void registerEvent(){
        if (wallpaperEvent == null){
            wallpaperEvent = new SetWallpaperEvent(15);
        }
        EventDispatcher.getInstance().register(wallpaperEvent);
    }

    private void unregisterEvent(){
        if (wallpaperEvent != null){
            EventDispatcher.getInstance().unregister(wallpaperEvent);
        }
    }
}
