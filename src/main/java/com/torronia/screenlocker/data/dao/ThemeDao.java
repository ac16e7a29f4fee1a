/*
 * Caches theme records in the pg_themes SQLite table. Each method locks ThemeDao.class, opens the
 * database through DBManager and calls closeDatabase in a finally block, so saves, reads and
 * deletes never overlap across threads. saveThemeCacheList upserts by id and stamps updateTime,
 * and getThemeCacheList reads rows back ordered by that stamp. deleteAllThemeCacheList empties the
 * table. Exceptions are caught inside each method and not rethrown.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data operate objects:Theme
 */
public class ThemeDao {
    private static ThemeDao instance;

    /**
     * Double-checked lazy creation of the shared instance; the outer check runs without taking the
     * lock.
     */
    public static ThemeDao getInstance() {
        if (instance == null) {
            synchronized (ThemeDao.class) {
                if (instance == null) {
                    instance = new ThemeDao();
                }
            }
        }
        return instance;
    }


    /**
     * Add theme information to the database
     *
     * @return false : failed true : Success
     */
    public boolean saveThemeCacheList(List<ThemeBean> items) {
        synchronized (ThemeDao.class) {
            Cursor cursor = null;
            // success stays true unless an exception is caught. An empty list writes nothing and
            // returns true, while a null list throws inside the try and returns false.
            boolean success = true;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                for (ThemeBean item : items) {
                    // The previous item's cursor is closed before the next query, so only one
                    // cursor is open at a time; the finally block closes the last one.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = db.rawQuery("select id from pg_themes"
                            + " where id = ?;", new String[]{item.getId() + ""});
                    // A row with this id means an update of every column except id; otherwise the
                    // item is inserted. Both paths store isLocal as 1 or 0 in isDefault and the
                    // current time in updateTime. For example, saving id 7 twice leaves one row
                    // whose updateTime is the second save's time.
                    if (cursor.moveToFirst()) {
                        db.execSQL(
                                "update pg_themes"
                                        + " set path= ?, thumbPath= ?, thumbName= ?, version= ?, type= ?, isDefault= ?, homeRes= ?, wallpaperId= ?, layoutId= ?, packageName= ?, themeName= ?, mvRes= ?, checksum= ?, checksum1 = ?, updateTime= ? where id = ?;",
                                new Object[]{item.getPath(),
                                        item.getThumbPath(), item.getThumbName(),
                                        item.getVersion(), item.getType(),
                                        item.isLocal() ? 1 : 0, item.getHomeRes(),
                                        item.getWallPaperId(), item.getLayout(),
                                        item.getPackageName(), item.getThemeName(),
                                        item.getMvRes(), item.getChecksum(),
                                        item.getChecksum1(),
                                        System.currentTimeMillis(), item.getId()});
                    } else {
                        db.execSQL(
                                "insert into "
                                        + "pg_themes"
                                        + " (id, path, thumbPath, thumbName, version, type, isDefault, homeRes, wallpaperId, layoutId, packageName, themeName, mvRes, checksum, checksum1, updateTime) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                                new Object[]{
                                        item.getId(),
                                        item.getPath(),
                                        item.getThumbPath(),
                                        item.getThumbName(),
                                        item.getVersion(),
                                        item.getType(),
                                        item.isLocal() ? 1 : 0,
                                        item.getHomeRes(),
                                        item.getWallPaperId(),
                                        item.getLayout(),
                                        item.getPackageName(),
                                        item.getThemeName(),
                                        item.getMvRes(),
                                        item.getChecksum(),
                                        item.getChecksum1(),
                                        System.currentTimeMillis()});
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop at the failing item. The statements here run one by
                // one without a transaction, so items written before it stay in the table.
                success = false;
                e.printStackTrace();
                LogUtils.logInfo("devlog", "add>>>error:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Runs on success and on failure, pairing with the openDatabase call above.
                DBManager.getInstance().closeDatabase();
            }
            return success;
        }
    }

    /**
     * Get all cached theme information lists in the database
     *
     * @return ArrayList<ThemeBean>
     */
    public ArrayList<ThemeBean> getThemeCacheList() {
        synchronized (ThemeDao.class) {
            ArrayList<ThemeBean> items = new ArrayList<ThemeBean>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // When the integrity check fails, the query is skipped and an empty list is
                // returned.
                if (db.isDatabaseIntegrityOk()) {
                    cursor = db.rawQuery("select id, path, thumbPath, thumbName, version, type, isDefault, homeRes, wallpaperId, layoutId, packageName, themeName, mvRes, checksum, checksum1 from "
                            + "pg_themes order by updateTime;", null);
                    while (cursor.moveToNext()) {
                        ThemeBean item = new ThemeBean();
                        item.setId(cursor.getInt(0));
                        item.setPath(cursor.getString(1));
                        item.setThumbPath(cursor.getString(2));
                        item.setThumbName(cursor.getString(3));
                        item.setVersion(cursor.getInt(4));
                        // The type column is read as text and parsed. A value that is not an
                        // integer throws NumberFormatException, which the catch absorbs, so only
                        // the themes read before that row are returned.
                        item.setType(Integer.parseInt(cursor.getString(5)));
                        // isDefault maps back to local: 1 means true, and any other value means
                        // false.
                        item.setLocal(cursor.getInt(6) == 1);
                        item.setHomeRes(cursor.getString(7));
                        item.setWallPaperId(cursor.getInt(8));
                        item.setLayout(cursor.getInt(9));
                        item.setPackageName(cursor.getString(10));
                        item.setThemeName(cursor.getString(11));
                        item.setMvRes(cursor.getString(12));
                        item.setChecksum(cursor.getString(13));
                        item.setChecksum1(cursor.getString(14));
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logInfo("devlog", "get>>>error:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return items;
        }
    }
    /**
     * Delete all cached theme information lists in the database
     */
    public void deleteAllThemeCacheList() {
        synchronized (ThemeDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Removes every row. A failure is only printed, and the method returns normally
                // either way.
                db.execSQL("delete from pg_themes;");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }


}
