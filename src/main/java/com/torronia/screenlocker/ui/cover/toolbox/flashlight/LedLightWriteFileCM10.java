/*
 * Controls the flash by writing "1" or "0" to /sys/class/leds/flashlight/brightness and reads the
 * file's first byte to decide whether it is lit. isAvailable caches its answer in a nullable
 * Boolean. toggle flips the in-memory lightOn flag instead of reading the file, so toggle and isOn
 * can disagree if the file changes by other means.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class LedLightWriteFileCM10 extends LedLightBase {

    /**
     * Opened on demand and closed and cleared after every successful write, so each write uses a
     * fresh FileWriter.
     */
    private FileWriter writer = null;
    boolean lightOn = false;
    /**
     * null means probe again on the next call; false is cached when the file is missing or the
     * probe throws, and true is cached once a byte is read.
     */
    private Boolean availability = null;

    @Override
    public boolean isAvailable() {
        try {
            if (this.availability != null) {
                return this.availability.booleanValue();
            } else {
                File file = new File("/sys/class/leds/flashlight/brightness");
                if (!file.exists()) {
                    this.availability = Boolean.valueOf(false);
                    return this.availability.booleanValue();
                } else if (!file.canWrite()) {
                    // An unwritable file returns false without caching, so later calls probe
                    // again.
                    return false;
                } else {
                    FileInputStream fileInputStream = new FileInputStream("/sys/class/leds/flashlight/brightness");
                    int result = fileInputStream.read();
                    fileInputStream.close();
                    // read returns -1 on an empty file, which is also left uncached.
                    if (result != -1) {
                        this.availability = Boolean.valueOf(true);
                        return this.availability.booleanValue();
                    } else {
                        Log.d("LedLightBase", "LedLightWriteFileCM10 isAvailable false result == -1");
                        this.availability = null;
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("LedLightBase", Log.getStackTraceString(new Throwable()));
            Log.d("LedLightBase", "LedLightWriteFileCM10 isAvailable false");
            this.availability = null;
            // Caches false, so after any exception every later call returns false without touching
            // the file.
            this.availability = Boolean.valueOf(false);
            return this.availability.booleanValue();
        }
    }

    @Override
    public boolean isOn() {

        try {
            FileInputStream result = new FileInputStream("/sys/class/leds/flashlight/brightness");
            int isOn = result.read();
            result.close();
            // Any first byte other than 48 counts as on, including the -1 from an empty file; a
            // read error counts as off.
            return isOn != 48;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFileCM10 isOn false");
            return false;
        }
    }



    @Override
    public boolean toggle(OpenLightCallback callback) {
       // The flag flips before the write and stays flipped on failure; for example, from false it
       // becomes true, a failed write of "1" calls onFailed, and the next toggle writes "0".
       this.lightOn = !this.lightOn;
        boolean result = writeBrightness(this.lightOn);
        if (callback != null) {
            if (result) {
                callback.onStateChanged(this.lightOn);
            } else {
                callback.onFailed();
            }
        }
        // Always true; success or failure reaches the caller only through the callback.
        return true;

    }

    public boolean writeBrightness(boolean value) {
        try {
            if (this.writer == null) {
                this.writer = new FileWriter("/sys/class/leds/flashlight/brightness");
            }
            // Writes a single "1" or "0" with no trailing newline.
            this.writer.write(String.valueOf(value ? 1 : 0));
            this.writer.flush();
            this.writer.close();
            this.writer = null;
            return true;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFileCM10 setFlashlightEnabled " + value + " failed", e);
            return false;
        }
    }
}
