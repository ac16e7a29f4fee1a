/*
 * Maps a string's first character to a letter through a byte table that is loaded once from the
 * chinese_letters.bin asset. Characters outside the table come back unchanged.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import android.content.Context;

import java.io.InputStream;

public final class FirstCharChinese {
    private static byte[] pinyinTable = null;

    public static char firstCharOf(Context context, String s) {
        // Null or empty input gives char 0.
        return s == null || s.length() == 0 ? 0 : charToLetter(context, s.charAt(0));
    }

    // The table holds one letter per character, starting at U+4E00.
    public static char charToLetter(Context context, char c) {
        int i = c - 19968;
        // The offset must lie in 0 to 20901. Anything else, such as 'A' giving a negative offset,
        // is returned as is.
        return i < 0 || i >= 20902 ? (char) c : (char) loadTable(context)[i];
    }


    private static byte[] loadTable(Context context) {
        if (pinyinTable == null) {
            synchronized (FirstCharChinese.class) {
                try {
                    InputStream input = context.getAssets().open("chinese_letters.bin");
                    byte[] jPinyinTable = new byte[20902];
                    // One read must fill all 20902 bytes. A short read throws, and the catch below
                    // wraps it again.
                    if (input.read(jPinyinTable, 0, jPinyinTable.length) != jPinyinTable.length) {
                        throw new RuntimeException("table count incorrect!");
                    }
                    input.close();
                    pinyinTable = jPinyinTable;
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return pinyinTable;
    }
}
