/*
 * Stores the toolbox app list, including rows flagged as ads, in the toolbox_apps SQLite table.
 * Every database method locks ToolboxAppDao.class, opens through DBManager, calls closeDatabase in
 * finally, and prints exceptions without rethrowing them. Writers fill rows by the column-name
 * constants. Readers use select * and read by index, so they depend on the table's column order:
 * package name 0, app name 1, sort letters 2, select flag 3, category 4, ad status 6 and ad icon
 * 7. ShortcutsDao seeds its shortcut list from getFirstSelectAppBean's first non-ad row.
 */
package com.torronia.screenlocker.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.data.bean.ToolBoxApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbox application database operation class
 */
public class ToolboxAppDao {
    private static ToolboxAppDao instance;

    /**
     * Synchronized lazy creation of the one shared instance.
     */
    public static synchronized ToolboxAppDao getIns() {
        if (instance == null) {
            synchronized (ToolboxAppDao.class) {
                if (instance == null) {
                    instance = new ToolboxAppDao();
                }
            }
        }
        return instance;
    }

    /**
     * Table and column names shared by the inserts, the update and the where clauses below.
     */
    public static final String TABLE = "toolbox_apps";
            public static final String PACKAGE_NAME = "package_name";
            public static final String APP_NAME = "app_name";
            public static final String SORT_LETTERS = "sort_letters";
            public static final String SELECT_APP = "select_app";
            public static final String CATEGORY = "category";
            //Ads
            public static final String AD_STATUS = "ad_status";
            public static final String AD_ICON = "ad_icon";



    /**
     * Add toolbox applications to the database
     */
    public void saveListAppBean(List<ToolBoxApp> items) {
        synchronized (ToolboxAppDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // A null or empty list writes nothing, although the database is still opened and
                // closed.
                if (items != null && items.size() > 0) {
                    for (ToolBoxApp bean : items) {
                        ContentValues values = new ContentValues();
                        values.put(PACKAGE_NAME, bean.getPackageName());
                        values.put(APP_NAME, bean.getAppName());
                        values.put(SORT_LETTERS, bean.getSortLetters());
                        // ContentValues keeps booleans, and Android binds them as 1 or 0, matching
                        // the == 1 checks in the readers.
                        values.put(SELECT_APP, bean.isSelectApp());
                        values.put(CATEGORY, bean.getCategory());
                        //Advertisement fields
                        values.put(AD_STATUS, bean.isAdApp());
                        values.put(AD_ICON, bean.getAdIconName());
                        // Each item is a plain insert, so an existing row for the same package is
                        // not replaced. insert reports errors through its return value, so a
                        // failed row does not stop the loop.
                        db.insert(TABLE, null, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Single-row form of saveListAppBean with the same column mapping; a null bean does nothing
     * and does not open the database.
     */
    public void saveSelectAppBean(ToolBoxApp bean) {
        synchronized (ToolboxAppDao.class) {
            if (bean != null) {
                try {
                    SQLiteDatabase db = DBManager.getInstance().openDatabase();
                    ContentValues values = new ContentValues();
                    values.put(PACKAGE_NAME, bean.getPackageName());
                    values.put(APP_NAME, bean.getAppName());
                    values.put(SORT_LETTERS, bean.getSortLetters());
                    values.put(SELECT_APP, bean.isSelectApp());
                    values.put(CATEGORY, bean.getCategory());
                    //Advertisement fields
                    values.put(AD_STATUS, bean.isAdApp());
                    values.put(AD_ICON, bean.getAdIconName());
                    db.insert(TABLE, null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBManager.getInstance().closeDatabase();
                }
            }
        }
    }

    /**
     * Returns every row mapped to a ToolBoxApp; the list is empty when the table is empty or the
     * query fails.
     */
    public List<ToolBoxApp> getAllSelectAppBeanList() {
        synchronized (ToolboxAppDao.class) {
            List<ToolBoxApp> list = new ArrayList<ToolBoxApp>();
            ToolBoxApp bean = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // There is no ORDER BY, so rows come in whatever order SQLite scans the table.
                cursor = db.rawQuery("select * from " + TABLE, null);
                while (cursor.moveToNext()) {
                    bean = new ToolBoxApp();
                    bean.setPackageName(cursor.getString(0));
                    bean.setAppName(cursor.getString(1));
                    bean.setSortLetters(cursor.getString(2));
                    // Flags are true only when the stored value is 1.
                    bean.setSelectApp(cursor.getInt(3) == 1);
                    bean.setCategory(cursor.getInt(4));
                    //Advertisement fields
                    bean.setAdApp(cursor.getInt(6) == 1);
                    bean.setAdIconName(cursor.getString(7));
                    list.add(bean);
                }
            } catch (Exception e) {
                // An error returns the rows built so far instead of failing.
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

    public ToolBoxApp getFirstSelectAppBean() {
        synchronized (ToolboxAppDao.class) {
            ToolBoxApp bean = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Only non-ad rows match. The loop breaks after the first one, so the result is
                // whichever non-ad row SQLite returns first, or null when there are none.
                cursor = db.rawQuery("select * from " + TABLE + " where " + AD_STATUS + "=0", null);
                while (cursor.moveToNext()) {
                    bean = new ToolBoxApp();
                    bean.setPackageName(cursor.getString(0));
                    bean.setAppName(cursor.getString(1));
                    bean.setSortLetters(cursor.getString(2));
                    bean.setSelectApp(cursor.getInt(3) == 1);
                    bean.setCategory(cursor.getInt(4));
                    //Advertisement fields
                    bean.setAdApp(cursor.getInt(6) == 1);
                    bean.setAdIconName(cursor.getString(7));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return bean;
        }
    }

    /**
     * Counts by loading and mapping the whole table. The count is 0 when the table is empty or the
     * read failed.
     */
    public int getAllSelectAppBeanCount() {
        List<ToolBoxApp> list = getAllSelectAppBeanList();
        int result = 0;
        if (list != null && list.size() > 0) {
            result = list.size();
        }
        return result;
    }

    public void deleteAppBean(String packageName) {
        synchronized (ToolboxAppDao.class) {
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Removes every row with this package name, whether or not it is an ad.
                db.delete(TABLE, PACKAGE_NAME + "=?", new String[]{packageName});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }

    /**
     * According to the package name, retrieve all the current application data according to the package name.
     */
    public ToolBoxApp getSelectAppBean(String pkgName) {
        synchronized (ToolboxAppDao.class) {
            ToolBoxApp bean = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                cursor = db.rawQuery("select * from " + TABLE + " where " + PACKAGE_NAME + "=?", new String[]{pkgName});
                // moveToFirst together with the break makes this loop act as an if: at most one
                // row is mapped, and no match leaves bean null.
                while (cursor.moveToFirst()) {
                    bean = new ToolBoxApp();
                    bean.setPackageName(cursor.getString(0));
                    bean.setAppName(cursor.getString(1));
                    bean.setSortLetters(cursor.getString(2));
                    bean.setSelectApp(cursor.getInt(3) == 1);
                    bean.setCategory(cursor.getInt(4));
                    //Advertisement fields
                    bean.setAdApp(cursor.getInt(6) == 1);
                    bean.setAdIconName(cursor.getString(7));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return bean;
        }
    }

    /**
     * Gets the advertising application based on the packaging name.
     */
    public ToolBoxApp getAdAppBean(String packageName) {
        synchronized (ToolboxAppDao.class) {
            ToolBoxApp bean = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Matches only rows flagged as ads that have this package name.
                cursor = db.rawQuery("select * from " + TABLE + " where " + AD_STATUS + "=? and " + PACKAGE_NAME + "=?", new String[]{"1", packageName});
                // As in getSelectAppBean, at most the first matching row is mapped, and no match
                // returns null.
                while (cursor.moveToFirst()) {
                    bean = new ToolBoxApp();
                    bean.setPackageName(cursor.getString(0));
                    bean.setAppName(cursor.getString(1));
                    bean.setSortLetters(cursor.getString(2));
                    bean.setSelectApp(cursor.getInt(3) == 1);
                    bean.setCategory(cursor.getInt(4));
                    //Advertisement fields
                    bean.setAdApp(cursor.getInt(6) == 1);
                    bean.setAdIconName(cursor.getString(7));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return bean;
        }
    }

    /**
     * Update application information
     */
    public void updateSelectAppBean(ToolBoxApp bean) {
        synchronized (ToolboxAppDao.class) {
            if (bean != null) {
                try {
                    SQLiteDatabase db = DBManager.getInstance().openDatabase();
                    // Changes only sort letters, ad status and ad icon on rows with the bean's
                    // package name. Name, category and the select flag keep their stored values,
                    // and a package with no row changes nothing.
                    db.execSQL(
                            "update " + TABLE + " set " + SORT_LETTERS + "= ?, " + AD_STATUS + "= ?, " + AD_ICON
                                    + "= ?" + " where " + PACKAGE_NAME + " = ?;",
                            new Object[]{bean.getSortLetters(),
                                    bean.isAdApp(), bean.getAdIconName(),
                                    bean.getPackageName()});
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBManager.getInstance().closeDatabase();
                }
            }
        }
    }


}
