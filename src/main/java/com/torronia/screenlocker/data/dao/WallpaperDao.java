/*
 * Reads and writes wallpaper records in the wallpapers table, keyed by tag_id. One shared instance
 * is created lazily with double-checked locking. Every method locks on the class, opens the
 * database through DBManager and calls closeDatabase in its finally block, so these calls run one
 * at a time. Failures are printed and swallowed, so callers get a default result (zero, or an
 * empty or partial list) rather than an exception. Saves are upserts: a lookup by tag_id decides
 * between update and insert.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.data.bean.WallpaperBean;

import java.util.ArrayList;
import java.util.List;

public class WallpaperDao {

    private static WallpaperDao instance;

    public static WallpaperDao getInstance() {
        // Checked again inside the lock so two threads racing past the first check still create
        // only one instance.
        if (instance == null) {
            synchronized (WallpaperDao.class) {
                if (instance == null) {
                    instance = new WallpaperDao();
                }
            }
        }
        return instance;
    }

    /**
     * 获取所有的壁纸数量
     *
     * @return 壁纸数量
     */
    public int getAllWallpaperBeanCount() {
        // The class-level lock is shared with every other method here, so a count never overlaps a
        // write from this class.
        synchronized (WallpaperDao.class) {
            Cursor cursor = null;
            int count = 0;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // count(*) always yields one row; count stays 0 if anything throws.
                cursor = db.rawQuery("select count(*) from wallpapers", null);
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Runs after the cursor is closed so the cursor never outlives its database.
                DBManager.getInstance().closeDatabase();
            }
            return count;
        }
    }

    /**
     * 初始化已选择的壁纸
     */
    public void resetWallpaperBeanStatus() {
        synchronized (WallpaperDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Clears the selected flag on every row that has it, so afterwards no wallpaper is
                // marked selected.
                db.execSQL("update wallpapers set selected = 0 where selected = ?;",
                        new Object[]{1});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 更新数据
     *
     * @param bean 壁纸bean
     */
    public void updateWallpaperBean(WallpaperBean bean) {
        synchronized (WallpaperDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Changes only an existing row with this tag_id; if none matches, nothing is
                // written and no insert happens. Android binds the boolean from isSelected as 1 or
                // 0, which is how the read methods decode it.
                db.execSQL("update wallpapers set type= ?, selected= ?, res_id= ?, thumb_path= ?, img_path = ? where tag_id = ?;",
                        new Object[]{bean.getType(),
                                bean.isSelected(),
                                bean.getImgResId(),
                                bean.getThumbPath(),
                                bean.getImgPath(),
                                bean.getTagId()});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 保存单个壁纸
     *
     * @param bean 壁纸信息
     */
    public void saveWallpaperBean(WallpaperBean bean) {
        synchronized (WallpaperDao.class) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // The lookup only decides whether a row with this tag_id exists; its columns are
                // never read.
                cursor = db.rawQuery("select * from wallpapers where tag_id = ?;",
                        new String[]{String.valueOf(bean.getTagId())});
                if (cursor.moveToNext()) {
                    // Existing row: overwrite every other column with the bean's values.
                    db.execSQL("update wallpapers set type= ?, selected= ?, res_id= ?, thumb_path= ?, img_path = ? where tag_id = ?;",
                            new Object[]{bean.getType(),
                                    bean.isSelected(),
                                    bean.getImgResId(),
                                    bean.getThumbPath(),
                                    bean.getImgPath(),
                                    bean.getTagId()});
                } else {
                    // No row yet: insert one with the bean's own tag_id.
                    db.execSQL("insert into wallpapers (tag_id, type, selected, res_id, thumb_path, img_path) values (?, ?, ?, ?, ?, ?);",
                            new Object[]{bean.getTagId(),
                                    bean.getType(),
                                    bean.isSelected(),
                                    bean.getImgResId(),
                                    bean.getThumbPath(),
                                    bean.getImgPath()});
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
     * 批量保存
     *
     * @param wallpaperBeanList 壁纸列表
     */
    public void saveWallpaperList(List<WallpaperBean> wallpaperBeanList) {
        synchronized (WallpaperDao.class) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Same upsert as saveWallpaperBean for each bean, but under one lock and one
                // database open. No transaction wraps the loop, so an exception part way through
                // leaves earlier beans saved and skips the rest; an empty list writes nothing.
                for (WallpaperBean bean : wallpaperBeanList) {
                    cursor = db.rawQuery("select * from wallpapers where tag_id = ?;",
                            new String[]{String.valueOf(bean.getTagId())});
                    if (cursor.moveToNext()) {
                        db.execSQL("update wallpapers set type= ?, selected= ?, res_id= ?, thumb_path= ?, img_path = ? where tag_id = ?;",
                                new Object[]{bean.getType(),
                                        bean.isSelected(),
                                        bean.getImgResId(),
                                        bean.getThumbPath(),
                                        bean.getImgPath(),
                                        bean.getTagId()});
                    } else {
                        db.execSQL("insert into wallpapers (tag_id, type, selected, res_id, thumb_path, img_path) values (?, ?, ?, ?, ?, ?);",
                                new Object[]{bean.getTagId(),
                                        bean.getType(),
                                        bean.isSelected(),
                                        bean.getImgResId(),
                                        bean.getThumbPath(),
                                        bean.getImgPath()});
                    }
                    // Closed and cleared on each pass so the next query does not leak it and the
                    // finally block does not close it a second time.
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
                // Errors, including a null list, are printed here and the remaining beans are
                // skipped.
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
     * 通过id删除单个壁纸
     *
     * @param wallpaperBean 要删除的壁纸
     */
    public void deleteWallpaperBean(WallpaperBean wallpaperBean) {
        synchronized (WallpaperDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Removes every row whose tag_id matches; only the bean's tag_id is used.
                db.execSQL("delete from wallpapers where tag_id = ?;",
                        new Object[]{wallpaperBean.getTagId()});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 删除所有壁纸
     */
    public void deleteAllWallpaperBean() {
        synchronized (WallpaperDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Empties the table but keeps its structure; getAllWallpaperBeanCount returns 0
                // afterwards.
                db.execSQL("delete from wallpapers;");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * 查询所有的壁纸信息
     *
     * @return 壁纸信息列表
     */
    public ArrayList<WallpaperBean> getAllWallpaperList() {
        synchronized (WallpaperDao.class) {
            ArrayList<WallpaperBean> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Columns are listed explicitly so the indexes read below are fixed: 0 tag_id, 1
                // type, 2 selected, 3 res_id, 4 thumb_path, 5 img_path.
                cursor = db.rawQuery("select tag_id, type, selected, res_id, thumb_path, img_path from wallpapers;", null);
                while (cursor.moveToNext()) {
                    WallpaperBean bean = new WallpaperBean();
                    bean.setTagId(cursor.getLong(0));
                    bean.setType(cursor.getInt(1));
                    // The stored flag counts as selected only when it is exactly 1.
                    bean.setSelected(cursor.getInt(2) == 1);
                    bean.setImgResId(cursor.getInt(3));
                    bean.setThumbPath(cursor.getString(4));
                    bean.setImgPath(cursor.getString(5));
                    list.add(bean);
                }
            } catch (Exception e) {
                // A failure mid-scan returns the rows already added, not an empty list.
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
     * 通过id查询壁纸
     *
     * @param id 壁纸id
     * @return 返回壁纸列表
     */
    public ArrayList<WallpaperBean> getWallpaperListById(String id) {
        synchronized (WallpaperDao.class) {
            ArrayList<WallpaperBean> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // The id is bound as text, so callers pass the tag_id already converted to a
                // string; every matching row is returned, giving an empty list when none match.
                cursor = db.rawQuery("select tag_id, type, selected, res_id, thumb_path, img_path from wallpapers where tag_id = ?;",
                        new String[]{id});
                while (cursor.moveToNext()) {
                    WallpaperBean bean = new WallpaperBean();
                    bean.setTagId(cursor.getLong(0));
                    bean.setType(cursor.getInt(1));
                    // Same column mapping as getAllWallpaperList.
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
