/*
 * Runnable that walks the manager's cache directory, summing file lengths, counting files and
 * recording each file's modification time.
 */
package com.torronia.screenlocker.utils;

import java.io.File;

class ACache$ACacheManager$1 implements Runnable {
    ACache.ACacheManager manager;

    @Override
    public void run() {
        File[] files = manager.cacheDir.listFiles();
        // A null listing leaves the totals and the timestamp map unchanged.
        if (files != null) {
            int size = 0;
            int count = 0;
            for (File file : files) {
                size += manager.fileLength(file);
                count++;
                manager.fileLastModified.put(file, file.lastModified());
            }
            manager.totalSize.set(size);
            manager.fileCount.set(count);
        }
    }
}
