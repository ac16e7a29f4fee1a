/*
 * Static file helpers: reading a text asset, writing streams, bytes and strings to paths,
 * splitting paths into name and parent, creating and checking files and directories, and deleting
 * trees. Most methods report failure through a false, null or zero return and catch what the file
 * calls throw. The write helpers close the streams they open. writeString routes through
 * writeBytes, and createParentDirs is built on getParentPath.
 */
package com.torronia.screenlocker.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static String readAssetToString(Context context, String assetFileName) {
        // Returns null only for a null context; a missing or unreadable asset yields whatever was
        // read before the failure, often the empty string.
        if (context == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader in = null;
        try {
            AssetManager am = context.getResources().getAssets();
            in = new BufferedReader(new InputStreamReader(am.open(assetFileName)));
            String line;
            while ((line = in.readLine()) != null){
                // Lines are joined with no separator, so an asset holding "a", a newline and "b"
                // comes back as "ab".
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Get absolute cache directory path.
     */
    public static String getCacheDirPath(Context context) {
        File cacheDir = context.getCacheDir();
        // The path ends with a slash so a file name can be appended directly; a null cache
        // directory gives null.
        return cacheDir == null ? null : cacheDir.getAbsolutePath()+ "/";
    }

    /**
     * Make sure the directory path exists. If not, try to create it. If failed, return false;
     *
     * @param dirPath directory path
     */
    public static boolean ensureDir(String dirPath) {
        File file = new File(dirPath);
        // An existing directory returns true at once; otherwise the result is that of mkdirs,
        // which is false when a regular file already sits at the path.
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }


    /**
     * Returns true only when the file was newly written. If the file exists and overWriteIfExist
     * is false, or the stream is null, nothing is written and false comes back. The given stream
     * is closed in every case, so callers must not reuse it.
     */
    public static boolean writeStream(InputStream stream, String filePath, boolean overWriteIfExist) {
        boolean succ = false;
        int read = -1;
        File file = new File(filePath);
        FileOutputStream out = null;
        try {
            if (overWriteIfExist && file.exists()) {
                file.delete();
            }
            if (!file.exists() && stream != null) {
                // A bare file name has no parent, so new File(null) throws here and the catch
                // turns it into a false return.
                File dir = new File(file.getParent());
                dir.mkdirs();
                byte[] buffer = new byte[1024];
                out = new FileOutputStream(file);
                while ((read = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                succ = true;
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(stream);
        }
        return succ;
    }

    /**
     * Returns true once the bytes are written; false if the file cannot be created or written, or
     * on any I/O error.
     */
    public static boolean writeBytes(byte[] bytes, String filePath, boolean append) {
        File file = new File(filePath);
        RandomAccessFile out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            } else if (!append) {
                file.delete();
                file.createNewFile();
            }
            if (file.canWrite()) {
                out = new RandomAccessFile(file, "rw");
                // Seeking to the current length makes every write land at the end of the file.
                out.seek(out.length());
                out.write(bytes);
                return true;
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(out);
        }
        return false;
    }

    public static boolean writeString(String str, String filePath, boolean append) {
        // Encodes with the platform default charset.
        return writeBytes(str.getBytes(), filePath, append);
    }

    public static double getFileSizeMb(File file) {
        FileInputStream fis = null;
        double fileSize;
        try {
            fis = new FileInputStream(file);
            // The size comes from available() divided by 1024 twice, so 1,572,864 bytes gives 1.5;
            // a missing or unreadable file returns 0.
            fileSize = fis.available() * 1.0 / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
            return 0D;
        }finally {
            if(fis!=null){
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSize;
    }

    /**
     * Returns null for an empty path or suffix, and also when listing fails: a path that is not a
     * directory makes listFiles return null, the loop throws, and the catch sets null. An empty
     * directory gives an empty list, and the suffix match is case-sensitive.
     */
    public static List<File> listFilesWithSuffix(String path, String suffix) {
        if(TextUtils.isEmpty(path)||TextUtils.isEmpty(suffix))
            return null;
        List<File> matchedFiles = null;
        try {
            matchedFiles = new ArrayList<>();
            File dir = new File(path);
            File[] files = dir.listFiles();
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.endsWith(suffix)) {
                    matchedFiles.add(file);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            matchedFiles = null;
        }
        return matchedFiles;
    }

    public
    static String getFileNameWithoutExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) return fileName;
        // Strips the directory part and the last extension: "/a/b.txt" gives "b" and "b.tar.gz"
        // gives "b.tar". For "/a.d/b" the last dot comes before the last separator, so the whole
        // name "b" is kept.
        int extensionIndex = fileName.lastIndexOf(".");
        int seperatorIndex = fileName.lastIndexOf(File.separator);
        if (seperatorIndex == -1) {
            return extensionIndex == -1 ? fileName : fileName.substring(0, extensionIndex);
        } else {
            return extensionIndex == -1 ? fileName.substring(seperatorIndex + 1) :
                    (seperatorIndex < extensionIndex ? fileName.substring(seperatorIndex + 1, extensionIndex) : fileName.substring(seperatorIndex + 1));
        }
    }

    /**
     *  get the "abc.txt" from "/sdcard/abc.txt"
     * @return file name
     */
    public static String getFileName(String filePath){
        if(TextUtils.isEmpty(filePath))
            return filePath;
        int index = filePath.lastIndexOf(File.separator);
        if(index==-1)
            return filePath;
        else
            return filePath.substring(index+1);
    }

    public static String getParentPath(String filePath){
        if(TextUtils.isEmpty(filePath))
            return filePath;
        // No separator gives the empty string, and so does a path whose only separator comes
        // first: "/abc" has index 0 and returns "", while "/sdcard/abc.txt" gives "/sdcard".
        int index = filePath.lastIndexOf(File.separator);
        if(index==-1)
            return "";
        else
            return filePath.substring(0, index);
    }

    public static boolean createParentDirs(String filePath){
        // Ends true when the parent directory already exists or was created; false when there is
        // no parent part, as with "abc.txt" or "/abc", or when mkdirs fails.
        boolean dirAltered = false;
        String parentPath = getParentPath(filePath);
        if(!TextUtils.isEmpty(parentPath)){
            File dir = new File(parentPath);
            if ((dir.exists() && dir.isDirectory()) || dir.mkdirs()) {
                dirAltered = true;
            }
        }
        return dirAltered;
    }

    public static boolean ensureParentDir(String filePath) {
        return createParentDirs(filePath);
    }

    public static boolean isFile(String filePath) {
        boolean isF = false;
        if(!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            if(file.exists() && file.isFile()){
                isF = true;
            }
        }
        return isF;
    }

    public static boolean isDirectory(String dirPath) {
        boolean isD = false;
        if(!TextUtils.isEmpty(dirPath)){
            File file = new File(dirPath);
            if(file.exists() && file.isDirectory()){
                isD = true;
            }
        }
        return isD;
    }

    public static boolean touchFile(String filePath) {
        File file = new File(filePath);
        // An existing path, even a directory, returns true unchanged; only an IOException from
        // createNewFile gives false.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Attempts to recursively delete the given directory.
     *
     * @param dirPath path of the file or directory to delete
     * @return whether the deletion successfully occurred
     */
    public static boolean deleteRecursively(String dirPath) {
        // Empty or missing paths count as already deleted.
        if (TextUtils.isEmpty(dirPath)) return true;
        File dir = new File(dirPath);
        if(!dir.exists()){
            return true;
        }
        boolean successfulDeletion = true;
        if(dir.isFile()){
            successfulDeletion = dir.delete();
        }else if(dir.isDirectory()){
            File[] files = dir.listFiles();
            if (files == null) {
                return false;
            }
            // Results of deleting children are not checked; a child left behind shows up only
            // because the final delete of the non-empty directory returns false.
            for(File file : files){
                if(file.isFile()){
                    file.delete();
                }else if(file.isDirectory()){
                    deleteRecursively(file.getAbsolutePath());
                }
            }
            successfulDeletion = dir.delete();
        }else{
            // A path that exists but is neither a file nor a directory reports failure.
            successfulDeletion = false;
        }

        return successfulDeletion;
    }

}
