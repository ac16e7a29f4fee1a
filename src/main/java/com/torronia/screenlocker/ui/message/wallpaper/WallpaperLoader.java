/*
 * Thin static wrappers that load a wallpaper into an ImageView with Glide, either from a resource
 * id or from the blurred cover image path kept by LockerConfig, and fetch app icons through
 * PackageUtils. Null image views are ignored.
 */
package com.torronia.screenlocker.ui.message.wallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.ScreenUtils;

public class WallpaperLoader {

    public static Drawable getAppIcon(String pkgName) {
        return PackageUtils.getAppIcon(pkgName);
    }

    public static void loadWallpaperResource(int res, ImageView imageView,
                                             boolean isBlur){
        // Loads with the PGApp context, so the request is not tied to the caller's lifecycle;
        // isBlur true bypasses Glide's memory cache.
        if (imageView != null) {
            Glide
                .with(PGApp.getContext())
                .load(Integer.valueOf(res))
                .skipMemoryCache(isBlur).
                into(imageView);
        }
    }

    public static void loadBlurWallpaper(Context context, ImageView imageView) {
        if (imageView != null) {
            // The two-argument form keeps the memory cache in use.
            loadBlurWallpaper(context, imageView, false);
        }
    }

    public static void loadBlurWallpaper(Context context, ImageView imageView, boolean isBlur){
        if (imageView != null) {
            // The signature from the custom wallpaper id makes Glide treat a new wallpaper at the
            // same path as a different image; the result is sized to the screen and
            // center-cropped.
            Glide
                .with(context)
                .load(LockerConfig.getCacheCoverBlurBitmapPath(context))
                .signature(new StringSignature(LockerConfig.getCustomWallPaperId()))
                .override(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context))
                .centerCrop()
                .skipMemoryCache(isBlur).
                into(imageView);
        }
    }
}
