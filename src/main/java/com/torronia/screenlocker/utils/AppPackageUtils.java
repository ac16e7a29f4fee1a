/*
 * Lists the dex files of the installed app and the class entries inside its secondary dex files.
 * getAllDexPaths starts from the APK path and adds one extracted zip per secondary dex, using the
 * dex count stored in the multidex.version shared preferences. getSecondaryDexEntries drops the
 * APK from that list and opens each zip with DexFile to read its entry names.
 */
package com.torronia.screenlocker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AppPackageUtils {

    private static SharedPreferences getMultiDexPrefs(Context context) {
        return context.getSharedPreferences("multidex.version", Build.VERSION.SDK_INT < 11 ? 0 :
                4);
    }

    private static final String SECONDARY_DEX_DIR = "code_cache" + File.separator + "secondary-dexes";

    /**
     * @return All dex paths, including main dex and secondary dex.
     */
    public static List<String> getAllDexPaths(Context context) throws IOException {
        ApplicationInfo info = PackageUtils.getApplicationInfo2(context, context.getPackageName());
        String sourceDir = info.sourceDir;
        File sourceApk = new File(sourceDir);
        File dataDir = new File(info.dataDir, SECONDARY_DEX_DIR);
        List<String> sourceDirList = new ArrayList<String>();
        sourceDirList.add(sourceDir);
        String extractedFilePrefix = sourceApk.getName() + ".classes";
        // With no stored count the default of 1 skips the loop, so only the APK path is returned.
        int totalDexNumber = getMultiDexPrefs(context).getInt("dex.number", 1);
        int secondaryNumber = 2;

        for(int secondaryDexIndex = secondaryNumber; secondaryDexIndex <= totalDexNumber;
            ++secondaryDexIndex) {
            // For an APK named base.apk and a count of 3, this looks for base.apk.classes2.zip and
            // base.apk.classes3.zip under code_cache/secondary-dexes in the data directory; any
            // one missing aborts with IOException.
            String fileName = extractedFilePrefix + secondaryDexIndex + ".zip";
            File extractedFile = new File(dataDir, fileName);
            if(extractedFile.isFile()) {
                sourceDirList.add(extractedFile.getAbsolutePath());
            } else {
                throw new IOException("Missing extracted secondary dex file \'" + extractedFile.getPath() + "\'");
            }
        }
        return sourceDirList;
    }

    public static List<String> getSecondaryDexEntries(Context context) throws IOException {
        List<String> dexList = getAllDexPaths(context);
        // Returns null, not an empty list, when there is no secondary dex; otherwise drops the APK
        // path, which getAllDexPaths always puts first.
        if(dexList.size()<=1) {
            return null;
        }else {
            dexList.remove(0);
        }
        List<String> entryNames = new ArrayList<>();
        for (String path : dexList) {
            try {
                Enumeration<String> entries;
                if (path.endsWith(".zip")) {
                    // A zip is loaded with an optimized-output path beside it ending in .tmp; any
                    // other path is opened directly.
                    entries = DexFile.loadDex(path, path + ".tmp", 0).entries();
                } else {
                    entries = (new DexFile(path)).entries();
                }

                while (entries.hasMoreElements()) {
                    entryNames.add(entries.nextElement());
                }
            } catch (IOException e) {
                // The rethrown exception carries only the path, not the original cause.
                throw new IOException("Error at loading dex file \'" + path + "\'");
            }
        }
        return entryNames;
    }
}
