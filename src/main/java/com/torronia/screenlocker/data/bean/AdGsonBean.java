/*
 * Keeps one ad's schedule, display share and per-day state, saved as a JSON string through
 * LockerConfig. restore() reads it back, update() merges newer data from another bean, and
 * needShowAd() decides whether the ad should appear now. The day's random roll, its date and the
 * shown flag are saved alongside the ad data, so they survive a restart. Every method that changes
 * that state calls store() itself.
 */
package com.torronia.screenlocker.data.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.DateHelper;
import com.torronia.screenlocker.utils.RandomUtils;

import java.text.SimpleDateFormat;

public class AdGsonBean {

    /**
     * The same pattern parses start_date and end_date and stamps lastRandomDate, so the day
     * comparison in getRandomToday() compares strings of the same shape.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private String refno;//广告素材号
    private String start_date;
    private String end_date;
    /**
     * Compared with the day's roll in inRandomCover(): with 25, rolls 0 to 24 show the ad and 25
     * upward do not; with 0 the ad never shows.
     */
    private int percentage;//广告显示占比（如：25代表25%）
    private String desc;//广告标题
    private String url;//广告地址

    private int randomToday;//用于存储本日随机数(避免在重启手机后，重新计算随机数)
    private String lastRandomDate;//用于存储最后一个计算随机数的日期，若日期发生变化则重新计算随机数
    private boolean hasShowed;//用于存储当天是否显示过

    /**
     * 从本地配置恢复数据
     */
    public static AdGsonBean restore() {
        String info = LockerConfig.getAdInfo();
        AdGsonBean adGsonBean = new Gson().fromJson(info, AdGsonBean.class);
        // Gson gives null when nothing has been saved yet, so callers get a blank bean instead of
        // null.
        if (adGsonBean == null) {//初始时设置为成员变量默认值
            adGsonBean = new AdGsonBean();
        }
        return adGsonBean;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean hasShowed() {
        return hasShowed;
    }

    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
        // Saves at once, unlike the plain setters, which only change memory until store() runs.
        store();
    }

    /**
     * 更新广告信息;
     * 更新时refno有变化则更新所有数据；
     * 当refno没变化时，start_date、end_date、percentage、desc、url需更新，
     * randomToday、lastRandomDate、hasShowed保持不变;
     * 更新完之后需要存储
     *
     * @param gsonBean
     */
    public void update(AdGsonBean gsonBean) {
        // Input without a refno is ignored as a whole and nothing is saved.
        if (gsonBean != null && !TextUtils.isEmpty(gsonBean.refno)) {
            //as long as to update, these five variables will be updated
            this.start_date = gsonBean.start_date;
            this.end_date = gsonBean.end_date;
            this.percentage = gsonBean.percentage;
            this.desc = gsonBean.desc;
            this.url = gsonBean.url;
            // A changed refno, or none stored yet, means a new ad, so the roll, its date and the
            // shown flag come from the incoming bean. The same refno keeps the local values, so
            // today's decision does not change when the same ad is sent again.
            if (!gsonBean.refno.equals(this.refno)) {//when refno not equal, will update all fields
                this.refno = gsonBean.refno;
                this.randomToday = gsonBean.randomToday;
                this.lastRandomDate = gsonBean.lastRandomDate;
                this.hasShowed = gsonBean.hasShowed;
            }
            store();
        }
    }

    /**
     * store itself
     */
    public void store() {
        // The whole bean is written, including randomToday, lastRandomDate and hasShowed.
        Gson gson = new Gson();
        LockerConfig.setAdInfo(gson.toJson(this));
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 广告是否需要显示：
     * 1)当前时间在广告的时间段内；
     * 2)当日随机数(0-99，日期变化时重新生成并存储)小于percentage。
     */
    public boolean needShowAd() {
        // The && skips the roll outside the date window, so no roll is drawn or saved then.
        return inShowAdTime() && inRandomCover();
    }

    private boolean inRandomCover() {
        randomToday = getRandomToday();
        return randomToday < percentage;
    }

    private String getLastRandomDate() {
        return lastRandomDate;
    }

    public void setLastRandomDate(String lastRandomDate) {
        this.lastRandomDate = lastRandomDate;
    }

    private boolean inShowAdTime() {
        // Now must lie strictly between the two parsed instants, read from the device clock.
        long startDate = DateHelper.parseToMillis(start_date, DATE_FORMAT);
        long endDate = DateHelper.parseToMillis(end_date, DATE_FORMAT);
        long nowDate = System.currentTimeMillis();
        return nowDate > startDate && nowDate < endDate;
    }

    private int getRandomToday() {
        // The default time zone of SimpleDateFormat decides where one day ends. If lastRandomDate
        // differs from today's string, a new roll is drawn; otherwise the stored roll is reused.
        String nowDate = new SimpleDateFormat(DATE_FORMAT).format(System.currentTimeMillis());
        if (!nowDate.equals(getLastRandomDate())) {
            lastRandomDate = nowDate;
            randomToday = RandomUtils.randomBelow(100);
            // Saved at once, so a restart later the same day reuses this roll.
            store();
        }
        return randomToday;
    }

    public void setRandomToday(int randomToday) {
        this.randomToday = randomToday;
    }
}
