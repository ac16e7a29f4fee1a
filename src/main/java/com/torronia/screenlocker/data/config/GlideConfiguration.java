/*
 * Configures Glide: decoded bitmaps prefer the full ARGB_8888 format, and the in-memory resource
 * cache is sized from the app's per-process memory class.
 */
package com.torronia.screenlocker.data.config;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        int cacheSize100MegaBytes = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Size in bytes is one eighth of the memory class in MB, capped at 6 MB: a class of
            // 256 gives min(6, 32) = 6 MB, a class of 32 gives 4 MB, and a class under 8 gives 0.
            cacheSize100MegaBytes = 1024 * 1024 * Math.min(6, activityManager.getMemoryClass() / 8);
        } catch (Exception e) {
            e.printStackTrace();
            // If the system service lookup fails, the cache uses the 6 MB cap.
            cacheSize100MegaBytes = 6 * 1024 * 1024;
        }
        builder.setMemoryCache(new LruResourceCache(cacheSize100MegaBytes));
    }

    @Override
    public void registerComponents(Context context, Glide registry) {

    }
}
