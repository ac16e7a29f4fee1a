/*
 * Glide decoder that turns a package name string into that app's icon drawable through ImgUtils.
 * It wraps the icon in a resource whose size feeds Glide's cache accounting.
 */
package com.torronia.screenlocker.glide;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.util.Util;
import com.torronia.screenlocker.ui.message.utils.ImgUtils;
import com.torronia.screenlocker.utils.BitmapUtils;

/**
 * Decodes a package name into the app icon drawable
 */
public class AppIconDecoder implements ResourceDecoder<String, Drawable> {
    @Override
    public Resource<Drawable> decode(String pkgName, int width, int height) {
        // The requested width and height are not used; the icon comes back at whatever size
        // ImgUtils returns.
        final Drawable drawable = ImgUtils.loadAppIcon(pkgName);
        return new DrawableResource<Drawable>(drawable) {
            // Recycle does nothing, so the icon drawable is not released when Glide drops the
            // resource.
            @Override
            public void recycle() {
            }
            @Override
            public int getSize() {
                // Only bitmap drawables report a real size, measured on the bitmap from
                // drawableToBitmap; any other drawable counts as one byte.
                if (drawable instanceof BitmapDrawable) {
                    return Util.getBitmapByteSize(BitmapUtils.drawableToBitmap(drawable));
                }
                return 1;
            }
        };
    }

    @Override
    public String getId() {
        // Glide uses this string to identify the decoder in its cache keys, so changing it makes
        // earlier cached results unreachable.
        return "com.torronia.screenlocker.adapter.MsgAppsAdapter.AppIconDecoder";
    }
}
