package com.torronia.screenlocker.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.data.bean.CameraImgBean;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.bean.Weather;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.data.dao.CameraDao;
import com.torronia.screenlocker.data.dao.LockAdsDao;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.data.dao.PinDBHelper;
import com.torronia.screenlocker.data.dao.ThemeDao;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.data.dao.WallpaperDao;
import com.torronia.screenlocker.data.dao.WallpapersDao;
import com.torronia.screenlocker.data.dao.WeatherDao;
import com.torronia.screenlocker.data.dao.WpLikesDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.*;

/** Each table of pin_db, written and read back through its DAO over DBManager and PinDBHelper. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void everyTableRoundTrips() {
        // the two tables that PinDBHelper creates for WeatherDao and LockAdsDao
        City city = new City();
        city.setName("Oslo");
        city.setLatitude(59.91);
        city.setLongitude(10.75);
        Weather weather = new Weather();
        weather.setId(800);
        weather.setTemp(21.5f);
        weather.setCity(city);
        assertTrue(WeatherDao.getInstance().saveWeather(weather));
        assertEquals(21.5f, WeatherDao.getInstance().getWeather(city).getTemp(), 0.001f);
        assertTrue(LockAdsDao.getInstance().saveLockAdsCache("/ads/lock_1.png"));
        assertTrue(LockAdsDao.getInstance().getLockAdsCacheList().contains("/ads/lock_1.png"));

        // the tables of the first schema
        MessageDao.getInstance().insertMsgAppBean(new MsgAppBean("Chat", "com.example.chat", 1, 1));
        assertEquals(1, MessageDao.getInstance().getMsgApp("com.example.chat").getSecretStatus());

        CameraImgBean photo = new CameraImgBean();
        photo.setTimeId("20240101120000");
        photo.setImgPath("/intruders/1.jpg");
        CameraDao.getInstance().insertOrUpdateCameraImgBean(photo);
        assertEquals("/intruders/1.jpg", CameraDao.getInstance().getAllCameraImgBean().get(0).getImgPath());

        WallpaperBean mine = new WallpaperBean();
        mine.setTagId(7001);
        mine.setType(2);
        mine.setImgPath("/wp/7001.jpg");
        WallpaperDao.getInstance().saveWallpaperBean(mine);
        assertEquals("/wp/7001.jpg", WallpaperDao.getInstance().getWallpaperListById("7001").get(0).getImgPath());

        ToolBoxApp tool = new ToolBoxApp();
        tool.setPackageName("com.example.torch");
        tool.setAppName("Torch");
        tool.setAdApp(true);
        tool.setAdIconName("torch.png");
        ToolboxAppDao.getIns().saveSelectAppBean(tool);
        ToolBoxApp toolBack = ToolboxAppDao.getIns().getSelectAppBean("com.example.torch");
        assertTrue(toolBack.isAdApp());
        assertEquals("torch.png", toolBack.getAdIconName());

        AppLockerBean locked = new AppLockerBean();
        locked.setPgkName("com.example.bank");
        locked.setName("Bank");
        locked.setLockerOpportunity(AppLockerBean.LOCKER_EVERY_TIME);
        AppLockerDao.getInstance().insertAppLockerBean(locked);
        assertTrue(AppLockerDao.getInstance().hasAppLockerTopstatusData());

        WpLikesDao.getInstance().insertWallpaperLikes("wp-42");
        assertTrue(WpLikesDao.getInstance().isWallpaperLikes("wp-42"));

        WallpaperBean cached = new WallpaperBean();
        cached.setTagId(9001);
        cached.setName("Dunes");
        WallpapersDao.getInstance().deleteAllWallpaperCacheList();
        WallpapersDao.getInstance().saveWallpaperCacheList(Collections.singletonList(cached));
        assertEquals("Dunes", WallpapersDao.getInstance().getWallpaperCacheList(10, 0).get(0).getName());

        ThemeBean theme = new ThemeBean();
        theme.setId(31);
        theme.setType(1);
        theme.setThemeName("Neon");
        ThemeDao.getInstance().deleteAllThemeCacheList();
        assertTrue(ThemeDao.getInstance().saveThemeCacheList(Collections.singletonList(theme)));
        assertEquals("Neon", ThemeDao.getInstance().getThemeCacheList().get(0).getThemeName());

        // writes after the reads above still land
        WpLikesDao.getInstance().delWallpaperLikes("wp-42");
        assertFalse(WpLikesDao.getInstance().isWallpaperLikes("wp-42"));
    }

    @Test
    public void appUpdateFromAVersion2DatabaseOpensAndKeepsItsRows() {
        Context app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("pin_db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE message_apps (pkg_name TEXT PRIMARY KEY, name TEXT, status INTEGER, secret_status INTEGER);");
        old.execSQL("CREATE TABLE camera_imgs (time_id TEXT PRIMARY KEY, img_path TEXT);");
        old.execSQL("INSERT INTO camera_imgs VALUES ('20240101120000', '/intruders/1.jpg');");
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new PinDBHelper(app).getWritableDatabase();
        assertEquals(11, db.getVersion());
        Cursor photos = db.rawQuery("SELECT img_path FROM camera_imgs", null);
        assertTrue(photos.moveToFirst());
        assertEquals("/intruders/1.jpg", photos.getString(0));
        photos.close();
        db.close();
    }
}
