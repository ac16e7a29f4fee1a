/*
 * Holds ad slot IDs for four networks, keyed fb, ym, am and mv, across five screens (charge,
 * weather, app lock, screen wallpaper and wallpaper stream), making twenty string fields, along
 * with an int weather ad switch, six interval values and a resource cache total. Each field starts
 * from a private static constant declared further down or from an inline literal. Each field has a
 * plain getter and setter with no checks, so an instance begins with the built-in defaults and any
 * field can then be overwritten one at a time.
 */
package com.torronia.screenlocker.data.bean.ad;

/**
 * Description:默认的广告ID
 */

public class AdsConfig {
    /**
     * These instance initializers name static constants declared later in the class; that is legal
     * because static fields are set when the class is initialized, before any instance exists, so
     * each field already sees its constant's value.
     */
    private String fbChargeSlotId = CHARGE_FACEBOOK_AD_SLOT_ID;
    private String fbWeatherSlotId = WEATHER_FACEBOOK_AD_SLOT_ID;
    private String fbAppLockSlotId = APP_LOCK_FACEBOOK_AD_SLOT_ID;
    private String fbScreenWallpaperSlotId = SCREEN_WALLPAPER_FACEBOOK_AD_SLOT_ID;
    private String fbWallpaperStreamSlotId = WALLPAPER_STREAM_FACEBOOK_AD_SLOT_ID;

    /**
     * The ym group follows the same five-screen order as the fb group above.
     */
    private String ymChargeSlotId = CHARGE_YEAHMOBI_AD_SLOT_ID;
    private String ymWeatherSlotId = WEATHER_YEAHMOBI_ADS_SLOT_ID;
    private String ymAppLockSlotId = APP_LOCK_YEAHMOBI_AD_SLOT_ID;
    private String ymScreenWallpaperSlotId = SCREEN_WALLPAPER_YEAHMOBI_AD_SLOT_ID;
    private String ymWallpaperStreamSlotId = WALLPAPER_STREAM_YEAHMOBI_AD_SLOT_ID;

    /**
     * In the am group only the charge constant holds a non-empty string; the weather, app lock,
     * screen wallpaper and wallpaper stream constants are empty strings.
     */
    private String amChargeSlotId = CHARGE_ADMOB_AD_SLOT_ID;
    private String amWeatherSlotId = WEATHER_ADMOB_AD_SLOT_ID;
    private String amAppLockSlotId = APP_LOCK_ADMOB_AD_SLOT_ID;
    private String amScreenWallpaperSlotId = SCREEN_WALLPAPER_ADMOB_AD_SLOT_ID;
    private String amWallpaperStreamSlotId = WALLPAPER_STREAM_ADMOB_AD_SLOT_ID;

    private String mvChargeSlotId = CHARGE_MOBVISTA_AD_SLOT_ID;
    /**
     * Takes its default from SCREEN_WEATHER_MOBVISTA_ADS_SLOT_ID, which is declared among the
     * screen wallpaper constants rather than with the other weather ones.
     */
    private String mvWeatherSlotId = SCREEN_WEATHER_MOBVISTA_ADS_SLOT_ID;
    private String mvAppLockSlotId = APP_LOCK_MOBVISTA_AD_SLOT_ID;
    private String mvScreenWallpaperSlotId = SCREEN_WALLPAPER_MOBVISTA_ADS_SLOT_ID;
    private String mvWallpaperStreamSlotId = WALLPAPER_STREAM_MOBVISTA_ADS_SLOT_ID;

    /**
     * Stored as an int rather than a boolean; per the comment 0 is off and 1 is on, and
     * setWeatherAdSwitch stores any other number unchanged.
     */
    private int weatherAdSwitch = 0;//0：关闭 1:打开
    /**
     * This field, the next one and pgScreenWallpaperAdInterval all draw from
     * PG_AD_WALLPAPER_INTERVAL, so changing that constant moves three defaults at once; all four
     * interval constants are -1, so every interval getter returns -1 until its setter runs.
     */
    private int wallpaperStreamAdInterval = PG_AD_WALLPAPER_INTERVAL;
    private int screenWallpaperAdInterval = PG_AD_WALLPAPER_INTERVAL;

    /**
     * 点击应用锁应用入口后多长时间没有进入应用锁可以显示广告(min)
     */
    private int pgAppLockAdInterval =PG_AD_APP_LOCK_INTERVAL;

    /***
     * 点击屏保应用入口后多长时间没有进入详情可以显示广告(min)
     */
    private int pgScreenWallpaperAdInterval = PG_AD_WALLPAPER_INTERVAL;

    /***
     * 点击健康充电进入后多长时间没有进入详情可以显示广告(min)
     */
    private int pgChargeAdInterval = PG_AD_CHARGE_INTERVAL;

    /***
     * 点击天气入口后多长时间没有进入详情可以显示广告(min)
     */
    private int pgWeatherAdInterval = PG_AD_WEATHER_INTERVAL;

    /***
     * 资源缓存总数
     */
    private int wsCacheTotal = 4;

    /**默认详情页click 广告间隔**/
    private static final int PG_AD_WALLPAPER_INTERVAL = -1;
    /**默认应用锁click 广告间隔**/
    private static final int PG_AD_APP_LOCK_INTERVAL = -1;
    /**默认充电click 广告间隔**/
    private static final int PG_AD_CHARGE_INTERVAL = -1;
    /**默认天气click 广告间隔**/
    private static final int PG_AD_WEATHER_INTERVAL = -1;

    /**
     * Each of the twenty string constants below feeds exactly one slot field above, so editing a
     * constant changes the default of that one field only.
     */
    private static final String CHARGE_FACEBOOK_AD_SLOT_ID = "YOUR_FACEBOOK_CHARGE_PLACEMENT_ID";
    private static final String CHARGE_YEAHMOBI_AD_SLOT_ID = "YOUR_YEAHMOBI_CHARGE_SLOT_ID";
    private static final String CHARGE_ADMOB_AD_SLOT_ID = "YOUR_ADMOB_CHARGE_UNIT_ID";
    private static final String CHARGE_MOBVISTA_AD_SLOT_ID = "YOUR_MOBVISTA_CHARGE_SLOT_ID";

    private static final String WEATHER_FACEBOOK_AD_SLOT_ID = "YOUR_FACEBOOK_WEATHER_PLACEMENT_ID";
    private static final String WEATHER_YEAHMOBI_ADS_SLOT_ID = "YOUR_YEAHMOBI_WEATHER_SLOT_ID";
    private static final String WEATHER_ADMOB_AD_SLOT_ID = "";

    private static final String APP_LOCK_FACEBOOK_AD_SLOT_ID = "YOUR_FACEBOOK_APP_LOCK_PLACEMENT_ID";
    private static final String APP_LOCK_YEAHMOBI_AD_SLOT_ID = "YOUR_YEAHMOBI_APP_LOCK_SLOT_ID";
    private static final String APP_LOCK_MOBVISTA_AD_SLOT_ID = "YOUR_MOBVISTA_APP_LOCK_SLOT_ID";
    private static final String APP_LOCK_ADMOB_AD_SLOT_ID = "";

    private static final String SCREEN_WALLPAPER_FACEBOOK_AD_SLOT_ID = "YOUR_FACEBOOK_SCREEN_WALLPAPER_PLACEMENT_ID";
    private static final String SCREEN_WALLPAPER_MOBVISTA_ADS_SLOT_ID = "YOUR_MOBVISTA_SCREEN_WALLPAPER_SLOT_ID";
    private static final String SCREEN_WEATHER_MOBVISTA_ADS_SLOT_ID = "YOUR_MOBVISTA_SCREEN_WEATHER_SLOT_ID";
    private static final String SCREEN_WALLPAPER_YEAHMOBI_AD_SLOT_ID = "YOUR_YEAHMOBI_SCREEN_WALLPAPER_SLOT_ID";
    private static final String SCREEN_WALLPAPER_ADMOB_AD_SLOT_ID = "";

    private static final String WALLPAPER_STREAM_FACEBOOK_AD_SLOT_ID = "YOUR_FACEBOOK_WALLPAPER_STREAM_PLACEMENT_ID";
    private static final String WALLPAPER_STREAM_MOBVISTA_ADS_SLOT_ID = "YOUR_MOBVISTA_WALLPAPER_STREAM_SLOT_ID";
    private static final String WALLPAPER_STREAM_YEAHMOBI_AD_SLOT_ID = "YOUR_YEAHMOBI_WALLPAPER_STREAM_SLOT_ID";
    private static final String WALLPAPER_STREAM_ADMOB_AD_SLOT_ID = "";

    /**
     * Getters return the current field value, which stays the constant default until the matching
     * setter is called.
     */
    public String getFbChargeSlotId() {
        return fbChargeSlotId;
    }

    /**
     * Setters assign without checks, so null or an empty string replaces the default as given, and
     * later getter calls return that value.
     */
    public void setFbChargeSlotId(String fbChargeSlotId) {
        this.fbChargeSlotId = fbChargeSlotId;
    }

    public String getFbWeatherSlotId() {
        return fbWeatherSlotId;
    }

    public void setFbWeatherSlotId(String fbWeatherSlotId) {
        this.fbWeatherSlotId = fbWeatherSlotId;
    }

    public String getFbAppLockSlotId() {
        return fbAppLockSlotId;
    }

    public void setFbAppLockSlotId(String fbAppLockSlotId) {
        this.fbAppLockSlotId = fbAppLockSlotId;
    }

    public String getFbScreenWallpaperSlotId() {
        return fbScreenWallpaperSlotId;
    }

    public void setFbScreenWallpaperSlotId(String fbScreenWallpaperSlotId) {
        this.fbScreenWallpaperSlotId = fbScreenWallpaperSlotId;
    }

    public String getFbWallpaperStreamSlotId() {
        return fbWallpaperStreamSlotId;
    }

    public void setFbWallpaperStreamSlotId(String fbWallpaperStreamSlotId) {
        this.fbWallpaperStreamSlotId = fbWallpaperStreamSlotId;
    }

    public String getYmChargeSlotId() {
        return ymChargeSlotId;
    }

    public void setYmChargeSlotId(String ymChargeSlotId) {
        this.ymChargeSlotId = ymChargeSlotId;
    }

    public String getYmWeatherSlotId() {
        return ymWeatherSlotId;
    }

    public void setYmWeatherSlotId(String ymWeatherSlotId) {
        this.ymWeatherSlotId = ymWeatherSlotId;
    }

    public String getYmAppLockSlotId() {
        return ymAppLockSlotId;
    }

    public void setYmAppLockSlotId(String ymAppLockSlotId) {
        this.ymAppLockSlotId = ymAppLockSlotId;
    }

    public String getYmScreenWallpaperSlotId() {
        return ymScreenWallpaperSlotId;
    }

    public void setYmScreenWallpaperSlotId(String ymScreenWallpaperSlotId) {
        this.ymScreenWallpaperSlotId = ymScreenWallpaperSlotId;
    }

    public String getYmWallpaperStreamSlotId() {
        return ymWallpaperStreamSlotId;
    }

    public void setYmWallpaperStreamSlotId(String ymWallpaperStreamSlotId) {
        this.ymWallpaperStreamSlotId = ymWallpaperStreamSlotId;
    }

    public String getAmChargeSlotId() {
        return amChargeSlotId;
    }

    public void setAmChargeSlotId(String amChargeSlotId) {
        this.amChargeSlotId = amChargeSlotId;
    }

    public String getAmWeatherSlotId() {
        return amWeatherSlotId;
    }

    public void setAmWeatherSlotId(String amWeatherSlotId) {
        this.amWeatherSlotId = amWeatherSlotId;
    }

    public String getAmAppLockSlotId() {
        return amAppLockSlotId;
    }

    public void setAmAppLockSlotId(String amAppLockSlotId) {
        this.amAppLockSlotId = amAppLockSlotId;
    }

    public String getAmScreenWallpaperSlotId() {
        return amScreenWallpaperSlotId;
    }

    public void setAmScreenWallpaperSlotId(String amScreenWallpaperSlotId) {
        this.amScreenWallpaperSlotId = amScreenWallpaperSlotId;
    }

    public String getAmWallpaperStreamSlotId() {
        return amWallpaperStreamSlotId;
    }

    public void setAmWallpaperStreamSlotId(String amWallpaperStreamSlotId) {
        this.amWallpaperStreamSlotId = amWallpaperStreamSlotId;
    }

    public String getMvChargeSlotId() {
        return mvChargeSlotId;
    }

    public void setMvChargeSlotId(String mvChargeSlotId) {
        this.mvChargeSlotId = mvChargeSlotId;
    }

    public String getMvWeatherSlotId() {
        return mvWeatherSlotId;
    }

    public void setMvWeatherSlotId(String mvWeatherSlotId) {
        this.mvWeatherSlotId = mvWeatherSlotId;
    }

    public String getMvAppLockSlotId() {
        return mvAppLockSlotId;
    }

    public void setMvAppLockSlotId(String mvAppLockSlotId) {
        this.mvAppLockSlotId = mvAppLockSlotId;
    }

    public String getMvScreenWallpaperSlotId() {
        return mvScreenWallpaperSlotId;
    }

    public void setMvScreenWallpaperSlotId(String mvScreenWallpaperSlotId) {
        this.mvScreenWallpaperSlotId = mvScreenWallpaperSlotId;
    }

    public String getMvWallpaperStreamSlotId() {
        return mvWallpaperStreamSlotId;
    }

    public void setMvWallpaperStreamSlotId(String mvWallpaperStreamSlotId) {
        this.mvWallpaperStreamSlotId = mvWallpaperStreamSlotId;
    }

    /**
     * Returns the raw int with no mapping to a boolean, so any value passed to the setter comes
     * back unchanged.
     */
    public int getWeatherAdSwitch() {
        return weatherAdSwitch;
    }

    public void setWeatherAdSwitch(int weatherAdSwitch) {
        this.weatherAdSwitch = weatherAdSwitch;
    }

    /**
     * Starts at -1 from PG_AD_WALLPAPER_INTERVAL, the same as getScreenWallpaperAdInterval and
     * getPgScreenWallpaperAdInterval, until its setter changes it.
     */
    public int getWallpaperStreamAdInterval() {
        return wallpaperStreamAdInterval;
    }

    public void setWallpaperStreamAdInterval(int wallpaperStreamAdInterval) {
        this.wallpaperStreamAdInterval = wallpaperStreamAdInterval;
    }

    public int getScreenWallpaperAdInterval() {
        return screenWallpaperAdInterval;
    }

    public void setScreenWallpaperAdInterval(int screenWallpaperAdInterval) {
        this.screenWallpaperAdInterval = screenWallpaperAdInterval;
    }

    /**
     * Default is -1 from PG_AD_APP_LOCK_INTERVAL; the field comment measures this interval in
     * minutes.
     */
    public int getPgAppLockAdInterval() {
        return pgAppLockAdInterval;
    }

    /**
     * The setter name spells Applock with a lower-case l, unlike the getter
     * getPgAppLockAdInterval, yet it writes the same pgAppLockAdInterval field.
     */
    public void setPgApplockAdInterval(int pgAppLockAdInterval) {
        this.pgAppLockAdInterval = pgAppLockAdInterval;
    }

    /**
     * Shares its -1 default with both wallpaper intervals above but is stored in its own field, so
     * setting one of them leaves the others as they were.
     */
    public int getPgScreenWallpaperAdInterval() {
        return pgScreenWallpaperAdInterval;
    }

    public void setPgScreenWallpaperAdInterval(int pgScreenWallpaperAdInterval) {
        this.pgScreenWallpaperAdInterval = pgScreenWallpaperAdInterval;
    }

    /**
     * Default is -1 from PG_AD_CHARGE_INTERVAL, in minutes per the field comment.
     */
    public int getPgChargeAdInterval() {
        return pgChargeAdInterval;
    }

    public void setPgChargeAdInterval(int pgChargeAdInterval) {
        this.pgChargeAdInterval = pgChargeAdInterval;
    }

    /**
     * Default is -1 from PG_AD_WEATHER_INTERVAL; this interval is kept apart from the on/off value
     * read by getWeatherAdSwitch.
     */
    public int getPgWeatherAdInterval() {
        return pgWeatherAdInterval;
    }

    public void setPgWeatherAdInterval(int pgWeatherAdInterval) {
        this.pgWeatherAdInterval = pgWeatherAdInterval;
    }

    /**
     * Starts at 4; like weatherAdSwitch, its default is written inline rather than taken from a
     * named constant.
     */
    public int getWsCacheTotal() {
        return wsCacheTotal;
    }

    /**
     * Stored as given, so zero or a negative total is kept unchanged.
     */
    public void setWsCacheTotal(int wsCacheTotal) {
        this.wsCacheTotal = wsCacheTotal;
    }
}
