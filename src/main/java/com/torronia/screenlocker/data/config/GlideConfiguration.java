package com.torronia.screenlocker.data.config;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.d.a_2;
import com.bumptech.glide.i;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b.g;

public class GlideConfiguration implements a_2 {
    @Override
    public void applyOptions(Context context, j builder) {
        builder.a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);
        int cacheSize100MegaBytes = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Memory class is in megabytes, so the cache takes an eighth of it, capped at 6 MB;
            // for example a 64 MB class gives 8, capped to 6, and a 32 MB class gives 4 MB.
            cacheSize100MegaBytes = 1024 * 1024 * Math.min(6, activityManager.getMemoryClass() / 8);
        } catch (Exception e) {
            e.printStackTrace();
            // If the memory class cannot be read, the cap of 6 MB is used as is.
            cacheSize100MegaBytes = 6 * 1024 * 1024;
        }
        builder.a(new g(cacheSize100MegaBytes));
    }

    @Override
    public void registerComponents(Context context, i registry) {

    }
}
