/*
 * Lists the dex files of the installed app: the APK itself plus the secondary dex archives
 * extracted under code_cache/secondary-dexes, whose count is read from the multidex.version
 * preferences. getAllDexPaths builds the path list, and getSecondaryDexEntries drops the primary
 * path and opens each remaining archive with DexFile to collect every class name it holds. Both
 * methods throw IOException when a counted archive is missing or cannot be loaded.
 */
package com.torronia.screenlocker.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Multidex utils.
 */
public class MultiDexUtils {

    private static final String secondaryDexDir = "code_cache" + File.separator + "secondary-dexes";;

    /**
     * Get the shared preference that stores the loaded multidex status.
     */
    @SuppressLint("InlinedApi")
	private static SharedPreferences getMultiDexPrefs(Context context) {
        // MODE_MULTI_PROCESS is added from API 11 so the preferences file is reloaded when another
        // process has changed it, rather than served from a stale in-memory copy.
        return context.getSharedPreferences("multidex.version", Build.VERSION.SDK_INT < 11 ? Context.MODE_PRIVATE :
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Get all dex paths including primary and secondary dex.
     *
     * @throws IOException if an extracted secondary dex file is missing
     */
    public static List<String> getAllDexPaths(Context context) throws IOException {
        ApplicationInfo info = PackageUtil.getApplicationInfo2(context, context.getPackageName());
        File sourceApk = new File(info.sourceDir);

        File dataDir = new File(info.dataDir, secondaryDexDir);
        List<String> paths = new ArrayList<>();
        paths.add(info.sourceDir); // Primary dex path.

        String extractedFilePrefix = sourceApk.getName() + ".classes";

        SharedPreferences multiDexPreferences = getMultiDexPrefs(context);
        // dex.number counts every dex including the primary one; with the default of 1 the loop
        // below never runs and only the APK path is returned.
        int totalDexNumber = multiDexPreferences.getInt("dex.number", 1);

        // Secondary archives are numbered from 2, e.g. for base.apk with dex.number 3 the expected
        // files are base.apk.classes2.zip and base.apk.classes3.zip inside dataDir.
        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            String fileName = extractedFilePrefix + secondaryNumber + ".zip";
            File extractedFile = new File(dataDir, fileName);
            if (extractedFile.isFile()) {
                paths.add(extractedFile.getAbsolutePath());
            } else {
                // A single missing archive aborts the whole call instead of returning a partial
                // list.
                throw new IOException("Missing extracted secondary dex file '" +
                        extractedFile.getPath() + "'");
            }
        }

        return paths;
    }

    /**
     * All entries of secondary dex, or null if there is no secondary dex.
     *
     * @throws java.io.IOException if a dex file cannot be loaded
     */
    public static List<String> getSecondaryDexEntries(Context context) throws IOException {
        List<String> dexPaths = getAllDexPaths(context);
        // A list holding only the APK path means there is no secondary dex, which is reported as
        // null rather than an empty list.
        if (dexPaths.size() <= 1) {
            return null;
        }

        // Remove primary dex path.
        dexPaths.remove(0);

        List<String> entries = new ArrayList<>();
        for (String dexPath : dexPaths) {
            DexFile dexFile = null;
            try {
                // Paths ending in .zip are opened with loadDex, which writes its optimized output
                // next to the archive under the same path plus .tmp; any other path is opened
                // directly as a dex file.
                dexFile = dexPath.endsWith(".zip") ? DexFile.loadDex(dexPath, dexPath + ".tmp", 0) : new DexFile(dexPath);
                for (Enumeration<String> iterator = dexFile.entries(); iterator.hasMoreElements(); ) {
                    String entry = iterator.nextElement();
                    entries.add(entry);
                }
            } catch (IOException ioError) {
                // The original exception and its message are replaced by one that names the
                // failing path.
                throw new IOException("Error at loading dex file '" + dexPath + "'");
            }
        }
        return entries;
    }
}
