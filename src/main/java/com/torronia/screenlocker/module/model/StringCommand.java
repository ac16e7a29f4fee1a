/*
 * Mutable pair of an int id and a text string.
 */
package com.torronia.screenlocker.module.model;

public class StringCommand {
    public int id;
    public String text;

    public StringCommand(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
