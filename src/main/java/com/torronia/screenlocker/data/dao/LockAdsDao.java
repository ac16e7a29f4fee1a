/*
 * Stores and reads lock-screen ad image paths in the pg_lock_ads table through one shared
 * instance. Each call opens the database through DBManager and closes it in a finally block, so
 * every open is paired with a close. Errors are printed and swallowed: the save reports false, and
 * the read returns whatever it collected, which may be an empty list.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock ads db opt dao
 *
 */
public class LockAdsDao {

    private static LockAdsDao instance;

    /**
     * 获取LockAdsDao实例
     *
     * @return LockAdsDao
     */
    public static LockAdsDao getInstance() {
        // Created lazily on the first call. The second null check inside the lock stops two
        // threads that both passed the first check from each building an instance.
        if (instance == null) {
            synchronized (LockAdsDao.class) {
                if (instance == null) {
                    instance = new LockAdsDao();
                }
            }
        }
        return instance;
    }

    /**
     * 保存锁屏广告素材路径至数据库
     */
    public boolean saveLockAdsCache(String imgPath) {
        boolean isOk = false;
        try {
            SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
            sqLiteDatabase.execSQL("insert into pg_lock_ads (imgPath) values (?);", new Object[]{imgPath});
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so each openDatabase is matched by a closeDatabase.
            DBManager.getInstance().closeDatabase();
        }
        return isOk;
    }

    /**
     * 获取本地存储的锁屏广告素材列表
     *
     * @return 素材路径列表
     */
    public List<String> getLockAdsCacheList() {
        List<String> cacheList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DBManager.getInstance().openDatabase();
            // If the integrity check fails, no query runs and an empty list is returned.
            if (db.isDatabaseIntegrityOk()) {
                cursor = db.rawQuery("select imgPath from pg_lock_ads;", null);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    cacheList.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is still null when the integrity check failed or when opening threw
            // before the query.
            if (cursor != null) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return cacheList;
    }
}
