/*
 * Controls the flash through /sys/class/leds/spotlight/brightness with the same probe-and-cache
 * availability check as the flashlight file variant. No on/off flag is kept in memory: toggle
 * reads the current state from the file each time and writes the opposite. The callback passed to
 * toggle is never used.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LedLightWriteFlashFile  extends LedLightBase {
    /**
     * Static, so every instance reads and writes the same file.
     */
    private static String brightnessPath = "/sys/class/leds/spotlight/brightness";
    /**
     * true is cached once a byte is read, false only when the file is missing; an unwritable or
     * empty file or an exception returns false uncached, so the next call probes again.
     */
    private Boolean availability = null;

    @Override
    public boolean isAvailable() {
        try {
            if (this.availability != null) {
                return this.availability.booleanValue();
            } else {
                File file = new File(brightnessPath);
                if (!file.exists()) {
                    this.availability = Boolean.valueOf(false);
                    return this.availability.booleanValue();
                } else if (!file.canWrite()) {
                    return false;
                } else {
                    FileInputStream fileInputStream = new FileInputStream(brightnessPath);
                    int result = fileInputStream.read();
                    fileInputStream.close();
                    if (result != -1) {
                        this.availability = Boolean.valueOf(true);
                        return this.availability.booleanValue();
                    } else {
                        Log.d("LedLightBase", "LedLightWriteFlashFile isAvailable false result == -1");
                        this.availability = null;
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFlashFile isAvailable false");
            this.availability = null;
            return false;
        }
    }

    @Override
    public boolean isOn() {
        try {
            FileInputStream stream = new FileInputStream(brightnessPath);
            int isOn = stream.read();
            stream.close();
            // Any first byte other than 48 counts as on, including -1 from an empty file; a read
            // error counts as off.
            return isOn != 48;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFlashFile isOn false");
            return false;
        }
    }

    @Override
    public boolean toggle(OpenLightCallback callback) {
        boolean state = this.isOn();
        // Returns the write result only; for example, a file starting with 48 reads as off, so
        // writeBrightness(true) is called and its boolean is returned.
        return state?this.writeBrightness(false):this.writeBrightness(true);
    }


    public boolean writeBrightness(boolean value) {
        try {
            FileOutputStream stream = new FileOutputStream(brightnessPath);
            // FileOutputStream truncates the file on open, then two bytes are written: 49 or 48,
            // followed by 10.
            stream.write(new byte[]{(byte) (value?49:48), 10});
            stream.close();
            return true;
        } catch (Exception e) {
            Log.d("LedLightBase", "LedLightWriteFlashFile setFlashlightEnabled " + value + " failed", e);
            return false;
        }
    }
}
