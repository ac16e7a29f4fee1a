/*
 * Packs four bytes into an int, reading indexes 0 to 3 for big-endian and 3 down to 0 for any
 * other order. For example, 00 00 01 02 gives 258 big-endian.
 */
package com.torronia.screenlocker.utils.binary;

import java.nio.ByteOrder;

public class ByteConverter {

    public static int bytesToInt(byte[] bytes, ByteOrder byteOrder) {
        int n = 0;
        int offset = 0;
        int step = 1;
        if (byteOrder != ByteOrder.BIG_ENDIAN) {
            offset = 3;
            step = -1;
        }
        for (int i = 0; i < 4; i++) {
            // Masking with 0xff stops sign extension, so byte 0x80 adds 128 rather than -128.
            n = (n << 8) | (bytes[offset] & 0xff);
            offset += step;
        }
        return n;
    }


}
