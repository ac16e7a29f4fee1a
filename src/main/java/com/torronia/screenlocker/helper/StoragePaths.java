package com.torronia.screenlocker.helper;

import android.os.Environment;

import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.utils.FileUtils;

/**
 * Where the app keeps its files. Folders end with "/" so that a file name can be appended; they
 * are created when this class is first used.
 */
public class StoragePaths {

    /** The app's folder on the shared storage, the same /glocker/ that the intruder camera zip uses. */
    public static final String appDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/glocker/";
    /** Temporary files, e.g. the feedback zip; kept out of feedbackDir so a zip never holds itself. */
    public static final String cacheDir = appDataDir + "cache/";
    /** Everything a feedback sends: the logs and the attached images. */
    public static final String feedbackDir = appDataDir + "feedback/";
    public static final String logDir = feedbackDir + "log/";
    public static final String imageDir = feedbackDir + "image/";
    /** Images of the lock ads, downloaded once under their URL file name. */
    public static final String lockAdDir = appDataDir + "lockad/";
    /** The alarm-app whitelist: a 16-byte header, then "pkg/cls".hashCode() ints. */
    public static final String alarmFilterFile = appDataDir + "lib/alarm.lib";

    static {
        FileUtils.ensureDir(cacheDir);
        FileUtils.ensureDir(logDir);
        FileUtils.ensureDir(imageDir);
        FileUtils.ensureDir(lockAdDir);
    }

    /**
     * The file of the given kind (blur, bm, item, live, thumb) that a theme plugin brings, kept in
     * the theme's own folder under the kind as its name.
     */
    public static String getPluginPath(int themeId, String kind) {
        return Global.getStyleThemeFolder(themeId) + kind;
    }
}
