/*
 * Maps the first character of a string to an initial using a 20902-byte lookup table read once
 * from the assets. Characters from U+4E00 through U+9FA5 (0x4E00 plus 20902 entries) are looked up
 * in the table. Any other character is returned unchanged, and null or empty text gives char 0. A
 * load failure is rethrown as a RuntimeException to the caller.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import android.content.Context;

import java.io.InputStream;

public final class PinyinInitials {
    private static byte[] table = null;

    public static char getInitial(Context context, String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        return getInitialChar(context, text.charAt(0));
    }

    public static char getInitialChar(Context context, char c) {
        // The index is relative to U+4E00; for example, 'A' (0x41) gives a negative index and is
        // returned as 'A'.
        int i = c - 0x4E00;
        if (i < 0 || i >= 20902) {
            return c;
        }
        return (char) loadTable(context)[i];
    }

    private static byte[] loadTable(Context context) {
        // The table field is set only after a complete read, so callers never index a partly
        // filled array.
        if (table == null) {
            synchronized (PinyinInitials.class) {
                try {
                    InputStream is = context.getAssets().open("chinese_letters.bin");
                    byte[] tmp = new byte[20902];
                    // The read must return exactly 20902 bytes in one call; otherwise it throws,
                    // and the outer catch wraps the failure in a RuntimeException.
                    if (is.read(tmp, 0, 20902) != 20902) {
                        throw new RuntimeException("table count incorrect!");
                    }
                    is.close();
                    table = tmp;
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return table;
    }
}
