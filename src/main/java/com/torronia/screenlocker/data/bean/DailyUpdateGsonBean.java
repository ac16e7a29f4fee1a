/*
 * Holds update-check data, saved as JSON through LockerConfig: restore() reads it and store()
 * writes it back. The three version checks compare numbers sent for the app with the installed
 * app's version code. needShowWallpaper() compares the wallpaper update time with the time the
 * wallpaper was last viewed.
 */
package com.torronia.screenlocker.data.bean;

import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.AppUtils;

/**
 * 每日更新需要的数据Bean
 */
public class DailyUpdateGsonBean {
    private int unsupportVer;
    private int bigUpdVer;
    private int latestVer;
    /**
     * Also written out by store(), but restore() overwrites it with the installed version, so a
     * stale saved value is not used after an upgrade.
     */
    private int currVersion = AppUtils.getVersionCode(PGApp.getContext());
    private String bigUpdDesc;//可更新
    private String unsupportDesc;//不支持
    private String wpScrUrl;//最新壁纸大图
    private long wpLastUpdTime;

    public DailyUpdateGsonBean() {

    }

    @Override
    public String toString() {
        return "DailyUpdateGsonBean{" +
                "unsupportVer=" + unsupportVer +
                ", bigUpdVer=" + bigUpdVer +
                ", latestVer=" + latestVer +
                ", bigUpdDesc='" + bigUpdDesc + '\'' +
                ", unsupportDesc='" + unsupportDesc + '\'' +
                ", wpScrUrl='" + wpScrUrl + '\'' +
                ", wpLastUpdTime=" + wpLastUpdTime +
                '}';
    }

    public static DailyUpdateGsonBean restore() {
        String info = LockerConfig.getUpdateInfo();
        // With nothing saved, Gson gives null, so a new bean with all server fields at 0 is used.
        DailyUpdateGsonBean gsonBean = new Gson().fromJson(info, DailyUpdateGsonBean.class);
        if (gsonBean == null) {
            gsonBean = new DailyUpdateGsonBean();
        }
        //更新当前版本号
        gsonBean.currVersion = AppUtils.getVersionCode(PGApp.getContext());
        return gsonBean;
    }

    /**
     * save to config
     */
    public void store() {
        String stringFormat = new Gson().toJson(this);
        // Every "#|#" in the serialized text becomes a line break before it is saved.
        stringFormat = stringFormat.replace("#|#", "\n");
        LockerConfig.setUpdateInfo(stringFormat);
    }

    /**
     * 检查是否有更新
     *
     * @return true为有更新，false为无更新
     */
    public boolean needLastUpdate() {
        // Strictly greater: latestVer 12 with currVersion 11 is true, and 11 with 11 is false.
        return latestVer > currVersion;
    }

    /**
     * 检查是否为大更新
     *
     * @return true为大更新，false为非大更新
     */
    public boolean needBigUpdate() {
        return bigUpdVer > currVersion;
    }

    /**
     * 检查当前版本是否不支持
     *
     * @return true为不支持状态，false为常规工作状态
     */
    public boolean needUnsupport() {
        return unsupportVer > currVersion;
    }

    /**
     * 检查壁纸更新时间是否晚于上次查看壁纸一天以上
     */
    public boolean needShowWallpaper() {
        // 24*60*60*1000 is 86,400,000 ms and fits in an int. The wallpaper counts as new only if
        // its update time is more than one day after the last view.
        return wpLastUpdTime > LockerConfig.getLastViewWallpaperTime() + 24 * 60 * 60 * 1000;
    }

    public String getWpScrUrl() {
        return wpScrUrl;
    }

    public String getBigUpdDesc() {
        return bigUpdDesc;
    }

    public int getBigUpdVer() {
        return bigUpdVer;
    }

    public void setBigUpdVer(int bigUpdVer) {
        this.bigUpdVer = bigUpdVer;
    }

    public String getUnsupportDesc() {
        return unsupportDesc;
    }

    public void setUnsupportDesc(String unsupportDesc) {
        this.unsupportDesc = unsupportDesc;
    }
}
