/*
 * Holds one app's entry in the app locker list: display name, package name, sort letter, request
 * code, selection and safety flags, last lock time and locker opportunity. Equality and hashing
 * use only the package name, so two entries for the same package match in sets and maps whatever
 * their other fields hold.
 */
package com.torronia.screenlocker.data.bean.app_locker;

public class AppLockerBean {

    public static final byte REQUEST_BY_USER = 1;
    public static final byte REQUEST_BY_TOOL_BOX = 2;
    public static final byte REQUEST_BY_MSG = 3;

    public static final byte DELAY = 0;
    public static final byte LOCKER_EVERY_TIME = 1;
    public static final byte LOCKER_SCREEN_OFF = 2;

    /**
     * 分类的字母，用于筛选APP时的分类显示
     */
    private String sortLetters;
    private String name;

    private String pgkName;
    private byte requestCode;
    private boolean isSafe;//是否安全APP
    private boolean selectedStatus;
    private long lastLockedTime;
    /**
     * Starts at 2, the same value as LOCKER_SCREEN_OFF; the setter accepts any int and checks no
     * range.
     */
    private int lockerOpportunity = 2;

    public int getLockerOpportunity() {
        return lockerOpportunity;
    }

    public void setLockerOpportunity(int lockerOpportunity) {
        this.lockerOpportunity = lockerOpportunity;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPgkName() {
        return this.pgkName;
    }

    public void setPgkName(String pgkName) {
        this.pgkName = pgkName;
    }

    public byte getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(byte requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isSafe() {
        return isSafe;
    }

    public void setSafe(boolean safe) {
        isSafe = safe;
    }

    public boolean isSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(boolean selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public long getLastLockedTime() {
        return lastLockedTime;
    }

    public void setLastLockedTime(long lastLockedTime) {
        this.lastLockedTime = lastLockedTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Only pgkName is compared; two entries whose package names are both null count as equal.
        AppLockerBean that = (AppLockerBean) o;
        return pgkName != null ? pgkName.equals(that.pgkName) : that.pgkName == null;

    }

    @Override
    public int hashCode() {
        // A null package name hashes to 0, which keeps hashing in line with equals treating two
        // null names as equal.
        return pgkName != null ? pgkName.hashCode() : 0;
    }
}
