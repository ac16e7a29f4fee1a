/*
 * Saves, selects and fetches lock-screen wallpapers. The bitmap save paths write the image to
 * internal storage and a screen-sized blurred copy to the cover path from LockerConfig. They then
 * record the file and id in LockerConfig, make the new WallpaperBean the selected one in
 * MyWallpaperDao, and broadcast action_wallpaper_change while the app locker is on.
 * saveWallpaperBitmap, setThemeWallpaperFromFile and saveStreamWallpaper store type codes 2, 3 and
 * 4. The request methods only build a query string and pass the caller's Callback to OkHttpUtils.
 */
package com.torronia.screenlocker.operator.wallpaper;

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
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.DimenUtils;
import com.torronia.screenlocker.utils.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 壁纸相关操作类
 */

public class WallPaperManager {

    /**
     * Each call makes sure the cache directory exists and builds a new name of the form
     * wall_<millis>.jpg from the current time.
     */
    public static File getCacheWallpaperFile() {
        String dir = getWallpaperCacheDir();
        String fileName = generateWallpaperFileName();
        return new File(dir, fileName);
    }

    /**
     * Returns true only if both the full bitmap and the blurred cover were written. Config,
     * database and broadcast are touched only after that. Any Exception or Error is swallowed and
     * reported as false.
     */
    public static boolean saveCustomWallpaper(File newWallFileName, WallpaperBean bean, Bitmap bmWallpaper) {
        if (bean == null) {
            return false;
        }
        try {
            if (BitmapUtils.saveBitmap(bmWallpaper, newWallFileName)
                    && saveBlurredCover(PGApp.getContext(), bmWallpaper)) {
                LockerConfig.setCustomWallpaperName(newWallFileName.getPath());
                LockerConfig.setCustomWallPaperId(String.valueOf(bean.getTagId()));
                saveSelectedWallpaper(bean);
                if (LockerConfig.getAppLockerStatus()) {
                    Intent wallpaperChangeIntent = new Intent("action_wallpaper_change");
                    PGApp.getContext().sendBroadcast(wallpaperChangeIntent);
                }
                return true;
            }
        } catch (Exception e) {

        } catch (Error error) {

        }
        return false;
    }

    /**
     * Copies the stream to the blurred cover path from LockerConfig, while the bean and config
     * record the plugin path for resId; no bitmap is decoded, and type 4 is the value
     * isCustomWallpaperSelected checks.
     */
    public static boolean saveStreamWallpaper(int resId, InputStream inputStream) {
        if (inputStream == null) {
            return false;
        }
        boolean result = false;
        try {
            String imgName = StoragePaths.getPluginPath(resId, "bm");
            if (FileUtils.writeStream(inputStream, LockerConfig.getCacheCoverBlurBitmapPath(PGApp.getContext()), true)) {
                WallpaperBean wallpaperBean = new WallpaperBean();
                wallpaperBean.setSelected(true);
                wallpaperBean.setImgPath(imgName);
                wallpaperBean.setType(4);
                // The current time in milliseconds is the tag id; its string form is stored as the
                // custom wallpaper id that restoreSelectedWallpaper looks up later.
                wallpaperBean.setTagId(System.currentTimeMillis());
                LockerConfig.setCustomWallpaperName(imgName);
                LockerConfig.setCustomWallPaperId(String.valueOf(wallpaperBean.getTagId()));
                saveSelectedWallpaper(wallpaperBean);
                if(LockerConfig.getAppLockerStatus()) {
                    Intent wallpaperChangeIntent = new Intent("action_wallpaper_change");
                    PGApp.getContext().sendBroadcast(wallpaperChangeIntent);
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here on both success and failure, so callers must not use it
            // after passing it in.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Follows the same steps as saveCustomWallpaper but creates its own type 2 bean in a new cache
     * file; here only Exception is caught, so an Error still propagates.
     */
    public static boolean saveWallpaperBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try {
            File wallpaperFile = getCacheWallpaperFile();
            if (BitmapUtils.saveBitmap(bitmap, wallpaperFile)
                    && saveBlurredCover(PGApp.getContext(), bitmap)) {
                WallpaperBean bean = new WallpaperBean();
                bean.setSelected(true);
                bean.setImgPath(wallpaperFile.getPath());
                bean.setType(2);
                bean.setTagId(System.currentTimeMillis());
                LockerConfig.setCustomWallpaperName(bean.getImgPath());
                LockerConfig.setCustomWallPaperId(String.valueOf(bean.getTagId()));
                saveSelectedWallpaper(bean);
                if (LockerConfig.getAppLockerStatus()) {
                    Intent wallpaperChangeIntent = new Intent("action_wallpaper_change");
                    PGApp.getContext().sendBroadcast(wallpaperChangeIntent);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A missing file or a failed decode gives false. The image is decoded with the screen width
     * and height as targets. themeBean must not be null, since its wallpaper id becomes the tag
     * id.
     */
    public static boolean setThemeWallpaperFromFile(ThemeBean themeBean, File newWallFileName) {
        if (newWallFileName == null || !FileUtils.isFile(newWallFileName.getPath())) {
            return false;
        }
        Bitmap bm = BitmapUtils.decodeSampledBitmap(newWallFileName.getPath(),
                DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight());
        if (bm == null) {
            return false;
        }
        WallpaperBean bean = new WallpaperBean();
        bean.setSelected(true);
        bean.setImgPath(newWallFileName.getPath());
        bean.setType(3);
        bean.setTagId(themeBean.getWallPaperId());
        return saveCustomWallpaper(newWallFileName, bean, bm);
    }

    /**
     * Scales only when the image exceeds the screen in either dimension, then blurs and writes to
     * the cover path. The blurred bitmap is recycled afterwards, so only the save result comes
     * back.
     */
    public static boolean saveBlurredCover(Context context, Bitmap resource) {
        if (resource == null) {
            return false;
        }
        int screenWidth = DeviceUtils.getScreenWidth(context);
        int screenHeight = DeviceUtils.getScreenHeight(context);
        resource = scaleBitmap(resource, screenWidth, screenHeight);
        resource = StackBlur.blur(resource);
        boolean res = BitmapUtils.saveBitmap(resource, LockerConfig.getCacheCoverBlurBitmapPath(context));
        if (!resource.isRecycled()) {
            resource.recycle();
        }
        return res;
    }

    private static Bitmap scaleBitmap(Bitmap src, int screenWidth, int screenHeight) {
        try {
            if (src != null && (src.getWidth() > screenWidth || src.getHeight() > screenHeight)) {
                // Scales to exactly the screen size without keeping the aspect ratio: a 2000x1000
                // image on a 1080x1920 screen becomes 1080x1920, while images within the screen in
                // both dimensions come back unchanged.
                Bitmap scaleResource = Bitmap.createScaledBitmap(src, screenWidth, screenHeight, true);
                src = scaleResource;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    public static boolean isCustomWallpaperSelected() {
        // True only when the DAO reports selected type 4, the type that saveStreamWallpaper
        // stores.
        return MyWallpaperDao.getInstance().getWallpaperSelectedType() == 4;
    }

    private static void saveSelectedWallpaper(WallpaperBean wallpaperBean) {
        // Clears the selected flag on all stored beans before saving this one, so the new bean
        // becomes the selected entry.
        MyWallpaperDao.getInstance().resetWallpaperBeanStatus();
        wallpaperBean.setSelected(true);
        MyWallpaperDao.getInstance().saveWallpaperBean(wallpaperBean);
    }

    public static String getWallpaperCacheDir() {
        String internalFilePath = PGApp.getContext().getFilesDir().getPath();
        String dir = internalFilePath + "/wallpaper_cache";
        if (!FileUtils.isDirectory(dir)) {
            FileUtils.ensureDir(dir);
        }
        // An empty .nomedia file makes the Android media scanner skip this directory, so cached
        // wallpapers stay out of gallery apps.
        File nomedia = new File(dir, ".nomedia");
        if (!FileUtils.isFile(nomedia.getPath())) {
            FileUtils.touchFile(nomedia.getPath());
        }
        return dir;
    }

    public static String generateWallpaperFileName() {
        return "wall_" + System.currentTimeMillis() + ".jpg";
    }


    /**
     * False when the custom wallpaper file in LockerConfig is missing or the DAO has no
     * wallpapers. True at once if any bean is already selected. Otherwise the first bean matching
     * the stored custom wallpaper id is marked selected and saved.
     */
    public static boolean restoreSelectedWallpaper() {
        if (!FileUtils.isFile(LockerConfig.getWallpaperCustomName())) {
            return false;
        }
        List<WallpaperBean> list = MyWallpaperDao.getInstance().getAllWallpaperList();
        if (list == null || list.size() == 0) {
            return false;
        }
        for (WallpaperBean wallpaperBean : list) {
            if (wallpaperBean.isSelected()) {
                return true;
            }
        }
        String wallpaperResName = LockerConfig.getCustomWallPaperId();
        if (!TextUtils.isEmpty(wallpaperResName)) {
            List<WallpaperBean> result = MyWallpaperDao.getInstance().getWallpaperListById(wallpaperResName);
            if (result != null && result.size() > 0) {
                WallpaperBean selectBean = result.get(0);
                selectBean.setSelected(true);
                MyWallpaperDao.getInstance().updateWallpaperBean(selectBean);
                return true;
            }
        }
        return false;
    }

    public static List<WallpaperBean> getSortedWallpaperList() {
        List<WallpaperBean> res = MyWallpaperDao.getInstance().getWallpaperListByExceptType(4);
        // The comparator returns -1 when lhs is selected and 0 otherwise, so a selected entry
        // sorts ahead of the one it is compared with; type 4 entries are already excluded by the
        // query.
        Collections.sort(res, new Comparator<WallpaperBean>() {

            @Override
            public int compare(WallpaperBean lhs, WallpaperBean rhs) {
                return compareSelectedFirst(lhs, rhs);
            }

            public int compareSelectedFirst(WallpaperBean lhs, WallpaperBean rhs) {
                boolean r1 = lhs.isSelected();
                return r1 ? -1 : 0;
            }

        });
        return res;
    }

    public static void deleteAllWallpapers() {
        MyWallpaperDao.getInstance().deleteAllWallpaperBean();
    }

    public static void requestWallpaperList(int page, Callback callback) {

        // Builds getlst?app=SAL&ver=..&ctry=..&locale=..&page=N from the app version and the
        // default Locale, with values appended unencoded; on a US English device page 2 ends with
        // &ctry=US&locale=en&page=2.
        StringBuilder params = new StringBuilder();
        params.append("getlst");
        params.append("?app=SAL");
        params.append("&ver=" + DeviceUtils.getVersionCodeText(PGApp.getContext()));
        params.append("&ctry=" + Locale.getDefault().getCountry());
        params.append("&locale=" + Locale.getDefault().getLanguage());
        params.append("&page=" + page);
        // The base address comes from Global.server, and "/wprepo/" plus the built query is
        // appended to it.
        String url = Global.server("http://wallpaper-repo.example:8080") + "/wprepo/" + params.toString();

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same query layout as requestWallpaperList but with the getinfo action and id= in place of
     * page=.
     */
    public static void requestWallpaperInfo(long wallpaperId, Callback callback) {

        StringBuilder params = new StringBuilder();
        params.append("getinfo");
        params.append("?app=SAL");
        params.append("&ver=" + DeviceUtils.getVersionCodeText(PGApp.getContext()));
        params.append("&ctry=" + Locale.getDefault().getCountry());
        params.append("&locale=" + Locale.getDefault().getLanguage());
        params.append("&id=" + wallpaperId);
        String url = Global.server("http://wallpaper-repo.example:8080") + "/wprepo/" + params.toString();

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Sent as a POST with its parameters in the query string, not in the body; cnt is 1 when
     * selected and 0 otherwise.
     */
    public static void postLike(long wallpaperId, boolean selected, Callback callback) {

        StringBuilder params = new StringBuilder();
        params.append("updlike");
        params.append("?app=SAL");
        params.append("&ver=" + DeviceUtils.getVersionCodeText(PGApp.getContext()));
        params.append("&ctry=" + Locale.getDefault().getCountry());
        params.append("&locale=" + Locale.getDefault().getLanguage());
        params.append("&wpid=" + wallpaperId);
        params.append("&cnt=" + (selected ? "1" : "0"));
        String url = Global.server("http://wallpaper-repo.example:8080") + "/wprepo/" + params.toString();

        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(callback);

    }

    /**
     * Same pattern with the gettdlst action and no paging parameter.
     */
    public static void requestThemeTagList(Callback callback) {
        StringBuilder params = new StringBuilder();
        params.append("gettdlst");
        params.append("?app=SAL");
        params.append("&ver=" + DeviceUtils.getVersionCodeText(PGApp.getContext()));
        params.append("&ctry=" + Locale.getDefault().getCountry());
        params.append("&locale=" + Locale.getDefault().getLanguage());
        String url = Global.server("http://wallpaper-repo.example:8080") + "/wprepo/" + params.toString();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Adds both the page and the tag id to the getlstbytag query.
     */
    public static void requestWallpaperListByTag(int page, int tagId, Callback callback) {
        StringBuilder params = new StringBuilder();
        params.append("getlstbytag");
        params.append("?app=SAL");
        params.append("&ver=" + DeviceUtils.getVersionCodeText(PGApp.getContext()));
        params.append("&ctry=" + Locale.getDefault().getCountry());
        params.append("&locale=" + Locale.getDefault().getLanguage());
        params.append("&page=" + page);
        params.append("&tag=" + tagId);
        String url = Global.server("http://wallpaper-repo.example:8080") + "/wprepo/" + params.toString();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Same as requestWallpaperList but with the getlstfn action.
     */
    public static void requestFeaturedWallpaperList(int page, Callback callback) {
        StringBuilder params = new StringBuilder();
        params.append("getlstfn");
        params.append("?app=SAL");
        params.append("&ver=" + DeviceUtils.getVersionCodeText(PGApp.getContext()));
        params.append("&ctry=" + Locale.getDefault().getCountry());
        params.append("&locale=" + Locale.getDefault().getLanguage());
        params.append("&page=" + page);
        String url = Global.server("http://wallpaper-repo.example:8080") + "/wprepo/" + params.toString();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * Copies the current system wallpaper into the app's own store. A failed cast or getBitmap
     * call is caught and leaves bitmap null, which falls back to the bundled default; both
     * branches save through saveWallpaperBitmap.
     */
    public static void applySystemWallpaper(Context context) {
        Drawable wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_wallpaper_default);
            saveWallpaperBitmap(bitmap);
        } else {
            saveWallpaperBitmap(bitmap);
        }
    }
}
