/*
 * Writes a single file or a whole directory tree into a new zip archive. zipFile passes the
 * source's parent path and name to addToZip, which recurses through directories so that every
 * entry name is relative to that parent. zipFile then finishes and closes the stream.
 */
package com.torronia.screenlocker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static void zipFile(String srcFile, String dstZip) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dstZip));
        File src = new File(srcFile);
        addToZip(src.getParent() + File.separator, src.getName(), zos);
        zos.finish();
        zos.close();
    }

    private static void addToZip(String rootPath, String fileName, ZipOutputStream zos)
            throws IOException {
        if (zos == null) {
            return;
        }

        // Example: zipping /data/logs, which holds a.txt and sub/b.txt, gives the entries
        // logs/a.txt and logs/sub/b.txt.
        File file = new File(rootPath + fileName);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream fis = new FileInputStream(file);
            zos.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of file.
            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
            fis.close();
            zos.closeEntry();
        } else {
            String[] fileList = file.list();
            // A null listing and an empty one are treated the same: only a directory entry ending
            // in the separator is written.
            if (fileList == null || fileList.length <= 0) {
                // empty directory: store a directory entry only
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
                return;
            }

            for (String f : fileList) {
                addToZip(rootPath, fileName + File.separator + f, zos);
            }
        }
    }
}
