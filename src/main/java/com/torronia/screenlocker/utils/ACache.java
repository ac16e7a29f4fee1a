/*
 * Cache holder with a static string-keyed instance map and an inner manager that tracks a cache
 * directory's total size and file count.
 */
package com.torronia.screenlocker.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACache {
    private static Map<String, ACache> cacheInstances = new HashMap<>();

    public class ACacheManager {
        protected File cacheDir;
        AtomicLong totalSize;
        AtomicInteger fileCount;
        /**
         * Last-modified time per cache file, filled in by the directory scan.
         */
        Map<File, Long> fileLastModified;

        final long fileLength(File file) {
            return file.length();
        }
    }

    private static class Utils {
    }
}
