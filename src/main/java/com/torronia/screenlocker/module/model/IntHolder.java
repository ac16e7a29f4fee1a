/*
 * Mutable box for one int, so callers can share and change it.
 */
package com.torronia.screenlocker.module.model;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
