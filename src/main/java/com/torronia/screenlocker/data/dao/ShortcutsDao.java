/*
 * Keeps the lock screen's shortcut apps as one JSON list in LockerConfig. Each read parses the
 * stored string afresh through getAllSelectAppBeanList. Each write re-reads the list, changes it
 * and stores the whole list back, then posts an IntHolder on the default EventBus: 1 after a save
 * and 2 after a delete. Entries carry a position that getApp looks up, and getFirstToolboxApp
 * seeds the list from ToolboxAppDao's first non-ad row.
 */
package com.torronia.screenlocker.data.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torronia.screenlocker.data.bean.ShortcutsApp;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.module.model.IntHolder;
import com.torronia.screenlocker.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShortcutsDao {
    private static ShortcutsDao instance;

    public static synchronized ShortcutsDao getIns() {
        if (instance == null) {
            synchronized (ShortcutsDao.class) {
                if (instance == null) {
                    instance = new ShortcutsDao();
                }
            }
        }
        return instance;
    }

    /**
     * If there is no toolbox row, nothing is stored. Position 1 set here is only a default,
     * because saveSelectAppBean may reassign it when the list already holds entries.
     */
    public void getFirstToolboxApp() {
        ShortcutsApp shortcutsApp = new ShortcutsApp();
        ToolBoxApp toolboxApp = ToolboxAppDao.getIns().getFirstSelectAppBean();
        if (toolboxApp != null) {
            shortcutsApp.setAppName(toolboxApp.getAppName());
            shortcutsApp.setPackageName(toolboxApp.getPackageName());
            shortcutsApp.setCategory(toolboxApp.getCategory());
            shortcutsApp.setSelectApp(toolboxApp.isSelectApp());
            shortcutsApp.setSortLetters(toolboxApp.getSortLetters());
            shortcutsApp.setPosition(1);
            saveSelectAppBean(shortcutsApp);
        }
    }

    /**
     * Returns the first stored entry whose position equals the argument, or null when none matches
     * or the list is empty.
     */
    public ShortcutsApp getApp(int position) {
        List<ShortcutsApp> shortcutsApps = ShortcutsDao.getIns().getAllSelectAppBeanList();
        if (shortcutsApps != null && shortcutsApps.size() > 0) {
            for (ShortcutsApp shortcutsApp : shortcutsApps) {
                if (shortcutsApp.getPosition() == position) {
                    return shortcutsApp;
                }
            }
        }
        return null;
    }

    /**
     * Blank or null names are ignored. The loop walks one parsed copy of the list, while each
     * deleteAppBean call re-reads and rewrites the stored JSON. So every matching entry is
     * removed, and one event is posted per removal.
     */
    public void unInstallApp(String packageName) {
        if (!TextHelper.isBlankOrNull((CharSequence) packageName)) {
            List<ShortcutsApp> shortcutsApps = ShortcutsDao.getIns().getAllSelectAppBeanList();
            if (shortcutsApps != null && shortcutsApps.size() > 0) {
                for (ShortcutsApp shortcutsApp : shortcutsApps) {
                    if (shortcutsApp.getPackageName().equals(packageName)) {
                        deleteAppBean(shortcutsApp);
                    }
                }
            }
        }
    }

    /**
     * The loop does not stop at a match, so with duplicate packages the last matching entry in
     * stored order is returned. The result is null when none matches or the name is blank.
     */
    public ShortcutsApp getLastRemoveApp(String packageName) {
        ShortcutsApp result = null;
        if (!TextHelper.isBlankOrNull((CharSequence) packageName)) {
            List<ShortcutsApp> shortcutsApps = ShortcutsDao.getIns().getAllSelectAppBeanList();
            if (shortcutsApps != null && shortcutsApps.size() > 0) {
                for (ShortcutsApp shortcutsApp : shortcutsApps) {
                    if (shortcutsApp.getPackageName().equals(packageName)) {
                        result = shortcutsApp;
                    }
                }
            }
        }
        return result;
    }

    public void saveSelectAppBean(ShortcutsApp info) {
        List<ShortcutsApp> list = getAllSelectAppBeanList();
        Gson gson = new Gson();
        if (info != null && list != null) {
            // Position alternates against the first stored entry. A 1 there gives the new entry 2,
            // a 2 gives it 1, and any other value keeps the caller's position. An empty list gives
            // 1.
            if (list.size() > 0) {
                if (list.get(0).getPosition() == 1) {
                    info.setPosition(2);
                } else if (list.get(0).getPosition() == 2) {
                    info.setPosition(1);
                }
            } else {
                info.setPosition(1);
            }
            list.add(info);
        }
        // With a null info and an empty list, nothing is written and no event is posted.
        if (list != null && list.size() > 0) {
            LockerConfig.setSaveShortcutsSelectedApp(gson.toJson(list));
            EventBus.getDefault().post(new IntHolder(1));
        }
    }

    public int getAllSelectAppBeanCount() {
        List<ShortcutsApp> list = getAllSelectAppBeanList();
        int result = 0;
        if (list != null && list.size() > 0) {
            result = list.size();
        }
        return result;
    }

    public void deleteAppBean(ShortcutsApp app) {
        List<ShortcutsApp> list = getAllSelectAppBeanList();
        Gson gson = new Gson();
        if (list != null && list.size() > 0) {
            // List.remove(Object) matches by ShortcutsApp's equals. Removing the last entry still
            // stores an empty JSON array and posts the event.
            list.remove(app);
            String value = gson.toJson(list);
            LockerConfig.setSaveShortcutsSelectedApp(value);
            EventBus.getDefault().post(new IntHolder(2));
        }
    }

    public List<ShortcutsApp> getAllSelectAppBeanList() {
        Gson gson = new Gson();
        List<ShortcutsApp> list = new ArrayList<ShortcutsApp>();
        String md5Value = LockerConfig.getSaveShortcutsSelectedApp();
        // A blank or missing value yields an empty ArrayList. Otherwise Gson builds a new list
        // through the TypeToken, so changes callers make to it are not kept until a write stores
        // them.
        if (!TextHelper.isBlankOrNull((CharSequence) md5Value)) {
            list = gson.fromJson(md5Value, new TypeToken<List<ShortcutsApp>>() {
            }.getType());
        }
        return list;
    }
}
