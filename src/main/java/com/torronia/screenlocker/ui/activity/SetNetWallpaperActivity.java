/*
 * Shows one network wallpaper passed in the launching intent and lets the user like it, browse its
 * tags, open a full preview, or apply it as the lock or home wallpaper. After the bean is read
 * from the intent, initViews wires the views and calls loadWallpaperInfo, which starts three loads
 * together: the thumbnail through Glide, the tag list and counts from the server, and the liked
 * flag from the local likes table. Applying downloads the full image as a bitmap and hands it to
 * setLockWallpaper or setHomeWallpaper, which do the slow work on BackgroundThread and post UI
 * updates back through the app handler. The inherited passThrough flag, set by setLoading, serves
 * as the busy state that blocks tag clicks, likes and a second apply while work runs.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.TagGsonBean;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.bean.WallpaperInfoTagGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MyWallpaperDao;
import com.torronia.screenlocker.data.dao.WpLikesDao;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.adapter.BottomTagAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.ToastUtils;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;

public class SetNetWallpaperActivity extends BaseWallpaperViewActivity implements View.OnClickListener {
    /**
     * Bean being shown and applied; its like count is changed in place by the info fetch and by
     * toggleLike.
     */
    private WallpaperBean wallpaper;

    private ImageView backButton;
    private ImageView previewImage;
    private TextView setLockButton;
    private TextView setHomeButton;
    private TextView likesView;
    private RecyclerView tagsList;
    private View loadingView;

    private BottomTagAdapter tagAdapter;

    /**
     * Column count shared by the tag grid's spacing decoration and its layout manager, so both
     * agree on 5 columns.
     */
    private final int gridSpan = 5;
    /**
     * Set only by the thumbnail listener; the preview tap is ignored until the thumbnail has
     * loaded.
     */
    private boolean previewReady;

    /**
     * Action codes passed to applyWallpaper and compared in its bitmap target to pick the lock (0)
     * or home (1) path.
     */
    private int lockAction = 0;
    private int homeAction = 1;

    /**
     * Passes the bean as a Serializable extra under "wp", the same key loadWallpaperFromIntent
     * reads back.
     */
    public static void start(Context context, WallpaperBean wp) {
        Intent starter = new Intent(context, SetNetWallpaperActivity.class);
        starter.putExtra("wp", wp);
        CoverUtils.startActivitySafely(context, starter);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadWallpaperFromIntent();
        this.setContentView(R.layout.activity_set_net_wallpaper);
        this.initViews();
    }

    /**
     * Leaves wallpaper null and calls finish when the intent has no "wp" extra or the extra is
     * null.
     */
    public void loadWallpaperFromIntent() {
        Intent intent = this.getIntent();
        if(intent != null && intent.hasExtra("wp")) {
            this.wallpaper = (WallpaperBean)intent.getSerializableExtra("wp");
        }

        if(this.wallpaper == null) {
            this.finish();
        }

    }

    protected void initViews() {
        Analytics.getInstance().logEvent("WallpaperAD_01", "ViewWallpaper", "X");
        this.backButton = (ImageView)this.findViewById(R.id.set_wallpaper_iv_back);
        this.previewImage = (ImageView)this.findViewById(R.id.set_wallpaper_iv_pic);
        this.setLockButton = (TextView)this.findViewById(R.id.set_wallpaper_tv_setlock);
        this.setHomeButton = (TextView)this.findViewById(R.id.set_wallpaper_tv_sethome);
        this.wallpaperView = this.findViewById(R.id.set_wallpaper_layout_preview);
        this.foregroundView = this.findViewById(R.id.set_wallpaper_layout_tool);
        this.tagsList = (RecyclerView)this.findViewById(R.id.set_wallpaper_rv_tags);
        this.likesView = (TextView)this.findViewById(R.id.set_wallpaper_tv_likes);
        this.loadingView = this.findViewById(R.id.set_wallpaper_layout_loading);
        this.tagAdapter = new BottomTagAdapter(new BottomTagAdapter.BottomTagListener() {
            public void onMoreClick() {
                // Tag navigation is ignored while setLoading has marked the screen busy.
                if(!SetNetWallpaperActivity.this.passThrough) {
                    TagListActivity.start(PGApp.getContext());
                }

            }

            public void onTagClick(TagGsonBean tag) {
                if(!SetNetWallpaperActivity.this.passThrough) {
                    WallpaperListActivity.start(PGApp.getContext(), tag);
                }

            }
        });
        this.tagsList.addItemDecoration(CoverUtils.createGridSpacingDecoration(gridSpan,
                this.getResources().getDimensionPixelOffset(R.dimen.default_grid_space)));
        this.tagsList.setLayoutManager(CoverUtils.createGridLayoutManager(gridSpan));
        this.tagsList.setAdapter(this.tagAdapter);
        // A short tap on the loaded picture opens the full preview
        this.previewImage.setOnTouchListener(new View.OnTouchListener() {
            // Time of the last ACTION_DOWN (action 0); ACTION_UP (action 1) measures the press
            // length from it.
            long downTime = 0L;

            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()) {
                    case 0:
                        this.downTime = System.currentTimeMillis();
                        break;
                    case 1:
                        // Only a press shorter than 100 ms counts as a tap: down at 0 ms and up at
                        // 80 ms opens the preview, while up at 150 ms does nothing.
                        if(SetNetWallpaperActivity.this.previewReady && System.currentTimeMillis() - this.downTime < 100L) {
                            Analytics.getInstance().logEvent("H_Wallpaper_View", "Select", "A");
                            WallPaperPreviewActivity.start(PGApp.getContext(), SetNetWallpaperActivity.this.wallpaper);
                        }
                }

                // Returning false leaves the event unconsumed, so the view's normal touch and
                // click handling still runs.
                return false;
            }
        });
        Analytics.getInstance().logEvent("H_Wallpaper_View", "View", "P" + this.wallpaper.getTagId());
        // previewImage has no case in onClick, so its click does nothing there; opening the
        // preview is left to the touch listener above.
        CoverUtils.setOnClickListener(this, new View[]{this.setLockButton, this.setHomeButton, this.likesView, this.previewImage, this.backButton});
        this.loadWallpaperInfo();
    }

    private void loadWallpaperInfo() {
        this.loadThumbnail();
        WallpaperUtils.fetchWallpaperInfo(this.wallpaper.getTagId(), new Callback<WallpaperInfoTagGsonBean>() {
            public void onResponse(WallpaperInfoTagGsonBean response) {
                updateInfo(response);
            }

            // Reads the whole response body as a string and maps it with Gson into the info bean
            // passed to onResponse.
            public WallpaperInfoTagGsonBean parseNetworkResponse(okhttp3.Response response) throws IOException {
                return parseInfo(response);
            }

            public WallpaperInfoTagGsonBean parseInfo(okhttp3.Response response) throws IOException {
                String jsonString = response.body().string();
                return (WallpaperInfoTagGsonBean)(new Gson()).fromJson(jsonString, WallpaperInfoTagGsonBean.class);
            }

            // On a failed request the label falls back to the like count already carried by the
            // bean from the intent.
            public void onError(Call call, Exception e) {
                SetNetWallpaperActivity.this.likesView.setText("" + wallpaper.getLikeCnt());
            }

            public void updateInfo(WallpaperInfoTagGsonBean wallpaperInfoTagGsonBean) {
                // A null response leaves the tags empty and the counts unchanged, but the label is
                // still written from the bean.
                if(wallpaperInfoTagGsonBean != null) {
                    tagAdapter.setTags(wallpaperInfoTagGsonBean.getTl());
                    wallpaper.setLikeCnt(wallpaperInfoTagGsonBean.getLikeCnt());
                    wallpaper.setViewCnt(wallpaperInfoTagGsonBean.getViewCnt());
                }

                likesView.setText("" + wallpaper.getLikeCnt());
            }
        });
        this.loadLikeState();
    }

    private void loadLikeState() {
        // The likes lookup runs off the main thread, and its result is posted through the app
        // handler because likesView may only be touched on the UI thread.
        BackgroundThread.post(new Runnable() {
            public void run() {
                final boolean liked = WpLikesDao.getInstance().isWallpaperLikes("" + wallpaper.getTagId());
                PGApp.getHandler().post(new Runnable() {
                    public void run() {
                        likesView.setSelected(liked);
                    }
                });
            }
        });
    }

    private void loadThumbnail() {
        if(this.wallpaper != null) {
            // DiskCacheStrategy.SOURCE keeps the downloaded source data in Glide's disk cache; on
            // either outcome the listener returns false so Glide still shows the result or its
            // error in previewImage.
            Glide.with(this).load(wallpaper.getThumbPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    ToastUtils.showShortToastRes(R.string.load_fail);
                    LogUtils.logError("jdoe", "e>>>" + e.getMessage());
                    SetNetWallpaperActivity.this.previewReady = false;
                    return false;
                }

                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    SetNetWallpaperActivity.this.previewReady = true;
                    return false;
                }
            }).into(this.previewImage);
        }

    }

    /**
     * Shows the loading view (0 is View.VISIBLE) while busy and hides it (8 is View.GONE)
     * otherwise, keeping passThrough in step with it.
     */
    private void setLoading(boolean isLoading) {
        this.passThrough = isLoading;
        CoverUtils.setVisibility(isLoading ? 0 : 8, new View[]{this.loadingView});
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.set_wallpaper_tv_setlock:
                this.applyWallpaper(this.lockAction);
                break;
            case R.id.set_wallpaper_tv_sethome:
                this.applyWallpaper(this.homeAction);
                break;
            case R.id.set_wallpaper_iv_back:
                this.finish();
                break;
            case R.id.set_wallpaper_tv_likes:
                this.toggleLike();
                break;
        }

    }

    /**
     * Updates the count, the selected state and the local likes table at once, then sends the new
     * state to the server and ignores the reply. Example: count 10 while liked becomes 9,
     * unselected, its row is deleted, and postLikeUpdate gets false.
     */
    private void toggleLike() {
        if(!this.passThrough) {
            if(this.likesView.isSelected()) {
                this.wallpaper.setLikeCnt(this.wallpaper.getLikeCnt() - 1);
                this.likesView.setText("" + this.wallpaper.getLikeCnt());
                this.likesView.setSelected(false);
                WpLikesDao.getInstance().delWallpaperLikes("" + this.wallpaper.getTagId());
            } else {
                this.wallpaper.setLikeCnt(this.wallpaper.getLikeCnt() + 1);
                this.likesView.setText("" + this.wallpaper.getLikeCnt());
                this.likesView.setSelected(true);
                WpLikesDao.getInstance().insertWallpaperLikes("" + this.wallpaper.getTagId());
            }

            WallpaperUtils.postLikeUpdate(this.wallpaper.getTagId(), this.likesView.isSelected(), new Callback() {
                public void onResponse(Object response) {
                }

                public Object parseNetworkResponse(okhttp3.Response response) {
                    return null;
                }

                public void onError(Call call, Exception e) {
                }
            });
        }

    }

    /**
     * Does nothing while busy. Otherwise it downloads the full-size image from getImgPath as a
     * bitmap, with a loading indicator shown during the download.
     */
    private void applyWallpaper(final int action) {
        if(!this.passThrough && this.wallpaper != null) {
            this.setLoading(true);
            Glide.with(this).load(this.wallpaper.getImgPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, Bitmap>() {
                // Clears loading and reports the failure; the bitmap target is not called in this
                // case.
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    setLoading(false);
                    LogUtils.logError("jdoe", "e>>>" + e.getMessage());
                    ToastUtils.showShortToastRes(R.string.load_fail);
                    return false;
                }

                // Loading is cleared before the target runs; returning false lets Glide go on and
                // deliver the bitmap to the SimpleTarget below.
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    setLoading(false);
                    return false;
                }
            }).into(new SimpleTarget<Bitmap>() {
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> loadedFromMemory) {
                    // A null, recycled or empty bitmap is dropped without a message, and an action
                    // code other than lockAction or homeAction matches no branch.
                    if(bitmap != null && !bitmap.isRecycled() && bitmap.getByteCount() > 0) {
                        if(action == lockAction) {
                            SetNetWallpaperActivity.this.setLockWallpaper(bitmap);
                        } else if(action == homeAction) {
                            SetNetWallpaperActivity.this.setHomeWallpaper(bitmap);
                        }
                    }

                }
            });
        }

    }

    /**
     * Sets the system wallpaper through WallpaperManager on a background thread and also records
     * the bean in MyWallpaperDao. On success it dispatches event 4 and closes the screen; any
     * exception only clears loading and asks the user to try again.
     */
    private void setHomeWallpaper(final Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            if(this.wallpaper != null) {
                this.setLoading(true);
                Analytics.getInstance().logEvent("H_Wallpaper_View", "SetHome", "Click");
                BackgroundThread.post(new Runnable() {
                    public void run() {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(PGApp.getContext());
                            wallpaperManager.setBitmap(bitmap);
                            MyWallpaperDao.getInstance().saveWallpaperBean(wallpaper);
                            Analytics.getInstance().logEvent("H_Wallpaper_View", "SetHome", "P" + wallpaper.getTagId());
                            PGApp.getHandler().post(new Runnable() {
                                public void run() {
                                    setLoading(false);
                                    ToastUtils.showShortToastRes(R.string.set_success);
                                    EventDispatcher.getInstance().dispatch(4);
                                    SetNetWallpaperActivity.this.finish();
                                }
                            });
                        } catch (Exception e) {
                            PGApp.getHandler().post(new Runnable() {
                                public void run() {
                                    setLoading(false);
                                    ToastUtils.showShortToastRes(R.string.try_again);
                                }
                            });
                        }

                    }
                });
            }
        } else {
            ToastUtils.showShortToastRes(R.string.hd_img_fail);
        }

    }

    /**
     * When the bean's tag id as a string equals LockerConfig's custom wallpaper id, it reports
     * success and closes without saving anything. Otherwise the bitmap is written to a new cache
     * file and applied on a background thread.
     */
    private void setLockWallpaper(final Bitmap origin) {
        if(this.wallpaper != null) {
            if(TextUtils.equals("" + this.wallpaper.getTagId(), LockerConfig.getCustomWallPaperId())) {
                ToastUtils.showShortToastRes(R.string.set_success);
                this.finish();
            } else if(origin != null && !origin.isRecycled()) {
                this.setLoading(true);
                BackgroundThread.post(new Runnable() {
                    public void run() {
                        final boolean result = WallpaperUtils.saveAndApplyWallpaper(WallpaperUtils.createCacheFile(), wallpaper, origin);
                        PGApp.getHandler().post(new Runnable() {
                            public void run() {
                                setLoading(false);
                                // On success it marks the install guide ready, dispatches event 4,
                                // logs an event that depends on the wallpaper type (types 3 and 2
                                // only), broadcasts "action_theme_change" and closes.
                                if(result) {
                                    ToastUtils.showShortToastRes(R.string.set_success);
                                    LockerConfig.setInstallGuideReadyStatus();
                                    EventDispatcher.getInstance().dispatch(4);
                                    if(wallpaper.getType() == 3) {
                                        Analytics.getInstance().logEvent("H_Wallpaper_View", "SetScreen", "P" + wallpaper.getTagId());
                                    } else if(wallpaper.getType() == 2) {
                                        Analytics.getInstance().logEvent("H_Wallpaper_View", "SetScreen", "Local");
                                    }

                                    sendBroadcast(new Intent("action_theme_change"));
                                    finish();
                                } else {
                                    ToastUtils.showShortToastRes(R.string.try_again);
                                }
                            }
                        });
                    }
                });
            } else {
                ToastUtils.showShortToastRes(R.string.hd_img_fail);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
