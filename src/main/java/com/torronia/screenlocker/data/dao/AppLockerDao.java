/*
 * Reads and writes the applocker_apps table, whose rows hold a package name, a display name and a
 * top_status number. Every method takes the AppLockerDao class lock, opens the database from
 * DBManager, runs one statement and closes the database in finally, so calls from different
 * threads run one at a time. The two list readers pass their rows through
 * ChannelUtil.filterInstalledLockerApps before returning, while the existence and count methods
 * look at raw rows. Errors are printed and turn into no change, an empty or partial list, false or
 * 0.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.utils.ChannelUtil;

import java.util.ArrayList;
import java.util.List;

public class AppLockerDao {

    /**
     * Created lazily; the lock around creation keeps concurrent first calls from building two
     * instances.
     */
    private static AppLockerDao instance;
    // 单例模式
    public static AppLockerDao getInstance() {
        if (instance == null) {
            synchronized (AppLockerDao.class) {
                if (instance == null) {
                    instance = new AppLockerDao();
                }
            }
        }
        return instance;
    }
    /**
     * 插入一个AppLockerBean到数据库中
     */
    public void insertAppLockerBean(AppLockerBean appLockerBean) {
        // The class lock serializes this write with every other method here, so an open/close pair
        // never overlaps another.
        synchronized (AppLockerDao.class) {
            try {
                // top_status takes getLockerOpportunity, turned into text with +"" because the
                // bind array holds Strings.
                DBManager.getInstance().openDatabase().execSQL("insert into applocker_apps (pkg_name, name, top_status) " +
                        "values (?, ?, ?);", new String[] {
                        appLockerBean.getPgkName(),
                        appLockerBean.getName(),
                        appLockerBean.getLockerOpportunity()+""
                });

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }
    /**
     * 更新一个AppLockerBean到数据库中
     */
    public void updateAppLockerBean(AppLockerBean appLockerBean) {
        synchronized (AppLockerDao.class) {
            try {
                // Matches on pkg_name; when no row has that package the statement changes nothing
                // and inserts nothing.
                DBManager.getInstance().openDatabase().execSQL("update applocker_apps set name= ?, top_status = ? where pkg_name = ?;", new String[] {
                        appLockerBean.getName(),appLockerBean.getLockerOpportunity()+"",
                        appLockerBean.getPgkName()
                });

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }
    /**
     * 根据包名删除相应的数据
     */
    public void deleteAppLockerBean(AppLockerBean appLockerBean) {
        synchronized (AppLockerDao.class) {
            try {
                // Removes every row whose pkg_name equals the bean's package; other fields of the
                // bean are ignored.
                DBManager.getInstance().openDatabase().execSQL("delete from applocker_apps where pkg_name = ?;", new Object[] {
                        appLockerBean.getPgkName()
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBManager.getInstance().closeDatabase();
            }
        }
    }
    /**
     * 获取所有AppLocker数据
     */
    public List<AppLockerBean> getAllAppLockerBean() {
        synchronized (AppLockerDao.class) {
        Cursor cursor = null;
        List<AppLockerBean> appLockerBeanList = new ArrayList<>();
        try {
            // Column order here fixes the indexes 0, 1, 2 that the loop reads into package, name
            // and top_status.
            cursor = DBManager.getInstance().openDatabase().rawQuery ("select pkg_name, name, top_status from applocker_apps;", null);
            while (cursor.moveToNext()) {
                AppLockerBean msgNoticeEntity = new AppLockerBean();
                msgNoticeEntity.setPgkName(cursor.getString(0));
                msgNoticeEntity.setName(cursor.getString(1));
                msgNoticeEntity.setLockerOpportunity(cursor.getInt(2));
                appLockerBeanList.add(msgNoticeEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
            // Runs after finally, so a query that failed midway still returns the rows read so
            // far, filtered by installed apps.
            return ChannelUtil.filterInstalledLockerApps(PGApp.getContext(),appLockerBeanList);
        }
    }
    /**
     * 根据status：1，获取所有AppLocker数据
     */
    public List<AppLockerBean> getAllTopstatusAppLockerBean() {
        synchronized (AppLockerDao.class) {
            Cursor cursor = null;
        List<AppLockerBean> appLockerBeanList = new ArrayList<>();
        try {
            // Same read as getAllAppLockerBean but limited to rows whose top_status is 1, bound as
            // the string "1".
            cursor = DBManager.getInstance().openDatabase().rawQuery ("select pkg_name, name, top_status from applocker_apps where top_status = ?;", new String[]{"1"});
            while (cursor.moveToNext()) {
                AppLockerBean msgNoticeEntity = new AppLockerBean();
                msgNoticeEntity.setPgkName(cursor.getString(0));
                msgNoticeEntity.setName(cursor.getString(1));
                msgNoticeEntity.setLockerOpportunity(cursor.getInt(2));
                appLockerBeanList.add(msgNoticeEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
            return ChannelUtil.filterInstalledLockerApps(PGApp.getContext(),appLockerBeanList);
        }
    }
    /**
     * 判断是否存在数据
     */
    public boolean hasAppLockerData() {
        synchronized (AppLockerDao.class) {
            Cursor cursor = null;
        try {
            // Checks raw rows without the installed-app filter, so this can be true while
            // getAllAppLockerBean returns an empty list.
            cursor = DBManager.getInstance().openDatabase().rawQuery("select * from applocker_apps;", null);
            // Returning from inside try still runs finally, so the cursor and database are closed
            // first.
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return false;
        }
    }
    /**
     * 判断是否存在数据:status:1
     */
    public boolean hasAppLockerTopstatusData() {
        synchronized (AppLockerDao.class) {
            Cursor cursor = null;
        try {
            cursor = DBManager.getInstance().openDatabase().rawQuery("select * from applocker_apps where top_status = ?;", new String[]{"1"});
            return cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            DBManager.getInstance().closeDatabase();
        }
        return false;
        }
    }
    /**
     * 获取AppLocker数据的数量
     */
    public int getAppLockerDataCount() {
        synchronized (AppLockerDao.class) {
            Cursor cursor = null;
        try {
            // Counts every row, including packages the list readers would filter out.
            cursor = DBManager.getInstance().openDatabase().rawQuery ("select count(*) from applocker_apps;", null);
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
        return 0;
        }
    }
    /**
     * 获取status：1,的AppLocker数据的数量
     */
    public int getAppLockerTopstatusDataCount() {
        synchronized (AppLockerDao.class) {
            Cursor cursor = null;
            try {
                // Counts only rows whose top_status is 1, with the same unfiltered view as
                // hasAppLockerTopstatusData.
                cursor = DBManager.getInstance().openDatabase().rawQuery ("select count(*) from applocker_apps where top_status = ?;", new String[]{"1"});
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
            return 0;
        }
    }
}
