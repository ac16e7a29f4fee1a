/*
 * Lets any process of the app read and write typed configuration values through one
 * ContentProvider that runs in the service process. The static setters pack a type code, key and
 * value into ContentValues and call update, which stores the value through ConfigManager. The
 * static getters call insert instead, which reads the value through ConfigManager and returns it
 * as the last path segment of a Uri; the getter cuts off the base URI and parses what remains. If
 * a call throws or returns no Uri, the getter returns the caller's default. Every static getter
 * and setter, and removeKey, first runs FixProviderSystemBug.
 */
package com.torronia.screenlocker.data.config.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.ConfigManager;
import com.torronia.screenlocker.utils.ProcessUtils;

public class ConfigProvider extends ContentProvider {

    /**
     * Authority shared by the client-side calls and the returned Uri; its text length also fixes
     * LENGTH_CONTENT_URI.
     */
    public final static Uri CONFIG_CONTENT_URI = Uri.parse("content://com.torronia.provider.config");

    /**
     * ContentValues keys that the static helpers write and insert/update read, so both sides must
     * use these same names.
     */
    private final static String EXTRA_TYPE;
    private final static String EXTRA_KEY;
    private final static String EXTRA_VALUE;
    /**
     * Type codes carried under EXTRA_TYPE; any other code makes insert return an empty value
     * segment and update write nothing.
     */
    private final static int TYPE_BOOLEAN = 1;
    private final static int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_STRING = 4;

    /**
     * Base URI length plus one for the '/' that insert adds, so substring(LENGTH_CONTENT_URI)
     * leaves only the value: if the base is 40 chars, "base/42" yields "42" from index 41.
     */
    private static final int LENGTH_CONTENT_URI = CONFIG_CONTENT_URI.toString().length() + 1;

    static {
        EXTRA_TYPE = "type";
        EXTRA_KEY = "key";
        EXTRA_VALUE = "value";
    }

    @Override
    public boolean onCreate() {
        // Marks this process so that insert and update can check they run where the provider was
        // created.
        ProcessUtils.markAsServiceProcess();
        return true;
    }

    @Override
    public String getType( @NonNull Uri uri) {
        // No MIME types are served; values travel only through insert and update.
        return null;
    }

    @Override
    public Cursor query( @NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reads go through insert, not query, so this always returns null.
        return null;
    }

    @Override
    public Uri insert( @NonNull Uri uri, ContentValues values) {
        ProcessUtils.ensureServiceProcess();

        // Acts as the read path; the type code is unboxed to int, so ContentValues without
        // EXTRA_TYPE would throw a NullPointerException here.
        String str = "";
        int type = values.getAsInteger(EXTRA_TYPE);
        if (type == TYPE_BOOLEAN) {
            str += ConfigManager.getInstanse().getBooleanValue(values.getAsString(EXTRA_KEY), values.getAsBoolean(EXTRA_VALUE));
        } else if (type == TYPE_STRING) {
            String value = ConfigManager.getInstanse().getStringValue(values.getAsString(EXTRA_KEY), values.getAsString(EXTRA_VALUE));
            // A null string is reported as a null Uri, which getStringValue turns into its
            // default.
            if (value == null) {
                return null;
            }
            str += value;
        } else if (type == TYPE_INT) {
            str += ConfigManager.getInstanse().getIntValue(values.getAsString(EXTRA_KEY), values.getAsInteger(EXTRA_VALUE));
        } else if (type == TYPE_LONG) {
            str += ConfigManager.getInstanse().getLongValue(values.getAsString(EXTRA_KEY), values.getAsLong(EXTRA_VALUE));
        }
        // Encodes the result as the path suffix, e.g. an int 42 becomes the base URI + "/42"; an
        // unknown type gives an empty suffix.
        return Uri.parse(CONFIG_CONTENT_URI.toString() + '/' + str);
    }

    @Override
    public int delete( @NonNull Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows and leaves ConfigManager unchanged, so removeKey's delete call stores
        // nothing new.
        return 0;
    }

    @Override
    public int update( @NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ProcessUtils.ensureServiceProcess();

        // Write path: dispatches on the type code to the matching ConfigManager setter and returns
        // 1 for any code, including unknown ones.
        int type = values.getAsInteger(EXTRA_TYPE);
        if (type == TYPE_BOOLEAN) {
            ConfigManager.getInstanse().setBooleanValue(values.getAsString(EXTRA_KEY), values.getAsBoolean(EXTRA_VALUE));
        } else if (type == TYPE_STRING) {
            ConfigManager.getInstanse().setStringValue(values.getAsString(EXTRA_KEY), values.getAsString(EXTRA_VALUE));
        } else if (type == TYPE_INT) {
            ConfigManager.getInstanse().setIntValue(values.getAsString(EXTRA_KEY), values.getAsInteger(EXTRA_VALUE));
        } else if (type == TYPE_LONG) {
            ConfigManager.getInstanse().setLongValue(values.getAsString(EXTRA_KEY), values.getAsLong(EXTRA_VALUE));
        }
        return 1;
    }

    /**
     * Returns the application ContentResolver, not an instance of this class; every client call
     * goes through it.
     */
    private static ContentResolver getInstance() {
        return PGApp.getContext().getContentResolver();
    }

    /**
     * Lock and flag that make FixProviderSystemBug do its work at most once per process.
     */
    private static final Object sysBugLock = new Object();
    private static boolean sysBugFixed = false;

    // 仅执行一次：在 API 16~18 上预先获取 provider client，以规避系统问题
    private static void FixProviderSystemBug() {
        synchronized (sysBugLock) {
            // The flag is set before the acquire, so later calls skip it even if the acquire
            // throws.
            if (sysBugFixed) return;
            else sysBugFixed = true;

            if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18) {
                ContentResolver resolver = getInstance();
                resolver.acquireContentProviderClient(CONFIG_CONTENT_URI);
            }
        }
    }

    /**
     * Client-side write: the value goes to update in the provider, and any exception is discarded
     * by safeUpdate.
     */
    public static void setBooleanValue(String key, boolean value){
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_BOOLEAN);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);

        FixProviderSystemBug();
        safeUpdate(values);
    }

    public static void setLongValue(String key, long value){
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_LONG);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);

        FixProviderSystemBug();
        safeUpdate(values);
    }

    /**
     * Swallows every exception without logging, so a failed boolean, long or int write leaves no
     * trace.
     */
    private static void safeUpdate(ContentValues values) {
        try {
            getInstance().update(CONFIG_CONTENT_URI, values, null, null);
        } catch (Exception e) {
        }
    }

    public static void setIntValue(String key, int value){
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_INT);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);

        FixProviderSystemBug();
        safeUpdate(values);
    }

    public static void setStringValue(String key, String value){
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_STRING);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, value);

        FixProviderSystemBug();
        safeUpdateString(values);
    }

    /**
     * Same as safeUpdate but prints the stack trace, used only for string writes.
     */
    private static void safeUpdateString(ContentValues values) {
        try {
            getInstance().update(CONFIG_CONTENT_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the default along so that ConfigManager's getter receives it; without a Uri the
     * default is returned unchanged.
     */
    public static boolean getBooleanValue(String key, boolean defValue){
        boolean returnValue = defValue;
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_BOOLEAN);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, defValue);

        Uri uri = safeInsert(values);
        if (uri != null) {
            String str = uri.toString().substring(LENGTH_CONTENT_URI);
            // parseBoolean gives true only for "true" ignoring case; an empty suffix gives false,
            // not the default.
            returnValue = Boolean.parseBoolean(str);
        }
        return returnValue;
    }

    public static long getLongValue(String key, long defValue){
        long returnValue = defValue;
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_LONG);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, defValue);

        Uri uri = safeInsert(values);
        if (uri != null) {
            String str = uri.toString().substring(LENGTH_CONTENT_URI);
            // An empty suffix keeps the default; a non-numeric suffix makes Long.parseLong throw
            // to the caller.
            if (!TextUtils.isEmpty(str)) {
                returnValue = Long.parseLong(str);
            }
        }
        return returnValue;
    }

    /**
     * Returns null when the insert throws, which each getter treats as "use the default".
     */
    private static Uri safeInsert(ContentValues values) {
        Uri uri = null;
        try {
            uri = getInstance().insert(CONFIG_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static int getIntValue(String key, int defValue){
        int returnValue = defValue;
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_INT);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, defValue);

        Uri uri = safeInsert(values);
        if (uri != null) {
            String str = uri.toString().substring(LENGTH_CONTENT_URI);
            if (!TextUtils.isEmpty(str)) {
                // As in getLongValue, an empty suffix keeps defValue and a non-numeric one throws
                // NumberFormatException.
                returnValue = Integer.parseInt(str);
            }
        }
        return returnValue;
    }

    public static String getStringValue(String key, String defValue){
        FixProviderSystemBug();
        ContentValues values = new ContentValues();
        values.put(EXTRA_TYPE, TYPE_STRING);
        values.put(EXTRA_KEY, key);
        values.put(EXTRA_VALUE, defValue);

        Uri uri = safeInsert(values);
        String returnValue = defValue;
        if (uri != null) {
            // The value is the raw text after the base URI; a null Uri, including a null stored
            // string, keeps defValue.
            String str = uri.toString().substring(LENGTH_CONTENT_URI);
            returnValue = String.valueOf(str);
        }
        return returnValue;
    }

    public static void removeKey(String key) {
        // A null or empty key is ignored; otherwise a delete with selection "key=?" reaches the
        // provider's delete.
        if (!TextUtils.isEmpty(key)) {
            FixProviderSystemBug();
            ContentValues values = new ContentValues();
            values.put(EXTRA_KEY, key);
            try {
                getInstance().delete(CONFIG_CONTENT_URI,  EXTRA_KEY+"=?", new String[] { key });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
