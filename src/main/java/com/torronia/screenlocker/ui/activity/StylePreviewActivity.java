package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.theme.ThemeHelper;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.StylePreviewPageHomeView;
import com.torronia.screenlocker.utils.ToastUtils;
import com.torronia.screenlocker.wallpaper.WallpaperUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Preview of a plain (type 1) theme with an apply button; live themes go to
 * LiveThemePreviewActivity. Opened with the theme bean ("bean"), or by a push with its id
 * ("themeId"), which is then fetched.
 */
public class StylePreviewActivity extends BaseActivity implements View.OnClickListener {
    private ThemeBean theme;
    private ViewGroup pageLayout;

    public static void start(Context context, ThemeBean bean) {
        Intent intent = new Intent(context, StylePreviewActivity.class);
        intent.putExtra("bean", bean);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_style_preview;
    }

    @Override
    protected void init() {
        pageLayout = (ViewGroup) findViewById(R.id.style_preview_layout_page);
        findViewById(R.id.style_preview_tv_apply).setOnClickListener(this);
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.theme);
        setTitleBarMargins(0, 0, 0, 0);
        Intent intent = getIntent();
        if (intent.hasExtra("bean")) {
            showTheme((ThemeBean) intent.getSerializableExtra("bean"));
        } else if (intent.hasExtra("themeId")) {
            ThemeHelper.fetchThemeDetail(intent.getIntExtra("themeId", -1), new ThemeHelper.ThemeCallback() {
                @Override
                public void onThemeLoaded(boolean isSuccess, ThemeBean themeBean) {
                    if (isSuccess) {
                        showTheme(themeBean);
                    } else {
                        ToastUtils.showShortToastRes(R.string.load_fail);
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    private void showTheme(ThemeBean bean) {
        if (bean == null) {
            finish();
            return;
        }
        theme = bean;
        Analytics.getInstance().logEvent("SelectTheme", "View", "T" + theme.getId());
        if (theme.getThemeName() != null) {
            setTitle(theme.getThemeName());
        }
        pageLayout.removeAllViews();
        pageLayout.addView(new StylePreviewPageHomeView(this, theme),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fetches the theme's picture into the wallpaper cache and makes it the lock wallpaper, then
     * stores the theme and tells the lock screen, as LiveThemePreviewActivity does for live themes.
     * Without the picture the theme is applied over the wallpaper in use.
     */
    private void applyTheme() {
        if (theme == null) {
            return;
        }
        File file = WallpaperUtils.createCacheFile();
        OkHttpUtils.get().url(theme.getHomeWallPaper()).build().execute(new FileCallBack(file.getParent(), file.getName()) {
            @Override
            public void onResponse(File response) {
                WallpaperUtils.applyThemeWallpaper(theme, response);
                storeTheme();
            }

            @Override
            public void onError(Call call, Exception e) {
                storeTheme();
            }
        });
    }

    private void storeTheme() {
        LockerConfig.setThemeData(new Gson().toJson(theme));
        EventDispatcher.getInstance().dispatch(3);
        EventDispatcher.getInstance().dispatch(4);
        LockerConfig.setInstallGuideReadyStatus();
        sendBroadcast(new Intent("action_theme_change"));
        ToastUtils.showShortToastRes(R.string.set_success);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.style_preview_tv_apply) {
            applyTheme();
        }
    }
}
