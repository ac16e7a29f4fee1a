/*
 * Computes MD5 digests of a file's contents or of a string's bytes and renders them as lowercase
 * hex text. Both hash methods pass the final digest through toHex and return null when hashing
 * fails.
 */
package com.torronia.screenlocker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * MD5Utility: get MD5 Hash and hex values.
 */
public class Md5Utils {

    // 用来将字节转换成 16 进制表示的字符
    private static final String CHARS = "0123456789abcdef";

    /**
     * A missing path or a directory returns null; a null file throws NullPointerException here
     * because the check runs before the try block.
     */
    public static String hashFile(File file) {
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream input = null;
        byte buffer[] = new byte[1024];

        try {
            digest = MessageDigest.getInstance("MD5");
            input = new FileInputStream(file);

            int len;
            // The file is read in chunks of up to 1024 bytes, so it is never held whole in memory;
            // read returns -1 only at end of stream.
            while ((len = input.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            input.close();

        } catch (Exception e) {
            return null;
        }

        // Convert the byte to hex format method
        return toHex(digest.digest());
    }

    public static String hashString(String msg) {
        String md5 = null;
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null msg throws NullPointerException
            // inside the try, which the catch turns into a null result.
            digest.update(msg.getBytes());
            md5 = toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
        return md5;
    }

    public static String toHex(byte[] bytes) {

        if (bytes == null) {
            return null;
        }

        int i = bytes.length;
        StringBuilder sb = new StringBuilder(i * 2);
        for (byte b : bytes) {
            // Masking before the shift keeps the index in 0..15 despite sign extension, e.g. byte
            // 0xA3 (-93) gives (0xA3 >>> 4) = 10 -> 'a' and 0x3 -> '3', so "a3".
            sb.append(CHARS.charAt((b & 0xF0) >>> 4));
            sb.append(CHARS.charAt((b & 0x0F)));
        }
        return sb.toString();
    }

}
