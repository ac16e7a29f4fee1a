/*
 * Shows a wallpaper preview screen in a CoverWindow and applies the chosen wallpaper. show
 * attaches the inflated view, posts a ByteIntCommand on the EventBus and has Glide decode the
 * image at screen size; if the bitmap arrives while the view is still attached, an AsyncTask saves
 * and applies it off the main thread. Success posts another command and registers a listener, so
 * the next event from EventDispatcher hides the screen; failure shows a message and hides after 3
 * s. Hiding cancels the task, drops the view so the next show inflates it again, and sends a
 * broadcast.
 */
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
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.utils.DensityUtils;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;

/**
 * Wallpaper setting screen shown on the cover.
 */
public class CoverSettingView implements View.OnClickListener {

    private CoverWindow overlay;
    private View settingView;
    private TextView infoText;
    /**
     * True while the preview image is loading; cleared when Glide answers either way.
     */
    private boolean applying;
    private CoverEventListener eventListener;
    private ApplyWallpaperTask applyTask;

    private static CoverSettingView instance = null;


    /**
     * Only the back button is handled: it logs an analytics event and hides the screen at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_tv_back:

                Analytics.getInstance().logEvent("ChangeWPScreen", "Cancel", "X");

                hide();
                break;

        }
    }

    /**
     * Hides the screen on any event it receives; it is registered only after a wallpaper has been
     * applied.
     */
    class CoverEventListener extends EventHandler {

        public CoverEventListener(int priority) {
            super(priority);
        }

        @Override
        public void handle(Event event) {
            hide();
        }
    }

    /**
     * Built on the application context from PGApp.
     */
    public static synchronized CoverSettingView getInstance() {
        if (instance == null) {
            instance = new CoverSettingView(PGApp.getContext());
        }

        return instance;
    }


    private CoverSettingView(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        overlay = new CoverWindow(context);
        this.settingView = View.inflate(context, R.layout.cover_setting, null);

        infoText = (TextView) this.settingView.findViewById(R.id.setting_tv_info);
        this.settingView.findViewById(R.id.setting_tv_back).setOnClickListener(this);
    }

    /**
     * show setting view with wallpaper
     *
     * @param wallpaper wallpaper to preview and apply
     */
    public void show(WallpaperBean wallpaper) {

        // hideDelayed nulls settingView after removing it, so a later show inflates a new one
        // here.
        if (overlay == null || settingView == null) {
            initViews(PGApp.getContext());
        }

        // Detaches a still-attached view first, so the same view is never added to the window
        // twice.
        if (settingView.getParent() != null) {
            overlay.removeView(settingView);
        }
        overlay.addWithStatusBarState(settingView);
        loadPreview(wallpaper);

        org.greenrobot.eventbus.EventBus.getDefault().post(new ByteIntCommand(0, (byte) 6));

    }

    private void hide() {
        hideDelayed(0);
    }

    /**
     * The task is cancelled and the listener unregistered right away; only the view removal, the
     * command and the broadcast wait for delay ms, on a Handler bound to the calling thread's
     * looper.
     */
    private void hideDelayed(int delay) {
        if (applyTask != null) {
            applyTask.cancel(true);
            applyTask = null;
        }

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks again when the runnable runs, because another hide may have removed and
                // nulled the view in the meantime.
                if (overlay != null && settingView != null && settingView.getParent() != null) {
                    overlay.removeView(settingView);
                    settingView = null;
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new ByteIntCommand(8, (byte) 6));
                PGApp.getContext().sendBroadcast(new Intent("action_home_wallpaper_add"));
            }
        }, delay);

        unregisterListener();
    }


    /**
     * A null wallpaper loads nothing and leaves the screen up until the back button is used.
     * preload() decodes into a Bitmap with no view target, so the result arrives only through the
     * listener; Glide keeps the source image in its disk cache and center-crops the bitmap to
     * screen width and height.
     */
    private void loadPreview(final WallpaperBean wallpaper) {
        if (wallpaper == null) {
            return;
        }

        applying = true;
        infoText.setText(R.string.set_wallpaper);

        String previewUrl = wallpaper.getImgPath();

        Glide.with(PGApp.getContext())
                .load((Object) previewUrl)
                .asBitmap()
                .centerCrop()
                .override(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<Object, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // A failed request and a missing network get different messages.
                        int resId = NetworkUtils.isNetworkAvailable(PGApp.getContext())
                                ? R.string.cloud_request_fail : R.string.net_work_invalid;
                        infoText.setText(resId);
                        if (applying) {
                            applying = false;
                        }
                        hideDelayed(3000);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap wallpaperBmp, Object model, Target<Bitmap> target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        applying = false;

                        // If the screen was hidden while the image loaded, nothing is applied.
                        if (!isShowing()) { // cover view has been closed
                            return false;
                        }
                        applyWallpaper(wallpaper, wallpaperBmp);
                        return false;
                    }
                })
                .preload();
    }

    private void applyWallpaper(final WallpaperBean wallpaper, final Bitmap wallpaperBmp) {
        if (wallpaperBmp != null) {
            // A newer bitmap replaces any running apply task; the thread pool executor runs it
            // without queueing behind other AsyncTasks on the serial default executor.
            if (applyTask != null) {
                applyTask.cancel(true);
            }
            applyTask = new ApplyWallpaperTask(wallpaper);
            applyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaperBmp);
        }
    }

    public boolean isShowing() {
        return settingView != null && settingView.getParent() != null;
    }

    private void registerListener() {
        if (eventListener == null) {
            eventListener = new CoverEventListener(15);
        }
        EventDispatcher.getInstance().register(eventListener);
    }

    /**
     * The listener object is kept, so registerListener can reuse it.
     */
    private void unregisterListener() {
        if (eventListener != null) {
            EventDispatcher.getInstance().unregister(eventListener);
        }
    }

    private class ApplyWallpaperTask extends AsyncTask<Bitmap, Boolean, Boolean> {

        private WallpaperBean wallpaper;

        public ApplyWallpaperTask(WallpaperBean wallpaper) {
            this.wallpaper = wallpaper;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            return applyInBackground(bitmaps);
        }

        /**
         * Writes only the first bitmap to a new cache file and applies it; any exception becomes a
         * false result.
         */
        protected Boolean applyInBackground(Bitmap... bitmaps) {
            Boolean result;
            try {
                result = WallpaperUtils.saveAndApplyWallpaper(WallpaperUtils.createCacheFile(), wallpaper, bitmaps[0]);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            handleResult(aBoolean);
        }

        /**
         * Runs from onPostExecute, which AsyncTask skips for a cancelled task, so a screen hidden
         * during the apply gets no result message.
         */
        protected void handleResult(Boolean aBoolean) {
            if (aBoolean) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ByteIntCommand(4, (byte) 6));
                registerListener();

                if (wallpaper != null) {
                    Analytics.getInstance().logEvent("ChangeWPScreen", "ChangeWP", "P" + wallpaper.getTagId());
                }
            } else {
                infoText.setText(R.string.try_again);
                hideDelayed(3000);
            }
        }
    }
}
