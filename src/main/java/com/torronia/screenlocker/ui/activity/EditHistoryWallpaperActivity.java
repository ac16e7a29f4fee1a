/*
 * Shows one saved wallpaper and lets the user apply it to the home screen or the lock screen. The
 * wallpaper comes in as the "wp" extra, and the activity closes before building its layout when
 * that extra is missing. Glide loads the image path into a bitmap. Its listener sets `loaded` and
 * its target stores `bitmap`, and both set actions and the tap-to-preview check these two fields
 * first. Applying runs on BackgroundThread, and the UI work after it is posted back through
 * PGApp's handler.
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
import com.torronia.screenlocker.utils.ToastUtils;

/**
 * Description : 选中的壁纸预览
 */
public class EditHistoryWallpaperActivity extends BaseWallpaperViewActivity implements View.OnClickListener {
    /**
     * Read from the "wp" extra in readIntent. When it is null, the activity is already finishing
     * and no views exist.
     */
    private WallpaperBean wallpaperBean;
    /**
     * The last bitmap delivered by the Glide target in loadImage. Both setAsHome and setAsLock
     * apply this exact object.
     */
    private Bitmap bitmap;
    private ImageView ivPic, ivRetry;
    private TextView tvSetLock, tvSetHome;
    /**
     * Set true only by the Glide listener's success callback and reset on failure. It gates the
     * preview tap and both apply actions.
     */
    private boolean loaded = false;
    private View layoutLoading;

    private ImageView ivBack;

    public static void start(Context context, WallpaperBean wpb) {
        Intent intent = new Intent(context, EditHistoryWallpaperActivity.class);
        // The bean travels as a Serializable extra under "wp", the same key readIntent checks.
        intent.putExtra("wp", wpb);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntent();
        // Stops here when readIntent found no bean and called finish(), so no layout is inflated
        // and no load starts.
        if (wallpaperBean == null) return;

        setContentView(R.layout.activity_set_local_wallpaper);

        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("wp")) {
            wallpaperBean = (WallpaperBean) intent.getSerializableExtra("wp");
        }

        if (wallpaperBean == null) {
            finish();
        }
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.set_wallpaper_iv_back);

        ivPic = (ImageView) findViewById(R.id.set_wallpaper_iv_pic);
        ivRetry = (ImageView) findViewById(R.id.set_wallpaper_iv_retry);
        tvSetLock = (TextView) findViewById(R.id.set_wallpaper_tv_setlock);
        tvSetHome = (TextView) findViewById(R.id.set_wallpaper_tv_sethome);
        // wallpaperView and foregroundView are not declared in this class. They are assigned here
        // from the layout for the base class to use.
        wallpaperView = findViewById(R.id.set_wallpaper_layout_preview);
        foregroundView = findViewById(R.id.set_wallpaper_layout_tool);
        layoutLoading = findViewById(R.id.set_wallpaper_layout_loading);
        ivPic.setOnTouchListener(new View.OnTouchListener() {
            // Kept per listener instance so the up event can measure how long the press lasted.
            long downTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A press counts as a tap only when the image is loaded and the press
                        // lasted under 100 ms. For example, down at 1000 ms and up at 1080 ms
                        // gives 80 and opens the preview, while a 150 ms press does nothing.
                        if (loaded && System.currentTimeMillis() - downTime < 100) {
                            Analytics.getInstance().logEvent("H_Wallpaper_View", "Select", "A");
                            WallPaperPreviewActivity.start(PGApp.getContext(), wallpaperBean);
                        }
                        break;

                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs.
                return false;
            }
        });

        // ivPic is registered here, but onClick has no branch for its id, so taps on the picture
        // act only through the touch listener above.
        CoverUtils.setOnClickListener(this, new View[]{tvSetLock, tvSetHome, ivPic, ivBack, ivRetry});

        Analytics.getInstance().logEvent("H_Wallpaper_View", "View", "Local");

        // Starts the first load. A failed load shows ivRetry, whose click calls loadImage again.
        loadImage();
    }

    /**
     * Each call shows the loading layout and hides the retry button before asking Glide for the
     * image as a bitmap. Glide caches the source data on disk.
     */
    private void loadImage() {
        setLoading(true);

        Glide.with(PGApp.getContext())
                .load(wallpaperBean.getImgPath())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                        // On failure `loaded` is cleared, so a stale bitmap from an earlier load
                        // cannot be applied. The retry button is shown so the user can reload.
                        loaded = false;
                        setLoading(false);
                        CoverUtils.setVisibility(View.VISIBLE, new View[]{ivRetry});
                        ToastUtils.showShortToastRes(R.string.load_fail);
                        // Returning false lets Glide go on with its default failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String s, Target<Bitmap> target, boolean b, boolean b2) {
                        setLoading(false);
                        loaded = true;
                        // Returning false lets the bitmap continue on to the SimpleTarget below,
                        // which stores it. This listener only updates the flags and the spinner.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Skips a recycled bitmap so that `bitmap` never points at one.
                        if (ivPic == null || resource.isRecycled()) {
                            return;
                        }

                        bitmap = resource;
                        ivPic.setImageBitmap(resource);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_wallpaper_tv_setlock:
                setAsLock();
                break;
            case R.id.set_wallpaper_tv_sethome:
                setAsHome();
                break;
            case R.id.set_wallpaper_iv_back:
                finish();
                break;
            case R.id.set_wallpaper_iv_retry:
                loadImage();
                break;
        }
    }

    private void setLoading(boolean loading) {
        // Turning loading on also hides retry. Turning it off leaves retry untouched, so the
        // failure path can show it.
        CoverUtils.setVisibility(loading ? View.VISIBLE : View.GONE, new View[]{layoutLoading});
        if (loading) {
            CoverUtils.setVisibility(View.GONE, new View[]{ivRetry});
        }
    }

    private void setAsHome() {
        // Needs a finished load and a live bitmap. Otherwise the user sees the image-failure toast
        // and nothing is applied.
        if (!loaded || bitmap == null || bitmap.isRecycled()) {
            ToastUtils.showShortToastRes(R.string.hd_img_fail);
            return;
        }

        if (wallpaperBean == null) {
            return;
        }

        setLoading(true);

        Analytics.getInstance().logEvent("H_Wallpaper_View", "SetHome", "Click");

        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sets the system wallpaper from the loaded bitmap on the background thread.
                    // On success the bean is also saved through MyWallpaperDao.
                    WallpaperManager.getInstance(PGApp.getContext()).setBitmap(bitmap);

                    MyWallpaperDao.getInstance().saveWallpaperBean(wallpaperBean);

                    String tagId = wallpaperBean.getTagId() + "";
                    // The tag id is logged as "Local" when its decimal text is 13 characters long,
                    // and as "P" plus the id otherwise. For example, a tag id of 7 logs "P7".
                    Analytics.getInstance().logEvent("H_Wallpaper_View", "SetHome", tagId.length() == 13 ? "Local" : "P" + tagId);

                    // The spinner, the toast and event 4 are posted to the main-thread handler,
                    // because this runnable runs on BackgroundThread.
                    PGApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            setLoading(false);
                            ToastUtils.showShortToastRes(R.string.set_success);
                            EventDispatcher.getInstance().dispatch(4);
                        }
                    });
                    finish();
                } catch (Exception e) {
                    ToastUtils.showShortToastRes(R.string.try_again);
                }
            }
        });
    }

    private void setAsLock() {
        if (!loaded || bitmap == null || bitmap.isRecycled()) {
            ToastUtils.showShortToastRes(R.string.hd_img_fail);
            return;
        }

        if (wallpaperBean == null) {
            return;
        }

        // When the bean's tag id text matches the configured custom wallpaper id, nothing is
        // reapplied. The user gets the success toast and the screen closes.
        if (TextUtils.equals(wallpaperBean.getTagId() + "", LockerConfig.getCustomWallPaperId())) {
            ToastUtils.showShortToastRes(R.string.set_success);
            finish();
            return;
        }

        setLoading(true);

        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // The bean and bitmap are saved into a fresh cache file and applied. Only the
                // boolean result is carried to the main thread.
                final boolean applied = WallpaperUtils.saveAndApplyWallpaper(WallpaperUtils.createCacheFile(), wallpaperBean, bitmap);

                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 去掉加载读条
                        setLoading(false);
                        if (applied) {
                            ToastUtils.showShortToastRes(R.string.set_success);
                            LockerConfig.setInstallGuideReadyStatus();
                            // Analytics depend on the bean type: type 3 logs "P" plus the tag id,
                            // type 2 logs "Local", and any other type logs nothing.
                            if (wallpaperBean.getType() == 3) {
                                Analytics.getInstance().logEvent("H_Wallpaper_View", "SetScreen", "P" + wallpaperBean.getTagId());
                            } else if (wallpaperBean.getType() == 2) {
                                Analytics.getInstance().logEvent("H_Wallpaper_View", "SetScreen", "Local");
                            }
                            // On success, event 4 is dispatched and the "action_theme_change"
                            // broadcast is sent before the screen closes.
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
}
