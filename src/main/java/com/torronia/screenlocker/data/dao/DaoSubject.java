/*
 * Keeps DaoObserver callbacks in a list; nodifyObservers calls updateDB on each in attach order,
 * once per attach, and detach drops only the first matching entry.
 */
package com.torronia.screenlocker.data.dao;

import java.util.ArrayList;
import java.util.List;

public abstract class DaoSubject {
    private List<DaoObserver> list = new ArrayList<>();

    public void attach(DaoObserver observer) {
        this.list.add(observer);
    }

    public void detach(DaoObserver observer) {
        try {
            this.list.remove(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void nodifyObservers() {
        for (DaoObserver observer : list) {
            observer.updateDB();
        }
    }
}
