/*
 * Abstract base that keeps a name in a protected field for subclasses.
 */
package com.torronia.screenlocker.utils.matcher;

public abstract class BaseMatcher
{
    protected String name;

    public BaseMatcher(String name) {
        this.name = name;
    }
}
