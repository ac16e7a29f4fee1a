package com.torronia.screenlocker.data.bean;

/**
 * One entry of the toolbox app list and of the toolbox_apps table. An entry with category 0 is a
 * letter header of the A-Z list (only sortLetters set); apps have category 1. An ad entry (adApp)
 * stands for an app that may not be installed, and adIconName names its icon in the assets.
 * Identity is the package name alone, so a freshly listed app matches its stored selection.
 */
public class ToolBoxApp {
    private String packageName;
    private String appName;
    private String sortLetters;
    private int category;
    private boolean selectApp;
    private boolean adApp;
    private String adIconName;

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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * True for a letter header, whose category is 0.
     */
    public boolean isCategory() {
        return category == 0;
    }

    public boolean isSelectApp() {
        return selectApp;
    }

    public void setSelectApp(boolean selectApp) {
        this.selectApp = selectApp;
    }

    public boolean isAdApp() {
        return adApp;
    }

    public void setAdApp(boolean adApp) {
        this.adApp = adApp;
    }

    public String getAdIconName() {
        return adIconName;
    }

    public void setAdIconName(String adIconName) {
        this.adIconName = adIconName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ToolBoxApp that = (ToolBoxApp) o;
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
