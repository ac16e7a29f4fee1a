package com.torronia.screenlocker.data.bean;

/**
 * Base of the app rows picked from the system, such as CameraApp; subclasses set name directly.
 */
public class AppBean {
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
