/*
 * Shows a full-screen preview of a WallpaperBean passed in the Intent, placed under the lock
 * screen's current clock layout. onCreate inflates the clock stub chosen by the theme layout, then
 * finds the text views, reads the bean, and fills the time and date. bindTexts then applies fonts
 * and starts image loading. Glide loads the thumbnail first, and either outcome chains to a
 * full-resolution bitmap that replaces it. Tapping the wallpaper closes the preview.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.DateHelper;
import com.torronia.screenlocker.utils.ToastUtils;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WallPaperPreviewActivity extends Activity implements View.OnClickListener {
    private ImageView wallpaperView;
    private ProgressBar progressBar;
    private TextView cellView;
    private TextView timeView;
    private TextView dayView;
    private TextView hourView;
    private TextView minView;
    private WallpaperBean wallpaperBean;

    public static void start(Context context, WallpaperBean paperBean) {
        Intent intent = new Intent(context, WallPaperPreviewActivity.class);
        intent.putExtra("wall_paper", paperBean);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for Calligraphy so its font handling applies to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_wallpaper);
        // The stub must be inflated before the lookups below, so that views supplied by the chosen
        // clock layout can be found.
        applyLayoutStub();
        this.progressBar = (ProgressBar) findViewById(R.id.tempwall_pb_load);
        this.timeView = (TextView) findViewById(R.id.lock_tv_time);
        this.dayView = (TextView) findViewById(R.id.lock_tv_day);
        this.hourView = (TextView) findViewById(R.id.lock_tv_hour);
        this.minView = (TextView) findViewById(R.id.lock_tv_min);
        this.wallpaperView = (ImageView) findViewById(R.id.wallpaper_bg);
        this.cellView = (TextView) findViewById(R.id.lock_tv_cell);
        readWallpaperExtra();
        bindTexts();
        this.wallpaperView.setOnClickListener(this);
    }

    private void applyLayoutStub() {
        ViewStub vs = (ViewStub) findViewById(R.id.lay_time);
        // Maps theme layouts 4 to 10 to their own clock layouts. Any other value, e.g. 0 or 11,
        // falls back to the time-only layout.
        switch (LockerConfig.getThemeData().getLayout()) {
            case 4:
                vs.setLayoutResource(R.layout.layout_time_weagther);
                break;
            case 5:
                vs.setLayoutResource(R.layout.layout_nature);
                break;
            case 6:
                vs.setLayoutResource(R.layout.layout_time_weagther_circle);
                break;
            case 7:
                vs.setLayoutResource(R.layout.layout_theme_7);
                break;
            case 8:
                vs.setLayoutResource(R.layout.layout_theme_8);
                break;
            case 9:
                vs.setLayoutResource(R.layout.layout_theme_9);
                break;
            case 10:
                vs.setLayoutResource(R.layout.layout_theme_10);
                break;
            default:
                vs.setLayoutResource(R.layout.layout_only_time);
                break;
        }
        vs.inflate();
    }

    private void applyFonts() {
        // Fonts follow the same layout numbers as applyLayoutStub. Layout 10 styles separate hour
        // and minute views, and 8 also styles the cell view; the default branch covers every
        // layout outside 5 to 10.
        switch (LockerConfig.getThemeData().getLayout()) {
            case 5:
                FontManager.setMyFontDate(PGApp.getContext(), this.timeView);
                FontManager.setMyFontDate(PGApp.getContext(), this.dayView);
                return;
            case 6:
                FontManager.setFontD(PGApp.getContext(), this.timeView);
                FontManager.setFontDate(PGApp.getContext(), this.dayView);
                return;
            case 7:
                FontManager.setFont(PGApp.getContext(), this.timeView, "fonts/HelveticaNeueLTPro-ThCn.otf");
                FontManager.setFont(PGApp.getContext(), this.dayView, "fonts/Roboto-Regular.ttf");
                return;
            case 8:
                FontManager.setFont(PGApp.getContext(), this.timeView, "fonts/Roboto-Regular.ttf");
                FontManager.setFont(PGApp.getContext(), this.dayView, "fonts/Roboto-Regular.ttf");
                FontManager.setFont(PGApp.getContext(), this.cellView, "fonts/Roboto-Regular.ttf");
                return;
            case 9:
                FontManager.setFont(PGApp.getContext(), this.timeView, "fonts/HelveticaNeueLTPro-UltLt.otf");
                FontManager.setFont(PGApp.getContext(), this.dayView, "fonts/Roboto-Regular.ttf");
                return;
            case 10:
                FontManager.setFont(PGApp.getContext(), this.hourView, "fonts/Hagin Caps Thin.otf");
                FontManager.setFont(PGApp.getContext(), this.minView, "fonts/Hagin Caps Thin.otf");
                FontManager.setFont(PGApp.getContext(), this.dayView, "fonts/Roboto-Regular.ttf");
                return;
            default:
                FontManager.setFontC(PGApp.getContext(), this.timeView);
                FontManager.setFontDate(PGApp.getContext(), this.dayView);
                return;
        }
    }

    private void readWallpaperExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            // finish() only schedules the close, so onCreate still runs bindTexts. The bean is
            // then null, and loadWallpaper shows the failure toast.
            finish();
        } else {
            this.wallpaperBean = (WallpaperBean) intent.getSerializableExtra("wall_paper");
        }
    }

    private void bindTexts() {
        CoverUtils.setText(DateHelper.formatCurrentTime(), this.timeView);
        CoverUtils.setText(DateHelper.getCoverDateString(this), this.dayView);
        // Layout 7 replaces the date with a two-line week/date text. This happens only when
        // exactly two parts come back; otherwise the plain date set above stays.
        if (LockerConfig.getThemeData().getLayout() == 7) {
            String[] converDateString = DateHelper.getWeekAndDateParts(PGApp.getContext());
            if (converDateString != null && converDateString.length == 2) {
                CoverUtils.setText(converDateString[0] + "\n" + converDateString[1], this.dayView);
            }
        }
        String[] currentTime = DateHelper.getCurrentTimeParts();
        // Hour and minute are only filled when the time splits into exactly two parts.
        if (currentTime != null && currentTime.length == 2) {
            CoverUtils.setText(currentTime[0], this.hourView);
            CoverUtils.setText(currentTime[1], this.minView);
        }
        applyFonts();
        loadWallpaper();
    }

    private void loadWallpaper() {
        // With no thumbnail path the full image is loaded directly. Otherwise the thumbnail goes
        // first and chains to the full image.
        if (this.wallpaperBean == null) {
            ToastUtils.showShortToastRes(R.string.set_wall_paper_fail);
        } else if (TextUtils.isEmpty(this.wallpaperBean.getThumbPath())) {
            loadFullImage();
        } else {
            loadThumbnail();
        }
    }

    private void loadThumbnail() {
        // Both callbacks chain to loadFullImage, so a failed thumbnail still leads to the full
        // image. Returning false leaves Glide's default handling in place, so a loaded thumbnail
        // is put into wallpaperView.
        Glide.with(this).load(this.wallpaperBean.getThumbPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String result, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                WallPaperPreviewActivity.this.loadFullImage();
                return false;
            }

            @Override
            public boolean onException(Exception e, String result, Target<GlideDrawable> target, boolean isFirstResource) {
                WallPaperPreviewActivity.this.loadFullImage();
                return false;
            }
        }).into(this.wallpaperView);
    }

    private void loadFullImage() {
        // preload() binds no view, so the listener sets the bitmap itself. It skips a view that is
        // gone and bitmaps that are null, recycled or empty. On error nothing changes, and any
        // thumbnail stays visible.
        Glide.with(this).load(this.wallpaperBean.getImgPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, String result, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (!(WallPaperPreviewActivity.this.wallpaperView == null || resource == null || resource.isRecycled() || resource.getByteCount() <= 0)) {
                    WallPaperPreviewActivity.this.wallpaperView.setImageBitmap(resource);
                }
                return false;
            }

            @Override
            public boolean onException(Exception e, String result, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        }).preload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bean and the displayed image when the activity is destroyed.
        this.wallpaperBean = null;
        if (this.wallpaperView != null) {
            this.wallpaperView.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallpaper_bg:
                finish();
                break;
            default:
                break;
        }
    }
}
