/*
 * Holds one long value, wpLastUpdDate, for the wallpaper's last update, with a getter and setter.
 */
package com.torronia.screenlocker.data.bean;

/**
 * 更新壁纸时间
 */
public class WallpaperUptDateBean {
    private long wpLastUpdDate;

    public long getWpLastUpdDate() {
        return wpLastUpdDate;
    }

    public void setWpLastUpdDate(long wpLastUpdDate) {
        this.wpLastUpdDate = wpLastUpdDate;
    }
}
