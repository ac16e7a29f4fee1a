/*
 * Controls the light by writing 1 or 0 to a sysfs brightness file and reads its state back from
 * the file's first byte. isAvailable caches true, or false for a missing file or an error; an
 * empty or non-writable file returns false without caching.
 */
package com.torronia.screenlocker.ui.cover.toolbox.flashlight;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class LedFileFlashlight extends FlashlightBase{
	private FileWriter writer = null;
	boolean enabled = false;

	@Override
	public boolean isOn() {
		FileInputStream fis;
		int result;
		try {
			fis = new FileInputStream(LED_PATH);
			result = fis.read();
			fis.close();
			// Any first byte other than '0' counts as on, including -1 from an empty file; a read
			// failure counts as off.
			if (result != '0') {
				return true;
			}
		} catch (Exception e) {
			Log.d(TAG, "LedLightWriteFileCM10 isOn false");
		}
		return false;
	}
	
	@Override
	public boolean toggle(FlashlightCallback cb) {
		// Flips its own enabled flag instead of reading the file, so the first toggle always
		// requests on. If the write fails, the flag stays flipped and onError is called.
		enabled = !enabled;
		boolean result = setOn(enabled);
		if(cb!=null){
		if(result){
			cb.onStateChanged(enabled);
		}else{
			cb.onError();
		}
		}
		return true;
	}

	public boolean setOn(boolean enable) {
		boolean result = true;
		try {
		// The writer is closed and cleared after every write, so each call opens the file afresh.
		if(writer==null){
			writer = new FileWriter(LED_PATH);
		}
		writer.write(String.valueOf(enable?1:0));
		writer.flush();
		writer.close();
		writer = null;
		} catch (Exception e) {
			Log.d(TAG, "LedLightWriteFileCM10 setFlashlightEnabled " + enable
					+ " failed", e);
			result = false;
		}
		return result;
	}

	private static final String TAG = "LedLightBase";
	private Boolean ledAvailable = null;
	private static final String LED_PATH = "/sys/class/leds/flashlight/brightness";
	
	@Override
	public boolean isAvailable() {
		FileInputStream fis;
		File ledFile;
		int result;

		try {
			if (ledAvailable != null) {
				return ledAvailable;
			}
			ledFile = new File(LED_PATH);
			if (!ledFile.exists()) {
				return (ledAvailable = false);
			}
			if (ledFile.canWrite()) {
				fis = new FileInputStream(LED_PATH);
				result = fis.read();
				fis.close();
				if (result == -1) {
					Log.d(TAG, "LedLightWriteFileCM10 isAvailable false result == -1");
					ledAvailable = null;
				} else {
					return (ledAvailable = true);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, Log.getStackTraceString(new Throwable()));
			Log.d(TAG, "LedLightWriteFileCM10 isAvailable false");
			ledAvailable = null;
			return (ledAvailable = false);
		}
		return false;
	}
}
