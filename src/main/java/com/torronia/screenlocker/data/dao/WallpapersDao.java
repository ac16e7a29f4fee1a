/*
 * Caches wallpaper entries in the pg_wallpapers table: one method appends a list, one reads a page
 * in updateTime order, and one empties the table. All three lock on WallpaperBean.class, open the
 * shared database through DBManager and close it in finally. Each one swallows exceptions by
 * printing them, so callers get no error signal.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.data.bean.WallpaperBean;

import java.util.ArrayList;
import java.util.List;

public class WallpapersDao {

    private static WallpapersDao instance;

    public static WallpapersDao getInstance() {
        if (instance == null) {
            synchronized (WallpapersDao.class) {
                if (instance == null)
                    instance = new WallpapersDao();
            }
        }
        return instance;
    }

    public void saveWallpaperCacheList(List<WallpaperBean> cacheList) {
        // Rows are inserted one by one without a transaction, so if an insert throws, the rows
        // written before it stay and the rest of the list is skipped.
        synchronized (WallpaperBean.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                for (WallpaperBean item : cacheList) {
                    String sql = "insert into pg_wallpapers (id, type, imgPath, thumbPath, likeCnt, viewCnt, name, updateTime) values (?, ?, ?, ?, ?, ?, ?, ?);";
                    // updateTime is stamped with the current time for each row, so a list saved
                    // later sorts after earlier ones when read back.
                    db.execSQL(sql, new Object[] {item.getTagId(), item.getType(), item.getImgPath(), item.getThumbPath(), item.getLikeCnt(), item.getViewCnt(), item.getName(), System.currentTimeMillis()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    public ArrayList<WallpaperBean> getWallpaperCacheList(int limit, int offset) {
        synchronized (WallpaperBean.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            ArrayList<WallpaperBean> list = new ArrayList<>();
            try {
                db = DBManager.getInstance().openDatabase();
                // If the integrity check fails, the query is skipped and an empty list is
                // returned.
                if (db.isDatabaseIntegrityOk()) {
                    db.beginTransaction();
                    // Returns the oldest rows first by updateTime; for example, limit 20 and
                    // offset 40 return the 41st to 60th rows.
                    cursor = db.rawQuery("select id, type, imgPath, thumbPath, likeCnt, viewCnt, name from pg_wallpapers order by updateTime limit ? offset ?;", new String[] {String.valueOf(limit), String.valueOf(offset)});
                    while (cursor.moveToNext()) {
                        WallpaperBean bean = new WallpaperBean();
                        bean.setTagId(cursor.getInt(0));
                        bean.setType(cursor.getInt(1));
                        bean.setImgPath(cursor.getString(2));
                        bean.setThumbPath(cursor.getString(3));
                        bean.setLikeCnt(cursor.getInt(4));
                        bean.setViewCnt(cursor.getInt(5));
                        bean.setName(cursor.getString(6));
                        list.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                // The read transaction ends here; left open it keeps the database locked after close.
                if (db != null && db.inTransaction())
                    db.endTransaction();
                DBManager.getInstance().closeDatabase();
            }
            // If an exception happens part-way through the loop, the rows read so far are still
            // returned.
            return list;
        }
    }

    public void deleteAllWallpaperCacheList() {
        synchronized (WallpaperBean.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Removes every cached row in one statement.
                db.execSQL("delete from pg_wallpapers;");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

}
