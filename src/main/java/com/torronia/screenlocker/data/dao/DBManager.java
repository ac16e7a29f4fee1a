package com.torronia.screenlocker.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.PGApp;

/**
 * One shared pin_db connection for all DAOs: each openDatabase is paired with a closeDatabase, and
 * the connection closes when the last user is done.
 */
public class DBManager {
    private static DBManager instance;
    private final PinDBHelper helper = new PinDBHelper(PGApp.getContext());
    private SQLiteDatabase database;
    private int openCount;

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount++ == 0) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            database.close();
        }
    }
}
