/*
 * Creates and upgrades the SQLite file pin_db, which holds the tables the DAO classes read and
 * write. A new install builds its tables in onCreate, while an existing file is brought to version
 * 11 in onUpgrade by running only the creation steps its stored version still lacks. Both paths
 * end with createWeatherAndLockAds, whose statements use IF NOT EXISTS and so can run on any of
 * these databases.
 */
package com.torronia.screenlocker.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PinDBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file goes to
     * onCreate, and a lower stored version goes to onUpgrade.
     */
    private static final int DATABASE_VERSION = 11;
    private static final String DATABASE_NAME = "pin_db";

    public PinDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The toolbox_apps table created here already has ad_status and ad_icon, so
        // updateVersion11Replace5 is not run on a fresh database; adding those columns again would
        // make SQLite throw.
        execVersion1to2(db);
        execVersion3(db);
        execVersion5(db);
        execVersion8(db);
        execVersion9(db);
        execVersion10(db);
        createWeatherAndLockAds(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case runs the remaining steps for that start version and ends in break, with 1 and
        // 2 sharing one list. Example: from 3 it creates toolbox_apps, applocker_apps and
        // wp_likes, drops themes, creates pg_wallpapers and pg_themes, and then creates the
        // weather and ad tables below.
        switch (oldVersion) {
            case 1:
            case 2:
                // Starting from 1 to 4, toolbox_apps is created here with ad_status and ad_icon
                // already in it, which is why these cases leave out updateVersion11Replace5.
                execVersion3(db);
                execVersion5(db);
                execVersion8(db);
                execVersion9(db);

                execVersion10DropTable(db);
                execVersion10(db);

                break;
            case 3:
                execVersion5(db);
                execVersion8(db);
                execVersion9(db);
                execVersion10DropTable(db);
                execVersion10(db);

                break;
            case 4:
                execVersion5(db);
                execVersion8(db);
                execVersion9(db);
                execVersion10DropTable(db);
                execVersion10(db);

                break;
            case 5:
                execVersion8(db);
                execVersion9(db);
                execVersion10DropTable(db);
                execVersion10(db);

                // These start versions already have toolbox_apps, so it is widened by ALTER
                // instead of being created.
                updateVersion11Replace5(db);
                break;
            case 6:
                execVersion8(db);
                execVersion9(db);
                execVersion10DropTable(db);
                execVersion10(db);

                updateVersion11Replace5(db);
                break;
            case 7:
                execVersion8(db);
                execVersion9(db);
                execVersion10DropTable(db);
                execVersion10(db);
                updateVersion11Replace5(db);
                break;
            case 8:
                execVersion9(db);
                execVersion10(db);
                // Here the themes drop comes after the pg_ tables are created; it touches only
                // themes, so the order does not change the result.
                execVersion10DropTable(db);
                updateVersion11Replace5(db);
                break;
            case 9:
                execVersion10(db);
                updateVersion11Replace5(db);
                break;
            case 10:
                updateVersion11Replace5(db);
                break;
            // Any other stored version gets only the weather and ad tables below.
            default:
                break;
        }
        createWeatherAndLockAds(db);
    }

    private void execVersion1to2(SQLiteDatabase db) {
        // 消息列表
        db.execSQL("CREATE TABLE message_apps (pkg_name TEXT PRIMARY KEY, name TEXT, status INTEGER, secret_status INTEGER);");
        // 拍照时间和对应的图片路径
        db.execSQL("CREATE TABLE camera_imgs (time_id TEXT PRIMARY KEY, img_path TEXT);");
    }

    private void execVersion3(SQLiteDatabase db) {
        // 壁纸列表
        db.execSQL("CREATE TABLE wallpapers (tag_id INTEGER PRIMARY KEY, type INTEGER, selected INTEGER, res_id INTEGER, thumb_path TEXT, img_path TEXT);");
    }

    private void execVersion5(SQLiteDatabase db) {
        // 工具箱app table
        db.execSQL("CREATE TABLE toolbox_apps (package_name TEXT PRIMARY KEY, app_name TEXT, sort_letters TEXT, select_app INTEGER, category INTEGER, updateTime INTEGER, ad_status INTEGER, ad_icon TEXT);");
    }

    private void execVersion7Replace4(SQLiteDatabase db) {
        // 主题列表
        db.execSQL("CREATE TABLE themes (id INTEGER PRIMARY KEY, path TEXT, thumbPath TEXT, thumbName TEXT, zipName TEXT, version TEXT, type TEXT, " +
                "zipMd5 TEXT, previewIndex TEXT, isDefault INTEGER, updateTime Long, homeRes TEXT, pwRes TEXT, notifyRes TEXT, score INTEGER, wallpaperId LONG);");
    }

    private void execVersion8(SQLiteDatabase db) {
        // 应用锁包名
        db.execSQL("CREATE TABLE applocker_apps (pkg_name TEXT PRIMARY KEY, name TEXT, top_status INTEGER);");
    }

    private void execVersion9(SQLiteDatabase db) {
        // 存储已经点赞过的壁纸
        db.execSQL("CREATE TABLE wp_likes (wpid TEXT PRIMARY KEY);");
    }

    /** The weather cache of WeatherDao and the lock-screen ad images of LockAdsDao. */
    private void createWeatherAndLockAds(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run after every upgrade path and on a fresh database without
        // failing on a table that is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS weather (id INTEGER, state TEXT, description TEXT, temp REAL, country TEXT, city_name TEXT, " +
                "cityCode TEXT, latitude TEXT, longitude TEXT, update_time LONG);");
        db.execSQL("CREATE TABLE IF NOT EXISTS pg_lock_ads (imgPath TEXT);");
    }

    private void execVersion10(SQLiteDatabase db) {
        // 壁纸
        db.execSQL("CREATE TABLE pg_wallpapers (id INTEGER PRIMARY KEY, type TEXT, imgPath TEXT, thumbPath TEXT, likeCnt INTEGER, viewCnt INTEGER, name TEXT, updateTime Long);");
        // 主题
        db.execSQL("CREATE TABLE pg_themes (id INTEGER PRIMARY KEY, path TEXT, thumbPath TEXT, thumbName TEXT, version TEXT, type TEXT, " +
                "isDefault INTEGER, homeRes TEXT, wallpaperId LONG, layoutId TEXT, packageName TEXT, themeName TEXT, mvRes TEXT, checksum TEXT, checksum1 TEXT, updateTime Long);");
    }

    /**
     * Drops the themes table if it exists.
     */
    private void execVersion10DropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS themes");
    }

    /**
     * Each ALTER adds one column; if toolbox_apps already has that column, SQLite throws and the
     * upgrade stops with an error.
     */
    private void updateVersion11Replace5(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE toolbox_apps add COLUMN ad_status INTEGER;");
        db.execSQL("ALTER TABLE toolbox_apps add COLUMN ad_icon TEXT;");
    }
}
