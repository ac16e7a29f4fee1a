package com.torronia.screenlocker.data.bean;

/**
 * One entry of the shortcut app picker, and one of the (at most two) shortcuts that ShortcutsDao
 * keeps as a Gson list in LockerConfig, so the field names are the stored JSON keys. position is
 * the shortcut slot, 1 or 2. An entry with category 0 is a letter header of the A-Z list; apps
 * have category 1. Identity is the package name alone: ShortcutsDao.deleteAppBean removes with
 * List.remove from a freshly parsed list, and the caller's bean may differ in slot or selection.
 */
public class ShortcutsApp {
    private String packageName;
    private String appName;
    private String sortLetters;
    private int category;
    private boolean selectApp;
    private int position;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShortcutsApp that = (ShortcutsApp) o;
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
