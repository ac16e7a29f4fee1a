/*
 * Computes lowercase hexadecimal MD5 digests of a file's bytes or a string's bytes, both through
 * bytesToHex, returning null when the digest cannot be made.
 */
package com.torronia.screenlocker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class PasswordHasher {
    public static String getFileMd5(File file) {
        String value = null;
        // Anything that is not a regular file, including a missing path, returns null; so does a
        // read error.
        if(file.isFile()){
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // Reads in 1024-byte chunks, so a large file is hashed without being loaded whole.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                return value;
            }

            value = bytesToHex(digest.digest());
        }
        return value;
    }

    public static String getStringMd5(String text) {
        MessageDigest digest = null;
        String hexCode = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // Encodes with the platform default charset; a null text throws inside the try and the
            // method returns null.
            digest.update(text.getBytes());
            byte[] digested = digest.digest();
            hexCode = bytesToHex(digested);
        } catch (Exception e) {
        }
        return hexCode;
    }

    public static String bytesToHex(byte[] bs) {
        if (null == bs) return null;
        final String hexDigitals = "0123456789abcdef";
        int len = bs.length;
        StringBuilder builder = new StringBuilder(2 * len);
        int h4;
        int unsignedByte;

        for (byte b : bs) {
            // Masking with 0xF0 before the shift drops the sign bits a negative byte gains when
            // widened to int. For 0xAB (-85) the high nibble is 10, giving 'a', and the low nibble
            // 11 gives 'b'; a 16-byte MD5 thus becomes 32 characters.
            unsignedByte = (b & 0xF0);
            h4 = unsignedByte >>> 4;
            builder.append(hexDigitals.charAt(h4));
            h4 = b & 0x0F;
            builder.append(hexDigitals.charAt(h4));
        }
        return builder.toString();
    }
}
