/*
 * Keeps the wallpapers table, where each row is keyed by tag_id and records a type, a selected
 * flag, a resource id and thumbnail and image paths. Each data method takes the MyWallpaperDao
 * class lock, the same lock getInstance uses while creating the instance, then opens the database
 * through DBManager and closes it in finally. Writers print and swallow errors; readers then
 * return the rows read so far, an empty list, or -1. The selected flag is written from a Boolean
 * and read back by testing for 1, which ties the writers and the readers together.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.data.bean.WallpaperBean;

import java.util.ArrayList;

public class MyWallpaperDao {
    private static MyWallpaperDao instance;


    /**
     * Creates the single instance on first use; the second null check, made under the class lock,
     * stops two racing threads from building two.
     */
    public static MyWallpaperDao getInstance() {
        if (instance == null) {
            synchronized (MyWallpaperDao.class) {
                if (instance == null) {
                    instance = new MyWallpaperDao();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the selected flag on every row that has it; afterwards getWallpaperSelectedType
     * returns -1 until a row is marked selected again.
     */
    public void resetWallpaperBeanStatus(){
        synchronized (MyWallpaperDao.class) {
            SQLiteDatabase db = null;
            try {
                db = DBManager.getInstance().openDatabase();
                db.execSQL("update wallpapers set selected = 0 where selected = ?;",
                        new Object[]{1});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    public void updateWallpaperBean(WallpaperBean bean) {
        synchronized (MyWallpaperDao.class) {
            SQLiteDatabase db = null;
            try {
                db = DBManager.getInstance().openDatabase();
                // Android binds the Boolean from isSelected as 1 or 0, which the readers below
                // turn back into a boolean with == 1. Matching is by tag_id, and a tag with no row
                // leaves the table unchanged, unlike saveWallpaperBean.
                db.execSQL("update wallpapers set type= ?, selected= ?, res_id= ?, thumb_path= ?, img_path = ? where tag_id = ?;",
                        new Object[]{bean.getType(), bean.isSelected(), bean.getImgResId(), bean.getThumbPath(), bean.getImgPath(), bean.getTagId()});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Writes the bean as an insert or an update: it looks for a row with the same tag_id, updates
     * that row when found and inserts a new one otherwise. Holding the class lock across the
     * lookup and the write keeps another call of this class from inserting the same tag in
     * between.
     */
    public void saveWallpaperBean(WallpaperBean bean) {
        synchronized (MyWallpaperDao.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = DBManager.getInstance().openDatabase();
                // The tag is bound as text; the INTEGER affinity of tag_id converts it before the
                // comparison, so "42" finds tag 42.
                cursor = db.rawQuery("select * from wallpapers where tag_id = ?;", new String[]{String.valueOf(bean.getTagId())});
                if (cursor.moveToNext()) {
                    db.execSQL("update wallpapers set type= ?, selected= ?, res_id= ?, thumb_path= ?, img_path = ? where tag_id = ?;",
                            new Object[]{bean.getType(), bean.isSelected(), bean.getImgResId(), bean.getThumbPath(), bean.getImgPath(), bean.getTagId()});
                } else {
                    db.execSQL("insert into wallpapers (tag_id, type, selected, res_id, thumb_path, img_path) values (?, ?, ?, ?, ?, ?);",
                            new Object[]{bean.getTagId(), bean.getType(), bean.isSelected(), bean.getImgResId(), bean.getThumbPath(), bean.getImgPath()});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }

        }
    }

    /**
     * Deleting a tag that has no row changes nothing.
     */
    public void deleteWallpaperBean(WallpaperBean bean) {
        synchronized (MyWallpaperDao.class) {
            SQLiteDatabase db = null;
            try {
                db = DBManager.getInstance().openDatabase();
                db.execSQL("delete from wallpapers where tag_id = ?;", new Object[]{bean.getTagId()});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    public void deleteAllWallpaperBean(){
        synchronized (MyWallpaperDao.class) {
            SQLiteDatabase db = null;

            try {
                db = DBManager.getInstance().openDatabase();
                // Removes every row at once, the selected one included.
                db.execSQL("delete from wallpapers;");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Rows come back in whatever order SQLite returns them, since the query has no ORDER BY; after
     * an error the list holds the rows read before it.
     */
    public ArrayList<WallpaperBean> getAllWallpaperList() {
        synchronized (MyWallpaperDao.class) {
            ArrayList<WallpaperBean> list = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = DBManager.getInstance().openDatabase();
                cursor = db.rawQuery("select tag_id, type, selected, res_id, thumb_path, img_path from wallpapers;", null);
                while (cursor.moveToNext()) {
                    WallpaperBean bean = new WallpaperBean();
                    bean.setTagId(cursor.getLong(0));
                    bean.setType(cursor.getInt(1));
                    // Any stored value other than 1, including 0 or NULL, reads as not selected.
                    bean.setSelected(cursor.getInt(2) == 1);
                    bean.setImgResId(cursor.getInt(3));
                    bean.setThumbPath(cursor.getString(4));
                    bean.setImgPath(cursor.getString(5));
                    list.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return list;
        }
    }

    public ArrayList<WallpaperBean> getWallpaperListByExceptType(int type) {
        synchronized (MyWallpaperDao.class) {
            ArrayList<WallpaperBean> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // With a single value, not in means that the type differs from it, and the string
                // is turned into a number by the column affinity. Rows whose type is NULL are left
                // out, because the test on NULL is not true. Example: type 2 over rows typed 1, 2
                // and 3 returns the rows of types 1 and 3.
                cursor = db.rawQuery("select tag_id, type, selected, res_id, thumb_path, img_path from wallpapers where type not in (?);", new String[]{type + ""});
                while (cursor.moveToNext()) {
                    WallpaperBean bean = new WallpaperBean();
                    bean.setTagId(cursor.getLong(0));
                    bean.setType(cursor.getInt(1));
                    bean.setSelected(cursor.getInt(2) == 1);
                    bean.setImgResId(cursor.getInt(3));
                    bean.setThumbPath(cursor.getString(4));
                    bean.setImgPath(cursor.getString(5));
                    list.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return list;
        }
    }


    public ArrayList<WallpaperBean> getWallpapersAscByTagId(int type) {
        synchronized (MyWallpaperDao.class) {
            ArrayList<WallpaperBean> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Unlike the query above, this keeps only the given type, sorted by tag_id from
                // smallest to largest; for example, tags 7, 3 and 5 of that type come back as 3,
                // 5, 7.
                cursor = db.rawQuery("select tag_id, type, selected, res_id, thumb_path, img_path from wallpapers where type = (?) ORDER BY tag_id ASC;", new String[]{type + ""});
                while (cursor.moveToNext()) {
                    WallpaperBean bean = new WallpaperBean();
                    bean.setTagId(cursor.getLong(0));
                    bean.setType(cursor.getInt(1));
                    bean.setSelected(cursor.getInt(2) == 1);
                    bean.setImgResId(cursor.getInt(3));
                    bean.setThumbPath(cursor.getString(4));
                    bean.setImgPath(cursor.getString(5));
                    list.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return list;
        }
    }

    /**
     * Gives the type of a selected wallpaper, or -1 when no row is selected or the query fails.
     */
    public int getWallpaperSelectedType() {
        synchronized (MyWallpaperDao.class) {
            int wallpaperType = -1;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                cursor = db.rawQuery("select type from wallpapers where selected = 1;", null);
                while (cursor.moveToNext()) {
                    // Returning from inside the try still runs finally, so the cursor and the
                    // database are closed. With several selected rows, the type of whichever row
                    // SQLite yields first is returned.
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return wallpaperType;
        }
    }


    /**
     * The packageName string is compared with the integer tag_id and converted by its affinity, so
     * it must hold a tag number. Since tag_id is the primary key, the list has at most one bean.
     */
    public ArrayList<WallpaperBean> getWallpaperListById(String packageName) {
        synchronized (MyWallpaperDao.class) {
            ArrayList<WallpaperBean> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                cursor = db.rawQuery("select tag_id, type, selected, res_id, thumb_path, img_path from wallpapers where tag_id = ?;", new String[]{packageName});
                while (cursor.moveToNext()) {
                    WallpaperBean bean = new WallpaperBean();
                    bean.setTagId(cursor.getLong(0));
                    bean.setType(cursor.getInt(1));
                    bean.setSelected(cursor.getInt(2) == 1);
                    bean.setImgResId(cursor.getInt(3));
                    bean.setThumbPath(cursor.getString(4));
                    bean.setImgPath(cursor.getString(5));
                    list.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return list;
        }
    }
}
