package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the screens that show one wallpaper with its tool bar over it (network, local and saved
 * wallpapers). Each screen sets its own layout and binds the two views below from it.
 */
public abstract class BaseWallpaperViewActivity extends Activity {

    /**
     * The picture area of the wallpaper.
     */
    protected View wallpaperView;

    /**
     * The tool bar over the picture (set as lock or home wallpaper).
     */
    protected View foregroundView;

    /**
     * True while a load or a wallpaper write runs; the screen ignores its actions meanwhile.
     */
    protected boolean passThrough;
}
