/*
 * Loads images for the message UI: app icons through PackageUtil, and drawable resources and the
 * cached blurred wallpaper into views through Glide.
 */
package com.torronia.screenlocker.ui.message.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.utils.DeviceUtils;

public class ImgUtils {

    public static Drawable loadAppIcon(String pkg) {
        return PackageUtil.getAppIcon(pkg);
    }

    public static void loadResourceImage(int resId, ImageView view, boolean isCache) {
        if (view != null) {
            // Passing true for isCache makes Glide skip its memory cache; false lets the memory
            // cache be used.
            Glide.with(PGApp.getContext()).load(Integer.valueOf(resId)).skipMemoryCache(isCache).into(view);
        }
    }

    public static void loadWallpaperBlurDefault(Context context, ImageView view){
        if(view != null){
            // Passes false, so the blurred wallpaper may be served from Glide's memory cache.
            loadWallpaperBlur(context, view, false);
        }
    }

    public static void loadWallpaperBlur(Context context, ImageView view, boolean isCache){
        if(view != null){
            // Using the wallpaper id as the signature changes Glide's cache key when the custom
            // wallpaper changes, so a stale blur at the same path is not reused; the image is
            // sized to the full screen and center-cropped.
            Glide.with(context).load(LockerConfig.getCacheCoverBlurBitmapPath(context)).signature(new StringSignature(LockerConfig.getCustomWallPaperId()))
            .override(DeviceUtils.getScreenWidth(context), DeviceUtils.getScreenHeight(context))
            .centerCrop()
            .skipMemoryCache(isCache).into(view);
        }
    }

}
