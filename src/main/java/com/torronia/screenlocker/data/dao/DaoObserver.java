/*
 * Callback that a DaoSubject calls when the database changes.
 */
package com.torronia.screenlocker.data.dao;

public interface DaoObserver {
    void updateDB();
}
