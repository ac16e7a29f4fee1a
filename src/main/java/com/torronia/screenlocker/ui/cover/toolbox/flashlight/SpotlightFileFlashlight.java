/*
 * Controls a light through a sysfs brightness file by writing an ASCII digit and a newline, and
 * reads the first byte back to tell its state. toggle writes the opposite of the current file
 * state and returns whether the write succeeded; the callback is not used.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SpotlightFileFlashlight extends FlashlightBase {
	private static String path = "/sys/class/leds/spotlight/brightness";
	private Boolean available = null;

	@Override
	public boolean isAvailable() {
		try {
			// Caches true, or false for a missing file. A non-writable, empty or unreadable file
			// returns false without caching, so the check runs again next time.
			if (available != null) {
				return available;
			}
			File f = new File(path);
			if (!f.exists()) {
				available = false;
				return available;
			}
			if (f.canWrite()) {
				FileInputStream fis;
				fis = new FileInputStream(path);
				int result = fis.read();
				fis.close();
				if (result == -1) {
					available = null;
					Log.d("LedLightBase", "LedLightWriteFlashFile isAvailable false result == -1");
				} else {
					available = true;
					return available;
				}
			}
		} catch (Exception localThrowable) {
			Log.d("LedLightBase", "LedLightWriteFlashFile isAvailable false");
			available = null;
		}
		return false;
	}

	@Override
	public boolean isOn() {
		FileInputStream fis;
		int result;
		try {
			fis = new FileInputStream(path);
			result = fis.read();
			fis.close();
			if (result != '0') {
				return true;
			}
		} catch (Exception e) {
			Log.d("LedLightBase", "LedLightWriteFlashFile isOn false");
		}
		return false;
	}

	@Override
	public boolean toggle(FlashlightCallback cb) {
		return isOn() ? setOn(false) : setOn(true);
	}

	public boolean setOn(boolean enable) {
		boolean result = true;
		try {
			FileOutputStream fos = new FileOutputStream(path);
			byte[] b = new byte[2];
			// 49 and 48 are the ASCII codes for '1' and '0', and 10 is a newline.
			b[0] = (byte) (enable ? 49 : 48);
			b[1] = (byte) 10;
			fos.write(b);
			fos.close();
		} catch (Exception e) {
			Log.d("LedLightBase", ("LedLightWriteFlashFile setFlashlightEnabled " + enable + " failed"),
					e);
			result = false;
		}
		return result;
	}
}
