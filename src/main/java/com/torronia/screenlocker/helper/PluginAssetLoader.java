package com.torronia.screenlocker.helper;

import android.content.Context;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.utils.FileUtils;

import java.io.InputStream;

/**
 * Reads the files a theme plugin (an installed package) brings in its assets, each named by its
 * kind (blur, thumb, item, bm), and copies them to StoragePaths.getPluginPath.
 */
public class PluginAssetLoader {

    public interface LoadCallback {
        /** Runs on the background thread. */
        void onLoaded(boolean success);
    }

    /**
     * Opens an asset of the installed package; null when the package or the asset is missing.
     */
    public static InputStream openAsset(String packageName, String assetName) {
        try {
            Context pluginContext = PGApp.getContext().createPackageContext(packageName, 0);
            return pluginContext.getAssets().open(assetName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the blur, thumb and item pictures, and the bm video where there is one, on the
     * background thread; success when the three pictures were copied.
     */
    public static void loadAllAssets(final int themeId, final String packageName, final LoadCallback callback) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                boolean success = copyAsset(themeId, packageName, "blur");
                success &= copyAsset(themeId, packageName, "thumb");
                success &= copyAsset(themeId, packageName, "item");
                copyAsset(themeId, packageName, "bm");
                if (callback != null) {
                    callback.onLoaded(success);
                }
            }
        });
    }

    /**
     * Copies the plugin's bm asset on the calling thread; false when it is missing or not written.
     */
    public static boolean loadBitmap(int themeId, String packageName) {
        return copyAsset(themeId, packageName, "bm");
    }

    private static boolean copyAsset(int themeId, String packageName, String kind) {
        InputStream in = openAsset(packageName, kind);
        // writeStream closes the stream and replaces an older copy
        return in != null && FileUtils.writeStream(in, StoragePaths.getPluginPath(themeId, kind), true);
    }
}
