package com.torronia.screenlocker.utils.lib;

import java.nio.ByteOrder;

public class UnitConvert {

    //convert the first four bytes of a byte[] to int with endian
    public static int bytesToInt(byte[] value, ByteOrder order) {
        int byte_start = 0, inc = 1;
        // Any order other than BIG_ENDIAN, including null, reads bytes 3 down to 0 as little
        // endian.
        if (order != ByteOrder.BIG_ENDIAN) {
            byte_start = 3;
            inc = -1;
        }
        int res = 0;
        for (int i = 0; i < 4; i++) {
            res <<= 8;
            // Masking stops sign extension; {0x01,0x02,0x03,0x04} gives 0x01020304 big endian,
            // 0x04030201 otherwise.
            res |= (value[byte_start] & 0xFF);
            byte_start += inc;
        }
        return res;
    }
}
