/*
 * Records which wallpaper ids are liked in the wp_likes table and answers whether an id is liked.
 * Inserts and deletes notify DaoSubject observers only after the statement succeeds; an exception
 * skips the notification and is printed.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WpLikesDao extends DaoSubject {

    private static WpLikesDao instance;

    public static WpLikesDao getInstance() {
        if (instance == null) {
            synchronized (WpLikesDao.class) {
                if (instance == null)
                    instance = new WpLikesDao();
            }
        }
        return instance;
    }

    public void insertWallpaperLikes(String wpid) {
        // Writes lock on WpLikesDao.class, while isWallpaperLikes locks on AppLockerDao.class, so
        // reads are not serialized against these writes by this class.
        synchronized (WpLikesDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                String sql = "insert into wp_likes (wpid) values (?);";
                db.execSQL(sql, new String[]{wpid});
                nodifyObservers();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    public void delWallpaperLikes(String wpid) {
        synchronized (WpLikesDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                String sql = "delete from wp_likes where wpid = ?;";
                // Deletes every row with this wpid, so one call clears all entries for it.
                db.execSQL(sql, new Object[]{wpid});
                nodifyObservers();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    public boolean isWallpaperLikes(String wpid) {
        synchronized (AppLockerDao.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = DBManager.getInstance().openDatabase();
                cursor = db.rawQuery("select * from wp_likes where wpid = ?;", new String[] {wpid});
                // Any matching row counts the id as liked. The early return still runs the finally
                // block, which closes the cursor and the database.
                if (cursor.moveToNext())
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
                DBManager.getInstance().closeDatabase();
            }
            return false;
        }
    }

}
