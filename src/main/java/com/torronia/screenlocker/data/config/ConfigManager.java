/*
 * Reads and writes app settings as typed key-value pairs. Inside the screen locker process, each
 * call goes straight to a private SharedPreferences file named after the package plus
 * _preferences. In any other process, the call is forwarded to ConfigProvider instead. Callers get
 * the single instance through getInstanse, and a holder class builds it lazily.
 */
package com.torronia.screenlocker.data.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.provider.ConfigProvider;
import com.torronia.screenlocker.utils.ProcessUtils;

public class ConfigManager {

    /**
     * The file name comes from cxt, but the file is opened on PGApp's context.
     */
    private ConfigManager(Context cxt) {
        String pkgName = cxt.getPackageName() + "_preferences";
        mshardPreferences = PGApp.getContext().getSharedPreferences(pkgName, Context.MODE_PRIVATE);
    }

    private SharedPreferences mshardPreferences = null;// 根据"文件名字" 得到配置文件

    /**
     * getInstanse sets this from PGApp.getContext before it first touches the holder class, so the
     * constructor sees a non-null context.
     */
    private static Context context = null;

    /**
     * Holder idiom: the JVM initializes this class once, on first access and thread-safely, and
     * that is when the instance is built.
     */
    private static class InstanceHolder {
        private static final ConfigManager instance = new ConfigManager(context);
    }

    public static ConfigManager getInstanse() {
        if (context == null) {
            context = PGApp.getContext();
            return InstanceHolder.instance;
        } else {
            return InstanceHolder.instance;
        }
    }

    /**
     * apply writes to disk asynchronously; commit, used only below API level 9, writes
     * synchronously.
     */
    private void applyToEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public long getLongValue(String key, long defValue) {
        // Outside the locker process, reads go through ConfigProvider, and defValue is passed
        // along for it to fall back on.
        if (ProcessUtils.isScreenLockerProcess()) {
            return getSharedPreference().getLong(key, defValue);
        } else {
            return ConfigProvider.getLongValue(key, defValue);
        }
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        if (ProcessUtils.isScreenLockerProcess()) {
            return getSharedPreference().getBoolean(key, defValue);
        } else {
            return ConfigProvider.getBooleanValue(key, defValue);
        }
    }

    public int getIntValue(String key, int defValue) {
        if (ProcessUtils.isScreenLockerProcess()) {
            return getSharedPreference().getInt(key, defValue);
        } else {
            return ConfigProvider.getIntValue(key, defValue);
        }
    }

    public String getStringValue(String key, String defValue) {
        if (ProcessUtils.isScreenLockerProcess()) {
            return getSharedPreference().getString(key, defValue);
        } else {
            return ConfigProvider.getStringValue(key, defValue);
        }
    }

    public void setBooleanValue(String key, boolean value) {
        // Each setter writes one key in its own editor transaction, so two setters called in a row
        // make two separate writes.
        if (ProcessUtils.isScreenLockerProcess()) {
            SharedPreferences.Editor editor = getSharedPreference().edit();
            editor.putBoolean(key, value);
            applyToEditor(editor);
        } else {
            ConfigProvider.setBooleanValue(key, value);
        }
    }

    public void setLongValue(String key, long value) {
        if (ProcessUtils.isScreenLockerProcess()) {
            SharedPreferences.Editor editor = getSharedPreference().edit();
            editor.putLong(key, value);
            applyToEditor(editor);
        } else {
            ConfigProvider.setLongValue(key, value);
        }
    }

    public void setIntValue(String key, int value) {
        if (ProcessUtils.isScreenLockerProcess()) {
            SharedPreferences.Editor editor = getSharedPreference().edit();
            editor.putInt(key, value);
            applyToEditor(editor);
        } else {
            ConfigProvider.setIntValue(key, value);
        }
    }

    public void setStringValue(String key, String value) {
        if (ProcessUtils.isScreenLockerProcess()) {
            SharedPreferences.Editor editor = getSharedPreference().edit();
            editor.putString(key, value);
            applyToEditor(editor);
        } else {
            ConfigProvider.setStringValue(key, value);
        }
    }

    public void removeKey(String key) {
        if (ProcessUtils.isScreenLockerProcess()) {
            SharedPreferences.Editor editor = getSharedPreference().edit();
            editor.remove(key);
            applyToEditor(editor);
        } else {
            ConfigProvider.removeKey(key);
        }
    }

    private SharedPreferences getSharedPreference() {
        // Every local read and write passes through this call to ProcessUtils.ensureServiceProcess
        // before it touches the file.
        ProcessUtils.ensureServiceProcess();
        return mshardPreferences;
    }
}
