/*
 * Loads the part of a binary file that follows a fixed 16-byte header and decodes it as
 * consecutive big-endian 32-bit integers. readIntegers asks readFileBytes for that payload with
 * the multiple-of-four check turned on, then converts each 4-byte group through ByteConverter. A
 * missing, unreadable, too-short or misaligned file gives an empty list.
 */
package com.torronia.screenlocker.utils.binary;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class FileBytesReader {

    public static ArrayList<Integer> readIntegers(String filePath)
    {
        ArrayList<Integer> arr = new ArrayList<Integer>();
        byte[] readBuffer = readFileBytes(filePath, true);
        if (readBuffer != null) {
            // Example: a 24-byte file leaves 8 payload bytes, which gives two integers.
            int bufferLength = readBuffer.length / 4;
            byte[] tempBytes = new byte[4];
            for (int offset = 0, i = 0; i < bufferLength; i++) {
                tempBytes[0] = readBuffer[offset];
                tempBytes[1] = readBuffer[offset + 1];
                tempBytes[2] = readBuffer[offset + 2];
                tempBytes[3] = readBuffer[offset + 3];
                int n = ByteConverter.bytesToInt(tempBytes, ByteOrder.BIG_ENDIAN);
                arr.add(n);
                offset += 4;
            }
        }
        return arr;
    }

    /**
     * Reads the bytes that follow a 16-byte header in a binary file.
     */
    private static byte[] readFileBytes(String filePath, boolean hasSamples)
    {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        RandomAccessFile raf = null;
        byte[] readBuffer = null;
        try {
            raf = new RandomAccessFile(file, "r");
            byte[] fileHead = new byte[16];
            // Reading the header first leaves the file pointer at byte 16, so the later read
            // starts at the payload.
            if (raf.read(fileHead) != fileHead.length) {
                return null;
            }
            long fileLength = file.length();
            if (fileLength == 0) {
                return null;
            }
            if (hasSamples) {
                if ((fileLength - fileHead.length) % 4 != 0) {
                    return null;
                }
            }
            // The payload length is the file length minus the 16-byte header, cast to int for the
            // array size.
            int bufferLength = (int) (fileLength - fileHead.length);
            try {
                readBuffer = new byte[bufferLength];
            } catch (OutOfMemoryError eoom) {
                return null;
            }
            // One read must fill the whole buffer; a shorter count returns null.
            int readCount = raf.read(readBuffer);
            if (readCount != readBuffer.length) {
                return null;
            }
        } catch (IOException exception) {
            // ignores
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException ex) {
                // ignores
            }
        }
        return readBuffer;
    }

}
