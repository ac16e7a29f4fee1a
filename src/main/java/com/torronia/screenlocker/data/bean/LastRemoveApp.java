package com.torronia.screenlocker.data.bean;

/**
 * The app last removed from the toolbox, kept by LockerConfig as one Gson string, so the field
 * names are the stored JSON keys.
 */
public class LastRemoveApp {
    private String packageName;
    private String appName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
