/*
 * Shows an image from a file path passed in the intent, loads it with Glide as a Bitmap, and lets
 * the user open it in a full preview or apply it as the home or lock wallpaper. previewLoaded and
 * previewBitmap, set by the Glide callbacks, gate every action. A quick tap opens nothing and the
 * set buttons only show a toast until a bitmap has arrived. Both set actions build a WallpaperBean
 * from the path and do the heavy work on BackgroundThread. They then return to the main handler to
 * update the UI, dispatch event 4 and close the page. A load failure shows a retry icon that
 * restarts the load.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MyWallpaperDao;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.ToastUtils;

/**
 * 选择本地图片作为壁纸的结果页，
 */


public class SelectLocalWallpaperActivity extends BaseWallpaperViewActivity implements
        View.OnClickListener {
    /**
     * Source file path from the intent; an empty value closes the page.
     */
    private String wallpaperPath;

    private ImageView previewView;

    private ImageView backView;
    private ImageView retryView;
    private TextView setLockButton;
    private TextView setHomeButton;
    private View loadingLayout;
    /**
     * True only after Glide delivers the bitmap; set back to false on a load failure.
     */
    private boolean previewLoaded = false;

    /**
     * Bitmap delivered to the SimpleTarget. Both set actions apply this object rather than
     * decoding the file again.
     */
    private Bitmap previewBitmap;

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, SelectLocalWallpaperActivity.class);
        intent.putExtra("path", path);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() here does not stop onCreate, so the layout and views are still set up;
        // loadPreviewImage skips the load when the path is empty.
        readIntentPath();
        setContentView(R.layout.activity_set_local_wallpaper);
        initViews();
    }

    private void readIntentPath() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("path")) {
            wallpaperPath = intent.getStringExtra("path");
        }
        if (TextUtils.isEmpty(wallpaperPath)) {
            finish();
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.set_wallpaper_iv_back);
        previewView = (ImageView) findViewById(R.id.set_wallpaper_iv_pic);
        retryView = (ImageView) findViewById(R.id.set_wallpaper_iv_retry);
        setLockButton = (TextView) findViewById(R.id.set_wallpaper_tv_setlock);
        setHomeButton = (TextView) findViewById(R.id.set_wallpaper_tv_sethome);
        // wallpaperView and foregroundView are fields inherited from BaseWallpaperViewActivity.
        wallpaperView = findViewById(R.id.set_wallpaper_layout_preview);
        foregroundView = findViewById(R.id.set_wallpaper_layout_tool);
        loadingLayout = findViewById(R.id.set_wallpaper_layout_loading);
        // A press shorter than 100 ms counts as a tap and opens the full preview, but only once
        // the image has loaded. For a press from t to t+80 ms the preview opens; at t+150 ms
        // nothing happens. Returning false lets the view's own click handling still receive the
        // events.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            long touchDownTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (previewLoaded && System.currentTimeMillis() - touchDownTime < 100) {
                            Analytics.getInstance().logEvent("H_Wallpaper_View", "Select", "A");
                            openPreview();
                        }
                        break;
                }
                return false;
            }
        });
        // previewView is registered here too, but onClick has no case for it, so taps on the image
        // are handled only by the touch listener.
        CoverUtils.setOnClickListener(this, setLockButton, setHomeButton, previewView, backView, retryView);
        loadPreviewImage();
        Analytics.getInstance().logEvent("H_Wallpaper_View", "View", "Local");
    }

    private void openPreview() {
        // The current time in milliseconds serves as the bean's tag id.
        long tagId = System.currentTimeMillis();
        WallpaperBean wallpaper = new WallpaperBean();
        wallpaper.setTagId(tagId);
        final String name = FileUtils.getFileName(wallpaperPath);
        wallpaper.setName(name);
        String parentPath = FileUtils.getParentPath(wallpaperPath);
        // The image path is rebuilt from the parent directory plus the file name.
        wallpaper.setImgPath(parentPath + "/" + name);
        wallpaper.setType(2);
        WallPaperPreviewActivity.start(this, wallpaper);
    }

    private void loadPreviewImage() {
        if (!TextUtils.isEmpty(wallpaperPath)) {
            showLoading(true);
            // Loading through the application context ties the request to the app's lifecycle
            // rather than this activity's. SOURCE disk caching keeps the original file data
            // cached.
            Glide.with(PGApp.getContext())
                    .load(wallpaperPath)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model,
                                                   Target<Bitmap> target, boolean isFirstResource) {
                            // On failure the actions stay blocked, the spinner is replaced by the
                            // retry icon and a toast appears. Returning false lets Glide carry on
                            // with its normal failure handling.
                            previewLoaded = false;
                            showLoading(false);
                            CoverUtils.setVisibility(View.VISIBLE, retryView);
                            ToastUtils.showShortToastRes(R.string.load_fail);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model,
                                                      Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // This listener callback runs before the target receives the bitmap.
                            // Returning false lets the SimpleTarget below still get it.
                            showLoading(false);
                            previewLoaded = true;
                            return false;
                        }
                    })
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // A recycled bitmap is ignored, so previewBitmap is assigned only a
                            // bitmap that is usable at delivery time.
                            if (previewView != null && !resource.isRecycled()) {
                                previewBitmap = resource;
                                previewView.setImageBitmap(resource);
                            }
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_wallpaper_iv_back:
                finish();
                break;
            case R.id.set_wallpaper_tv_setlock:// 设为锁屏壁纸
                setAsLockWallpaper();
                break;
            case R.id.set_wallpaper_tv_sethome:// 设为桌面壁纸
                setAsHomeWallpaper();
                break;
            // Retry starts a fresh load, which hides the retry icon again through showLoading.
            case R.id.set_wallpaper_iv_retry:
                loadPreviewImage();
                break;


        }
    }

    /**
     * Showing the spinner also hides the retry icon. Hiding the spinner leaves the retry icon as
     * it is, so the failure path has to show it explicitly.
     */
    private void showLoading(boolean show) {
        CoverUtils.setVisibility(show ? View.VISIBLE : View.GONE, loadingLayout);
        if (show) {
            CoverUtils.setVisibility(View.GONE, retryView);
        }
    }

    private void setAsHomeWallpaper() {
        // Requires a delivered, unrecycled bitmap; otherwise only a failure toast is shown.
        if (previewLoaded && previewBitmap != null && !previewBitmap.isRecycled()) {
            if (!TextUtils.isEmpty(wallpaperPath)) {
                showLoading(true);
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Applies the in-memory bitmap through WallpaperManager off the main
                            // thread, then records it in MyWallpaperDao as a type 2 wallpaper
                            // bean.
                            WallpaperManager.getInstance(PGApp.getContext())
                                    .setBitmap(previewBitmap);
                            Analytics.getInstance().logEvent("H_Wallpaper_View", "SetHome", "Local");
                            long tagId = System.currentTimeMillis();
                            WallpaperBean wallpaper = new WallpaperBean();
                            wallpaper.setTagId(tagId);
                            final String name = FileUtils.getFileName(wallpaperPath);
                            wallpaper.setName(name);
                            String parentPath = FileUtils.getParentPath(wallpaperPath);
                            wallpaper.setImgPath(parentPath + "/" + name);
                            wallpaper.setType(2);
                            MyWallpaperDao.getInstance().saveWallpaperBean(wallpaper);

                            // The UI updates and finish() are posted to the main handler because
                            // this code runs on the background thread.
                            PGApp.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showLoading(false);
                                    EventDispatcher.getInstance().dispatch(4);
                                    ToastUtils.showShortToastRes(R.string.set_success);
                                    finish();
                                }
                            });
                        } catch (Exception e) {
                            // A failure while applying or saving skips the success path and shows
                            // a try-again toast.
                            ToastUtils.showShortToastRes(R.string.try_again);
                        }
                    }
                });


            }
        } else {
            ToastUtils.showShortToastRes(R.string.hd_img_fail);
        }

    }

    private void setAsLockWallpaper() {
        if (previewLoaded && previewBitmap != null && !previewBitmap.isRecycled()) {
            if (!TextUtils.isEmpty(wallpaperPath)) {
                showLoading(true);
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the same kind of bean as the home path. Here WallpaperUtils
                        // writes the bitmap into a new cache file, applies it and reports success
                        // as a boolean.
                        long tagId = System.currentTimeMillis();
                        WallpaperBean wallpaper = new WallpaperBean();
                        wallpaper.setTagId(tagId);
                        final String name = FileUtils.getFileName(wallpaperPath);
                        wallpaper.setName(name);
                        String parentPath = FileUtils.getParentPath(wallpaperPath);
                        wallpaper.setImgPath(parentPath + "/" + name);
                        wallpaper.setType(2);

                        final boolean applied = WallpaperUtils.saveAndApplyWallpaper(WallpaperUtils.createCacheFile(), wallpaper, previewBitmap);
                        // On success the change is announced twice, by an EventDispatcher event
                        // and an action_theme_change broadcast, and the install guide status is
                        // updated. On failure the page stays open for another try.
                        PGApp.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                if (applied) {
                                    ToastUtils.showShortToastRes(R.string.set_success);
                                    LockerConfig.setInstallGuideReadyStatus();
                                    Analytics.getInstance().logEvent("H_Wallpaper_View", "SetScreen", "Local");
                                    EventDispatcher.getInstance().dispatch(4);
                                    sendBroadcast(new Intent("action_theme_change"));
                                    finish();
                                } else {
                                    ToastUtils.showShortToastRes(R.string.try_again);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            ToastUtils.showShortToastRes(R.string.hd_img_fail);
        }

    }
}
