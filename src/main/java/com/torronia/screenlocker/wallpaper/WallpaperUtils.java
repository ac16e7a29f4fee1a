/*
 * Saves wallpaper images into a private cache, writes a blurred screen-sized cover copy, records
 * the choice in LockerConfig and the wallpaper DAO, and sends requests to a remote wallpaper
 * repository. The bitmap, theme-file and stream save paths each write their image, then update
 * LockerConfig, then make the new WallpaperBean the only selected one and, when the app locker is
 * on, broadcast action_wallpaper_change. Bean types set here are 2 for a saved bitmap, 3 for a
 * theme file and 4 for a stream.
 */
package com.torronia.screenlocker.wallpaper;

import com.torronia.screenlocker.data.config.Global;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.helper.StackBlur;
import com.torronia.screenlocker.helper.StoragePaths;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.MyWallpaperDao;
import com.torronia.screenlocker.utils.BitmapUtils;
import com.torronia.screenlocker.utils.DensityUtils;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WallpaperUtils {

	/** builds a new file path in the wallpaper cache directory */
	public static File createCacheFile() {
		// Reading the directory also creates it and its .nomedia marker when they are absent.
		String cacheDirectory = getCacheDirectory();
		// Names come from the millisecond clock, so two calls in the same millisecond yield the
		// same file.
		String cacheFileName = newCacheFileName();
		return new File(cacheDirectory, cacheFileName);
	}

	/** save bitmap as cache file and apply bitmap as wallpaper */
	public static boolean saveAndApplyWallpaper(File cacheFile, WallpaperBean wallpaperBean,
			Bitmap target) {

		boolean isSuccess = false;
		// A null bean returns false before anything is written.
		if (wallpaperBean == null) {
			return isSuccess;
		}

		try {
			// Config and DAO change only after both the full image and the blurred cover are
			// saved; if either save fails, LockerConfig keeps its previous wallpaper even though
			// cacheFile may already hold the new image.
			if (BitmapUtils.saveBitmap(target, cacheFile)) {
				if (saveCoverBlurBitmap(PGApp.getContext(), target)) {
					LockerConfig.setCustomWallpaperName(cacheFile.getPath());
					// For theme wallpapers this id is the theme's wallpaper id set in
					// applyThemeWallpaper.
					LockerConfig.setCustomWallPaperId(String.valueOf(wallpaperBean.getTagId()));

					saveSelectedWallpaper(wallpaperBean);

					if (LockerConfig.getAppLockerStatus()) {
						PGApp.getContext().sendBroadcast(new Intent("action_wallpaper_change"));
					}

					isSuccess = true;
				}
			}
		} catch (Exception e) {

		} catch (Error e) {

		}

		// Any Exception or Error thrown above, OutOfMemoryError included, ends here silently, so
		// false covers both a failed save and a thrown error.
		return isSuccess;
	}

	public static boolean setWallpaperFromStream(int themeId, InputStream stream) {
		boolean success = false;
		if (stream == null) {
			return success;
		}

		try {
			// The wallpaper name recorded for this stream is the theme plugin path, not the file
			// the stream is written to.
			String fileName = StoragePaths.getPluginPath(themeId, "bm");

			// The stream is written as is to the cover blur path, with no decoding, scaling or
			// blur.
			String scrBMPath = LockerConfig.getCacheCoverBlurBitmapPath(PGApp.getContext());
			if (FileUtils.writeStream(stream, scrBMPath, true)) {
				WallpaperBean bean = new WallpaperBean();
				bean.setSelected(true);
				bean.setImgPath(fileName);
				// Type 4 is what isCustomWallpaperSelected tests for and what
				// getWallpaperListExceptCustomType leaves out.
				bean.setType(4);
				// The tag id is the current time in milliseconds and is also stored as the custom
				// wallpaper id.
				bean.setTagId(System.currentTimeMillis());

				LockerConfig.setCustomWallpaperName(fileName);
				LockerConfig.setCustomWallPaperId(String.valueOf(bean.getTagId()));

				saveSelectedWallpaper(bean);

				if (LockerConfig.getAppLockerStatus()) {
					PGApp.getContext().sendBroadcast(
							new Intent("action_wallpaper_change"));
				}

				success = true;
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// The stream is closed here on every path past the null check, whether the write
			// succeeded, failed or threw.
			if (stream != null) {
				try {
					stream.close();

				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		}

		return success;
	}

	public static boolean saveBitmapAsWallpaper(Bitmap bitmap) {
		boolean saveFileSuccess = false;
		if (bitmap == null) {
			return saveFileSuccess;
		}

		File cacheFile = null;

		try {
			// Each call makes a new cache file, so every saved bitmap gets its own file.
			cacheFile = WallpaperUtils.createCacheFile();
			if (BitmapUtils.saveBitmap(bitmap, cacheFile)) {
				// save blurred cover bitmap
				if (saveCoverBlurBitmap(PGApp.getContext(), bitmap)) {
					// file saved, store bean
					WallpaperBean bean = new WallpaperBean();
					bean.setSelected(true);
					bean.setImgPath(cacheFile.getPath());
					// Type 2 marks a bitmap saved through this method, which
					// applySystemWallpaperAsCover also uses.
					bean.setType(2);
					bean.setTagId(System.currentTimeMillis());
					LockerConfig.setCustomWallpaperName(bean.getImgPath());
					LockerConfig.setCustomWallPaperId(String.valueOf(bean.getTagId()));

					saveSelectedWallpaper(bean);

					if (LockerConfig.getAppLockerStatus()) {
						PGApp.getContext().sendBroadcast(
								new Intent("action_wallpaper_change"));
					}

					saveFileSuccess = true;
				}
			}
		} catch (Exception e) {
			// Only Exceptions are caught here; an Error such as OutOfMemoryError propagates to the
			// caller.
			e.printStackTrace();
		}

		return saveFileSuccess;
	}


	/** apply theme wallpaper file to locker */
	public static boolean applyThemeWallpaper(ThemeBean themeBean, File wallpaperFile) {

		boolean isSuccess = false;
		// Both a null file and a path that is not an existing regular file give false.
		if (wallpaperFile == null || !FileUtils.isFile(wallpaperFile.getPath())) {
			return isSuccess;
		}

		// Decoding uses the screen width and height from DensityUtils; a null result gives false
		// without touching config or DAO.
		Bitmap target = BitmapUtils.decodeSampledBitmap(wallpaperFile.getPath(), DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
		if (target != null) {
			WallpaperBean wallpaperBean = new WallpaperBean();
			wallpaperBean.setSelected(true);
			wallpaperBean.setImgPath(wallpaperFile.getPath());
			wallpaperBean.setType(3);
			// themeBean is dereferenced here, so it must not be null.
			wallpaperBean.setTagId(themeBean.getWallPaperId());

			// wallpaperFile is passed as the cache file, so saveAndApplyWallpaper writes the
			// decoded bitmap back over that same file.
			isSuccess = saveAndApplyWallpaper(wallpaperFile, wallpaperBean, target);
		}

		return isSuccess;
	}

	/**
	 * save blur cover bitmap to private storage, the source bitmap is first
	 * scaled down to the screen's resolution
	 */
	public static boolean saveCoverBlurBitmap(Context context, Bitmap srcBM) {
		if (srcBM == null)
			return false;

		// Screen size here comes from ScreenUtils and bounds the scaling done next.
		int width = ScreenUtils.getScreenWidth(context);
		int height = ScreenUtils.getScreenHeight(context);

		// Scaling returns a scaled copy when srcBM is larger than the screen; srcBM itself stays
		// usable by the caller.
		Bitmap bm = scaleBitmap(srcBM, width, height);

		// The blur runs on the scaled bitmap, so for a source larger than the screen its cost
		// follows the screen size.
		bm = StackBlur.blur(bm);
		boolean success = BitmapUtils.saveBitmap(bm, LockerConfig.getCacheCoverBlurBitmapPath(context));

		// The blurred bitmap is recycled once written, so its pixels must not be read after this
		// call.
		if (!bm.isRecycled())
			bm.recycle();
		bm = null;

		return success;
	}

	/** scale bitmap down to the given size if it is larger, leaving the original to its owner */
	private static Bitmap scaleBitmap(Bitmap oldbitmap, int width, int height) {
		try {
			// Scaling happens when either side exceeds the screen and goes to exactly width by
			// height, ignoring aspect ratio: a 2000x1000 source on a 1080x1920 screen becomes
			// 1080x1920, while an 800x600 source is returned unchanged.
			if (oldbitmap != null && (oldbitmap.getWidth() > width || oldbitmap.getHeight() > height)) {
				Bitmap newbitmap = Bitmap.createScaledBitmap(oldbitmap, width, height, true);
				oldbitmap = newbitmap;
				newbitmap = null;
			}
		} catch (Exception e) {
			// If scaling throws, the original bitmap is returned.
			e.printStackTrace();
		}
		return oldbitmap;
	}


	public static boolean isCustomWallpaperSelected() {
		// Type 4 is the bean type set by setWallpaperFromStream.
		return MyWallpaperDao.getInstance().getWallpaperSelectedType() == 4;
	}

	private static void saveSelectedWallpaper(WallpaperBean wallpaperBean) {
		// Clearing every bean's status first keeps at most one bean selected once the new one is
		// saved.
		MyWallpaperDao.getInstance().resetWallpaperBeanStatus();
		wallpaperBean.setSelected(true);
		MyWallpaperDao.getInstance().saveWallpaperBean(wallpaperBean);
	}

	public static String getCacheDirectory() {
		String cacheDirectoryName = "wallpaper_cache";

		// The cache lives under the app's private files directory.
		String cacheDirectory = PGApp.getContext().getFilesDir().getPath() + "/" + cacheDirectoryName;
		if (!FileUtils.isDirectory(cacheDirectory)) {
			FileUtils.ensureDir(cacheDirectory);
		}

		// The .nomedia file tells Android media scanners to skip the images in this directory.
		if (!FileUtils.isFile(new File(cacheDirectory, ".nomedia").getPath())) {
			FileUtils.touchFile(new File(cacheDirectory, ".nomedia").getPath());
		}

		return cacheDirectory;
	}

	public static String newCacheFileName() {
		return "wall_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * restores the wallpaper selection in DB: returns false if the custom
	 * wallpaper file is missing or no wallpaper is stored, true if one is
	 * already selected, otherwise selects the bean stored under the custom
	 * wallpaper id
	 */
	public static boolean restoreCustomWallpaperSelection() {
		boolean isSuccess = false;

		String wallpaperName = LockerConfig.getWallpaperCustomName();
		// A missing wallpaper file stops the restore before the DAO is read.
		if (!FileUtils.isFile(wallpaperName)) {
			return isSuccess;
		}

		List<WallpaperBean> wallpaperBeanList = MyWallpaperDao.getInstance().getAllWallpaperList();
		if (wallpaperBeanList == null || wallpaperBeanList.size() == 0) {
			return isSuccess;
		}

		// If any stored bean is already selected, nothing changes and the result is true.
		for (WallpaperBean wallpaperBean : wallpaperBeanList) {
			if (wallpaperBean.isSelected()) {
				return true;
			}
		}

		String wallpaperId = LockerConfig.getCustomWallPaperId();
		if (!TextUtils.isEmpty(wallpaperId)) {
			// Only the first bean stored under the custom id is marked selected; none was selected
			// before, so at most one ends up selected.
			List<WallpaperBean> dataList = MyWallpaperDao.getInstance().getWallpaperListById(wallpaperId);
			if (dataList != null && dataList.size() > 0) {
				WallpaperBean bean = dataList.get(0);
				bean.setSelected(true);
				MyWallpaperDao.getInstance().updateWallpaperBean(bean);
				return true;
			}
		}

		return isSuccess;
	}

	/** all stored wallpapers except type 4, the selected one sorted first */
	public static List<WallpaperBean> getWallpaperListExceptCustomType() {
		List<WallpaperBean> dataList = MyWallpaperDao.getInstance().getWallpaperListByExceptType(4);
		// The list is sorted in place and returned; compareBySelected returns -1 whenever its
		// first argument is selected and 0 in every other case. A null list from the DAO makes the
		// sort throw.
		Collections.sort(dataList, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareBySelected((WallpaperBean) o1, (WallpaperBean) o2);
			}

			public int compareBySelected(WallpaperBean one, WallpaperBean other) {
				return one.isSelected() ? -1 : 0;
			}

		});

		return dataList;
	}

	public static void deleteAllWallpapers() {
		MyWallpaperDao.getInstance().deleteAllWallpaperBean();

	}


	/** fetch wallpaper list from server by page count */
	public static void fetchWallpaperList(int page, Callback callback) {
		// Each request carries app, version code, country and language, then its own parameters,
		// here the page.
		String url = "getlst?app=SAL" +
				"&ver=" + ScreenUtils.getVersionCodeText(PGApp.getContext()) +
				"&ctry=" + Locale.getDefault().getCountry() +
				"&locale=" + Locale.getDefault().getLanguage() +
				"&page=" + page;

		// Global.server is given a default base address, and its result is joined with the
		// /wprepo/ path and the query.
		url = Global.server("http://wallpapers.example:8080") + "/wprepo/" + url;
		// The response goes to callback; nothing is returned to the caller.
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(callback);
	}

	/** fetch wallpaper infomation with id */
	public static void fetchWallpaperInfo(long wallpaperId, Callback callback) {
		String url = "getinfo?app=SAL" +
				"&ver=" + ScreenUtils.getVersionCodeText(PGApp.getContext()) +
				"&ctry=" + Locale.getDefault().getCountry() +
				"&locale=" + Locale.getDefault().getLanguage() +
				"&id=" + wallpaperId;

		url = Global.server("http://wallpapers.example:8080") + "/wprepo/" + url;
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(callback);
	}

	/** post a like or unlike for a wallpaper */
	public static void postLikeUpdate (long wallpaperId, boolean like, Callback callback) {
		String url = "updlike?app=SAL" +
				"&ver=" + ScreenUtils.getVersionCodeText(PGApp.getContext()) +
				"&ctry=" + Locale.getDefault().getCountry() +
				"&locale=" + Locale.getDefault().getLanguage() +
				"&wpid=" + wallpaperId +
				"&cnt=" + (like ? "1" : "0");

		url = Global.server("http://wallpapers.example:8080") + "/wprepo/" + url;
		OkHttpUtils
				.post()
				.url(url)
				.build()
				.execute(callback);
	}

	/** fetch theme list from server */
	public static void fetchThemeList(Callback callback) {
		// The theme list takes no page parameter, only the shared ones.
		String url = "gettdlst?app=SAL" +
				"&ver=" + ScreenUtils.getVersionCodeText(PGApp.getContext()) +
				"&ctry=" + Locale.getDefault().getCountry() +
				"&locale=" + Locale.getDefault().getLanguage();

		url = Global.server("http://wallpapers.example:8080") + "/wprepo/" + url;
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(callback);
	}

	/** fetch categories wallpaper list */
	public static void fetchWallpapersByTag(int page, int tag, Callback callback) {
		String url = "getlstbytag?app=SAL" +
				"&ver=" + ScreenUtils.getVersionCodeText(PGApp.getContext()) +
				"&ctry=" + Locale.getDefault().getCountry() +
				"&locale=" + Locale.getDefault().getLanguage() +
				"&page=" + page +
				"&tag=" + tag;

		url = Global.server("http://wallpapers.example:8080") + "/wprepo/" + url;
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(callback);
	}

	/** fetch featured wallpapers */
	public static void fetchFeaturedWallpapers(int page, Callback callback) {
		// Only the endpoint name differs from fetchWallpaperList; both send the shared parameters
		// plus page.
		String url = "getlstfn?app=SAL" +
				"&ver=" + ScreenUtils.getVersionCodeText(PGApp.getContext()) +
				"&ctry=" + Locale.getDefault().getCountry() +
				"&locale=" + Locale.getDefault().getLanguage() +
				"&page=" + page;

		url = Global.server("http://wallpapers.example:8080") + "/wprepo/" + url;
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(callback);
	}




	public static void applySystemWallpaperAsCover(Context context) {
		Bitmap bmp = null;
		WallpaperManager wm = WallpaperManager.getInstance(context);
		Drawable drawable = wm.getDrawable();
		try {
			// A drawable that is not a BitmapDrawable throws ClassCastException and a null
			// drawable throws NullPointerException; both are caught and leave bmp null.
			bmp = ((BitmapDrawable) drawable).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bmp == null) {
			// Without a usable system bitmap, the bundled default wallpaper image is used instead.
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_wallpaper_default);
		}

		// The bitmap is stored as a type 2 wallpaper with its blurred cover; the boolean result is
		// dropped.
		saveBitmapAsWallpaper(bmp);
	}
}
