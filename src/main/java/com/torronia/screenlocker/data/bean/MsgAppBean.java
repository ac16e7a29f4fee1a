package com.torronia.screenlocker.data.bean;

/**
 * One row of the message_apps table: an app whose notifications may show on the lock screen.
 * status is 1 when its notifications are shown and 0 when not; secretStatus is 1 when they are
 * shown without their content. Identity is the package name alone, so indexOf finds a stored app
 * by package whatever its name or status.
 */
public class MsgAppBean {
    private String pkgName;
    private String name;
    private int status;
    private int secretStatus;

    public MsgAppBean() {
    }

    /**
     * @param name         the app's label
     * @param pkgName      the app's package name
     * @param status       1 to show its notifications, 0 not to
     * @param secretStatus 1 to show them without their content
     */
    public MsgAppBean(String name, String pkgName, int status, int secretStatus) {
        this.name = name;
        this.pkgName = pkgName;
        this.status = status;
        this.secretStatus = secretStatus;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSecretStatus() {
        return secretStatus;
    }

    public void setSecretStatus(int secretStatus) {
        this.secretStatus = secretStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MsgAppBean that = (MsgAppBean) o;
        return pkgName != null ? pkgName.equals(that.pkgName) : that.pkgName == null;
    }

    @Override
    public int hashCode() {
        return pkgName != null ? pkgName.hashCode() : 0;
    }
}
