/*
 * Stores and reads camera image records in the camera_imgs table, each pairing a time_id with an
 * image path. Writes key rows by time_id: insertOrUpdateCameraImgBean looks the id up and then
 * updates the path or inserts a new row, all under one lock and one open database. Deletes match
 * on the image path instead, and the full read returns an empty list when SQLite's integrity check
 * fails. Every method opens the database through DBManager and closes it in finally, printing
 * errors instead of throwing them.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.data.bean.CameraImgBean;

import java.util.ArrayList;

public class CameraDao {

    private static CameraDao instance;

    /**
     * Lazily creates one shared instance; the lock keeps concurrent first calls from making two.
     */
    public static CameraDao getInstance() {
        if (instance == null) {
            synchronized (CameraDao.class) {
                if (instance == null) {
                    instance = new CameraDao();
                }
            }
        }
        return instance;
    }

    public int getCount() {
        synchronized (MessageDao.class) {
            Cursor cursor = null;
            try {
                // Returns the number of rows, or 0 when the query fails or yields no row.
                cursor = DBManager.getInstance().openDatabase().rawQuery("select count(*) from camera_imgs", null);
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
        }
        return 0;
    }

    public void insertOrUpdateCameraImgBean(CameraImgBean cameraImgBean) {
        synchronized (CameraDao.class) {
            Cursor cursor = null;
            try {
                SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
                // The lookup and the write below use the same open database inside one lock, so
                // time_id stays unique through this method.
                cursor = sqLiteDatabase.rawQuery("select * from camera_imgs where time_id = ?;", new String[]{cameraImgBean.getTimeId()});
                if (cursor.moveToNext()) {
                    sqLiteDatabase.execSQL("update camera_imgs set img_path = ? where time_id = ?;", new String[]{cameraImgBean.getImgPath(), cameraImgBean.getTimeId()});
                } else {
                    sqLiteDatabase.execSQL("insert into camera_imgs (time_id, img_path) " + "values (?, ?);", new String[]{cameraImgBean.getTimeId(), cameraImgBean.getImgPath()});
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 插入一个CameraImg到数据库中
     */
    private void insertCameraImgBean(CameraImgBean cameraImgBean) {
        synchronized (CameraDao.class) {
            try {
                DBManager.getInstance().openDatabase().execSQL("insert into camera_imgs (time_id, img_path) " + "values (?, ?);", new String[]{
                        cameraImgBean.getTimeId(),
                        cameraImgBean.getImgPath()
                });

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 根据图片路径删除相应的数据
     */
    public void deleteCameraImgBean(CameraImgBean cameraImgBean) {
        String imgPath = cameraImgBean.getImgPath();
        // Deletes by image path, so every row sharing that path goes, whatever its time_id.
        deleteCameraImgBeanByPath(imgPath);
    }

    public void deleteCameraImgBeanByPath(String imgPath) {
        synchronized (CameraDao.class) {
            try {
                DBManager.getInstance().openDatabase().execSQL("delete from camera_imgs where img_path = ?;", new Object[]{imgPath});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 获取所有CameraImg数据
     */
    public ArrayList<CameraImgBean> getAllCameraImgBean() {
        synchronized (CameraDao.class) {
            Cursor cursor = null;
            ArrayList<CameraImgBean> cameraImgBeanList = new ArrayList<>();
            try {
                SQLiteDatabase sqLiteDatabase = DBManager.getInstance().openDatabase();
                // A database that fails the integrity check yields an empty list; finally still
                // closes it.
                if (!sqLiteDatabase.isDatabaseIntegrityOk()) {
                    return cameraImgBeanList;
                }
                // Column order gives index 0 to time_id and index 1 to img_path for the setters
                // below.
                cursor = sqLiteDatabase.rawQuery("select time_id, img_path from camera_imgs;", null);
                while (cursor.moveToNext()) {
                    CameraImgBean cameraImgBean = new CameraImgBean();
                    cameraImgBean.setTimeId(cursor.getString(0));
                    cameraImgBean.setImgPath(cursor.getString(1));
                    cameraImgBeanList.add(cameraImgBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            // Any rows read before an exception are still returned.
            return cameraImgBeanList;
        }
    }

}
