/*
 * Converts lock-pattern cell lists to and from compact forms: a string of cell digits, and a SHA-1
 * digest of one byte per cell rendered as uppercase hex. Each cell maps to the index 3*row+column
 * of a grid three columns wide.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pattern compute tool.
 */
public class PatternCodec {

    /**
     * Each byte b of the string becomes the cell at row b/3 and column b%3; for example, byte 5
     * gives row 1, column 2.
     */
    public static List<LockPatternView.Cell> parsePattern(String pattern){
        List<LockPatternView.Cell> cells = new ArrayList<>();
        byte bytes[] = pattern.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            cells.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return cells;
    }

    /**
     * Appends 3*row+column+1 for each cell, so row 1, column 2 appends 6. A null list gives an
     * empty string.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (LockPatternView.Cell p : pattern) {
            stringBuilder.append((3 * p.row + p.column + 1));
        }
        return stringBuilder.toString();
    }

    /**
     * Cells (0,0) and (1,1) give the bytes {0, 4} before hashing. If SHA-1 is unavailable, these
     * raw index bytes are returned as they are, and a null list gives null.
     */
    public static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }

        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell p = pattern.get(i);
            res[i] = (byte) (3 * p.getRow() + p.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] result = md.digest(res);
            return result;
        } catch (NoSuchAlgorithmException nsa) {

        }
        return res;
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first; masking with 0x0f keeps the
     * sign extension of negative bytes out of the index.
     */
    private static String bytesToHex(byte[] bytes) {
        String hash = "";
        for (int i = 0; i < bytes.length; i++) {
            hash += "0123456789ABCDEF".charAt((bytes[i] >> 4) & 0x0f);
            hash += "0123456789ABCDEF".charAt(bytes[i] & 0x0f);
        }
        return hash;
    }

    public static String hashPatternToHex(List<LockPatternView.Cell> pattern) {
        byte[] hash = hashPattern(pattern);
        return bytesToHex(hash);
    }

}
