/*
 * Stores and reads rows of the message_apps table, one per package name, each holding a label, a
 * status and a secret status. Each data method opens the database through DBManager, runs one
 * statement or query, and closes it again in a finally block, so every open is paired with a close
 * even when the SQL throws. Database errors are caught and printed rather than thrown, so callers
 * see an unchanged table, an empty list or null instead of an exception. The data methods are
 * synchronized on the one shared instance, which keeps their open and close pairs from
 * interleaving.
 */
package com.torronia.screenlocker.data.dao;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.utils.ChannelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageDao {
    private static MessageDao instance;

    /**
     * Creates the shared instance lazily on the first call; the null check repeated inside the
     * class lock keeps two threads that both saw null from each building one.
     */
    public static MessageDao getInstance() {
        if (instance == null) {
            synchronized (MessageDao.class) {
                if (instance == null) {
                    instance = new MessageDao();
                }
            }
        }
        return instance;
    }

    /**
     * A null bean is ignored. Status and secret status are bound as strings, and SQLite's INTEGER
     * column affinity stores them back as numbers, so 1 is saved as 1. Inserting a package that is
     * already stored breaks the pkg_name primary key; the exception is printed and the existing
     * row is left as it was.
     */
    public synchronized void insertMsgAppBean(MsgAppBean bean) {
        if (bean == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = DBManager.getInstance().openDatabase();
            db.execSQL("insert into message_apps (pkg_name, name, status, secret_status) values (?, ?, ?, ?);",
                    new String[]{bean.getPkgName(), bean.getName(), bean.getStatus() + "", bean.getSecretStatus() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * A null map makes the entrySet call throw inside the try, where it is caught, so nothing is
     * written.
     */
    public synchronized void insertMsgAppList(Map<String, MsgAppBean> maps) {
        SQLiteDatabase db = null;
        try {
            db = DBManager.getInstance().openDatabase();
            Set<Map.Entry<String, MsgAppBean>> sets = maps.entrySet();
            // No transaction wraps this loop: if one insert fails, for example on a package name
            // already stored, the rows written before it stay and the rest of the map is skipped.
            for (Map.Entry<String, MsgAppBean> entry : sets) {
                MsgAppBean bean = entry.getValue();
                db.execSQL("insert into message_apps (pkg_name, name, status, secret_status) values (?, ?, ?, ?);",
                        new String[]{bean.getPkgName(), bean.getName(), bean.getStatus() + "", bean.getSecretStatus() + ""});
            }
        } catch (Exception e) {
            Log.i("zst", "e : " + e.getMessage());
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * Rows are matched by package name; when no row has it, nothing changes and no row is added.
     */
    public synchronized void updateMsgAppBean(MsgAppBean bean) {
        SQLiteDatabase db = null;
        try {
            db = DBManager.getInstance().openDatabase();
            db.execSQL("update message_apps set name= ?, status= ?, secret_status = ? where pkg_name = ?;",
                    new String[]{bean.getName(), bean.getStatus() + "", bean.getSecretStatus() + "", bean.getPkgName()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * Turns every secret status of 1 into 0 in one statement; rows holding any other value keep
     * it.
     */
    public synchronized void disableSecretState() {
        SQLiteDatabase db = null;
        try {
            db = DBManager.getInstance().openDatabase();
            db.execSQL("update message_apps set secret_status = ? where secret_status = ?;",
                    new String[]{0 + "", 1 + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
    }

    public synchronized void deleteMsgAppBean(MsgAppBean bean) {
        SQLiteDatabase db = null;
        try {
            db = DBManager.getInstance().openDatabase();
            // Deleting a package that is not stored changes nothing.
            db.execSQL("delete from message_apps where pkg_name = ?;", new Object[]{bean.getPkgName()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * Returns every stored app after passing the list through ChannelUtil.filterInstalledMsgApps. On a query
     * error it returns whatever rows were read before the failure, possibly none, still filtered.
     * When none is left, the launcher apps are stored and returned instead.
     */
    public synchronized List<MsgAppBean> getAllMsgAppBean() {
        List<MsgAppBean> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DBManager.getInstance().openDatabase();
            cursor = db.rawQuery("select pkg_name, name, status, secret_status from message_apps;", null);
            while (cursor.moveToNext()) {
                MsgAppBean bean = new MsgAppBean();
                bean.setPkgName(cursor.getString(0));
                bean.setName(cursor.getString(1));
                bean.setStatus(cursor.getInt(2));
                bean.setSecretStatus(cursor.getInt(3));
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
        // The filter runs only after closeDatabase, so the fallback below can reopen the database
        // through insertMsgAppList.
        List<MsgAppBean> new_list = ChannelUtil.filterInstalledMsgApps(PGApp.getContext(), list);
        // With no stored app installed, as on a fresh install, the launcher apps other than this
        // one go in, shown and with their content.
        if (new_list.isEmpty()) {
            // The map is keyed by package name, so a package with several launcher activities
            // yields one entry, labelled by the last one seen.
            Map<String, MsgAppBean> apps = new HashMap<>();
            PackageManager pm = PGApp.getContext().getPackageManager();
            for (ResolveInfo info : ChannelUtil.getLauncherActivities()) {
                String pkg = info.activityInfo.packageName;
                if (!pkg.equals(PGApp.getContext().getPackageName())) {
                    apps.put(pkg, new MsgAppBean(info.loadLabel(pm).toString(), pkg, 1, 0));
                }
            }
            // insertMsgAppList is synchronized on the same instance this method already holds;
            // Java locks are reentrant, so the call does not block. The new beans are then
            // returned as built, without going through the filter.
            insertMsgAppList(apps);
            new_list.addAll(apps.values());
        }

        return new_list;
    }

    /**
     * Unlike getAllMsgAppBean, this result is not passed through ChannelUtil.filterInstalledMsgApps.
     */
    public synchronized ArrayList<MsgAppBean> getAllSecretMsgAppBean() {
        ArrayList<MsgAppBean> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DBManager.getInstance().openDatabase();
            // Only rows whose secret status is exactly 1 come back, the value disableSecretState
            // clears.
            cursor = db.rawQuery("select pkg_name, name, status, secret_status from message_apps where secret_status = 1;", null);
            while (cursor.moveToNext()) {
                MsgAppBean bean = new MsgAppBean();
                bean.setPkgName(cursor.getString(0));
                bean.setName(cursor.getString(1));
                bean.setStatus(cursor.getInt(2));
                bean.setSecretStatus(cursor.getInt(3));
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

    public synchronized MsgAppBean getMsgApp(String packageName) {
        MsgAppBean bean = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = DBManager.getInstance().openDatabase();
            cursor = db.rawQuery("select pkg_name, name, status, secret_status from message_apps where pkg_name = ?;", new String[]{packageName});
            // pkg_name is the primary key, so at most one row matches; the result stays null when
            // none does or when the query fails.
            while (cursor.moveToNext()) {
                bean = new MsgAppBean();
                bean.setPkgName(cursor.getString(0));
                bean.setName(cursor.getString(1));
                bean.setStatus(cursor.getInt(2));
                bean.setSecretStatus(cursor.getInt(3));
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
