/*
 * Shared constants and path helpers for the lock screen app, plus the step that copies Firebase
 * Remote Config values into LockerConfig. The path helpers build folders under the app's private
 * files directory, and getStylePicPath and getPreviewBgByIndex add a file name to the folder that
 * getStyleThemeFolder returns for a theme id. initWeatherMsgVariant and initAdsConfig each take a
 * fetched remote config, read string keys from it and hand each value unchanged to a LockerConfig
 * setter. isWeatherMsgVariantA later reads back what initWeatherMsgVariant stored. Most other
 * members are plain int, byte or String codes that callers compare against.
 */
package com.torronia.screenlocker.data.config;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.utils.FileUtils;

public class Global {
    /**
     * The address of the app's servers: the given default, or where a run sets the system property
     * "screenlocker.server" (e.g. http://127.0.0.1:8080), that address for all of them.
     */
    public static String server(String defaultAddress) {
        // The property is looked up on every call, so setting it later in a run changes the result
        // of later calls.
        return System.getProperty("screenlocker.server", defaultAddress);
    }

    /**
     * File names inside a theme's folder that getPreviewBgByIndex returns for preview indexes 0, 1
     * and 2.
     */
    public static final String THEME_BG_PREVIEW_1 = "bg_preview_1.jpg";
    public static final String THEME_BG_PREVIEW_2 = "bg_preview_2.jpg";
    public static final String THEME_BG_PREVIEW_3 = "bg_preview_3.jpg";
    public static final String THEME_BG_PREVIEW_SPLIT = ",";

    public static final int SCREEN_WIDTH_480 = 480;
    public static final int SCREEN_HEIGHT_800 = 800;

    /**
     * This field is computed once, when Global is first loaded, so PGApp's context must already
     * exist by then. Reading a compile-time constant such as HTTP_OK from another class does not
     * load Global, but calling any method here or reading this field or WP_BG_COLORS does.
     */
    public final static String SHARE_URL = "https://play.google.com/store/apps/details?id=" + PGApp.getContext().getPackageName();
    public final static String NEXUS_5 = "Nexus 5";

    public static final int HTTP_OK = 200;
    public static final int INTRUDERS_EMAIL_CAMERA = 0;
    public static final int INTRUDERS_EMAIL_CLOSE = -1;

    /**
     * Byte result codes for a fingerprint check: 0 means success, and 1 and 2 are the two failure
     * kinds named.
     */
    public final static byte FINGER_ERROR_NO_HARDWARE_DETECTED = 1;
    public final static byte FINGER_ERROR_NO_FINGER_PRINTS = 2;
    public final static byte FINGER_SUCCESS = 0;

    public final static byte PWD_LEN_LIMIT_FOUR = 4;
    public final static byte PWD_LEN_LIMIT_SIX = 6;

    /**
     * The values are 0, 1, 2 and 4, so a caller has to compare against these constants rather than
     * assume a continuous range.
     */
    public static final int WEATHER_RESP_CODE_NET_SUCCESS = 2;
    public static final int WEATHER_RESP_CODE_NET_ERROR = 1;
    public static final int WEATHER_RESP_CODE_LOC_ERROR = 0;
    public static final int WEATHER_RESP_CODE_PRE = 4;

    public static final String REQUEST_CODE = "request_code";
    /**
     * These request codes run from 1 to 6, and callers pass them under the REQUEST_CODE key.
     */
    public static final int RC_DEFAULT = 0x01;
    public static final int RC_APPLOCK_GUIDE = 0x02;
    public static final int RC_SET_PASSWORD = 0x03;
    public static final int RC_SET_PASSWORD_BY_INTRUDERS_GUIDE = 0x04;
    public static final int RC_TEST_B = 0x05;
    public static final int RC_PW_KP = 0x06;

    public final static int APP_WALLPAPER_INTERVAL = 1;
    public final static int WEATHER_SLIDE_GUIDE_COUNT_LIMIT = 3;

    public static final int RESET_AD = 0;

    public static final int GET_APP_LOCKER_ADVANCED_FUNCTION_BY_BUG = 1;

    public static final int WEATHER_TYPE_SSD = 0;
    public static final int WEATHER_TYPE_HSD = 1;

    public static final String TYPE_WALLPAPER_ALL = "1";

    public static final String CHARGE_FACEBOOK_ADS_SLOT_ID = "YOUR_CHARGE_FACEBOOK_PLACEMENT_ID";
    public static final String CHARGE_YEAHMOBI_ADS_SLOT_ID = "YOUR_CHARGE_YEAHMOBI_SLOT_ID";
    public static final String CHARGE_MOBVISTA_ADS_SLOT_ID = "YOUR_CHARGE_MOBVISTA_SLOT_ID";
    public static final String CHARGE_ADMOB_ADS_SLOT_ID = "YOUR_CHARGE_ADMOB_AD_UNIT_ID";
    public static final long CHARGE_INMOBI_PLACEMENT_ID = 0L;
    /**
     * Default ad order for a slot, as a comma-separated list of the codes in AD_FACEBOOK, AD_ADMOB
     * and AD_YEAHMOBI. Every *_AD_DEFAULT_CONFIG string and DEFAULT_COUNTRY_CONFIG holds the same
     * value.
     */
    public static final String CHARGE_AD_DEFAULT_CONFIG = "FB,AD,YM";

    public static final String APPLOCKER_FACEBOOK_ADS_SLOT_ID = "YOUR_APPLOCKER_FACEBOOK_PLACEMENT_ID";
    public static final String APPLOCKER_YEAHMOBI_ADS_SLOT_ID = "YOUR_APPLOCKER_YEAHMOBI_SLOT_ID";
    public static final String APPLOCKER_MOBVISTA_ADS_SLOT_ID = "YOUR_APPLOCKER_MOBVISTA_SLOT_ID";
    public static final String APPLOCKER_ADMOB_ADS_SLOT_ID = "YOUR_APPLOCKER_ADMOB_AD_UNIT_ID";
    public static final long APPLOCKER_INMOBI_PLACEMENT_ID = 0L;
    public static final String APPLCOKER_AD_DEFAULT_CONFIG = "FB,AD,YM";

    public static final String SCREEN_WALLPAPER_FACEBOOK_ADS_SLOT_ID = "YOUR_SCREEN_WALLPAPER_FACEBOOK_PLACEMENT_ID";
    public static final String SCREEN_WALLPAPER_YEAHMOBI_ADS_SLOT_ID = "YOUR_SCREEN_WALLPAPER_YEAHMOBI_SLOT_ID";
    public static final String SCREEN_WALLPAPER_MOBVISTA_ADS_SLOT_ID = "YOUR_SCREEN_WALLPAPER_MOBVISTA_SLOT_ID";
    public static final long SCREEN_WALLPAPER_INMOBI_PLACEMENT_ID = 0L;
    public static final String SCREEN_WALLPAPER_AD_DEFAULT_CONFIG = "FB,AD,YM";

    public static final String SCREEN_WEATHER_FACEBOOK_ADS_SLOT_ID = "YOUR_SCREEN_WEATHER_FACEBOOK_PLACEMENT_ID";
    public static final String SCREEN_WEATHER_YEAHMOBI_ADS_SLOT_ID = "YOUR_SCREEN_WEATHER_YEAHMOBI_SLOT_ID";
    public static final String SCREEN_WEATHER_MOBVISTA_ADS_SLOT_ID = "YOUR_SCREEN_WEATHER_MOBVISTA_SLOT_ID";
    public static final String SCREEN_WEATHER_ADMOB_ADS_SLOT_ID = "YOUR_SCREEN_WEATHER_ADMOB_AD_UNIT_ID";
    public static final long SCREEN_WEATHER_INMOBI_PLACEMENT_ID = 0L;
    public static final String SCREEN_WEATHER_AD_DEFAULT_CONFIG = "FB,AD,YM";

    public static final String APP_WALLPAPER_FACEBOOK_ADS_SLOT_ID = "YOUR_APP_WALLPAPER_FACEBOOK_PLACEMENT_ID";
    public static final String APP_WALLPAPER_YEAHMOBI_ADS_SLOT_ID = "YOUR_APP_WALLPAPER_YEAHMOBI_SLOT_ID";
    public static final long APP_WALLPAPER_INMOBI_PLACEMENT_ID = 0L;

    public static final String APP_WALLPAPER_STREAM_FACEBOOK_ADS_SLOT_ID = "YOUR_APP_WALLPAPER_STREAM_FACEBOOK_PLACEMENT_ID";
    public static final String APP_WALLPAPER_STREAM_YEAHMOBI_ADS_SLOT_ID = "YOUR_APP_WALLPAPER_STREAM_YEAHMOBI_SLOT_ID";
    public static final String APP_WALLPAPER_STREAM_MOBVISTA_ADS_SLOT_ID = "YOUR_APP_WALLPAPER_STREAM_MOBVISTA_SLOT_ID";
    public static final long APP_WALLPAPER_STREAM_INMOBI_PLACEMENT_ID = 0L;
    public static final String APP_WALLPAPER_STREAM_AD_DEFAULT_CONFIG = "FB,AD,YM";

    public static final String DEFAULT_COUNTRY_CONFIG = "FB,AD,YM";

    /**
     * Each ad slot type is one more than the one before it, so the values run from NONE = 0
     * through CHARGE_ADS = 1 up to APP_WALLPAPER_STREAM_ADS = 6. Inserting a new type in the
     * middle shifts every value after it.
     */
    public static final byte NONE = 0;
    public static final byte CHARGE_ADS = NONE + 1;
    public static final byte APPLCOKER_ADS = CHARGE_ADS + 1;
    public static final byte APP_WALLPAPER_ADS = APPLCOKER_ADS + 1;
    public static final byte SCREEN_WALLPAPER_ADS = APP_WALLPAPER_ADS + 1;
    public static final byte SCREEN_WEATHER_ADS = SCREEN_WALLPAPER_ADS + 1;
    public static final byte APP_WALLPAPER_STREAM_ADS = SCREEN_WEATHER_ADS + 1;

    /**
     * Two-letter network codes that appear as entries in the comma-separated ad config strings.
     */
    public static final String AD_FACEBOOK = "FB";
    public static final String AD_ADMOB = "AD";
    public static final String AD_YEAHMOBI = "YM";
    public static final String AD_INMOBI = "IM";
    public static final String AD_MOBVISTA = "MV";

    public static final int AD_IMG_LOAD_SUCCESS = 0;
    public static final int AD_IMG_LOAD_FAILURE = -1;

    public static final String LOG_CHEN_GANG_TAG = "pg_dev_log";

    public static final float TAG_WH_SCALE = 1.33f;
    public static final float IMG_SCALE = 0.570f;
    public static final int IMG_RADIUS = 3;

    public static final String FILE_TYPE_MP4 = "mp4";
    public static final String ADS_WEATHER_OPEN = "1";
    public static final String ADS_COUNTRY = "ads_country";

    public static final int APP_WALLPAPER_AD_CACHE_COUNT = 4;
    public static final String ACTION_HOME_WALLPAPER_ADD = "action_home_wallpaper_add";
    public static final String ACTION_APPLOCKER_DATA_CHANGE = "action_applocker_data_change";
    public static final String ACTION_THEME_CHANGE = "action_theme_change";
    public static final String ACTION_KEY_PAD_CHANGE = "action_key_pad_change";
    public static final String ACTION_SECOND_PIN_PAD_CHANGE = "action_second_pin_pad_change";
    public static final String ACTION_WALLPAPER_CHANGE = "action_wallpaper_change";
    public static final String SETTING_PASSWORD = "setting_password";
    public static final String VARIANT_A = "A";
    public static final String VARIANT_B = "B";
    public static final String VARIANT_DEFAULT = "-1";
    public static final int CAMERA_START_DEFAULT_COUNT = 3;
    public static final String ACTION_WALLPAPER_RED_CHANGE = "action_wallpaper_red_change";
    /**
     * Cover ids run from 1 to 7, and none of them is 0.
     */
    public static final byte COVER_GUIDE = 1;
    public static final byte COVER_MESSAGE = 2;
    public static final byte COVER_SWIPE = 3;
    public static final byte COVER_TOOLBOX = 4;
    public static final byte COVER_WALLPAPER_RED = 5;
    public static final byte COVER_WALLPAPER_BG_CHANGE = 6;
    public static final byte COVER_SCREENSAVER = 7;

    /**
     * The default layout id has the same value as LAYOUT_ID_L4, which is 4.
     */
    public static final int LAYOUT_ID_DEFAULT = 4;
    public static final int LAYOUT_ID_L1 = 1;
    public static final int LAYOUT_ID_L2 = 2;
    public static final int LAYOUT_ID_L3 = 3;
    public static final int LAYOUT_ID_L4 = 4;
    public static final int LAYOUT_ID_L5 = 5;
    public static final int LAYOUT_ID_L6 = 6;
    public static final int LAYOUT_ID_L7 = 7;
    public static final int LAYOUT_ID_L8 = 8;
    public static final int LAYOUT_ID_L9 = 9;
    public static final int LAYOUT_ID_L10 = 10;
    /**
     * Key pad types skip 5 and 6. K_FINGER_PRINT is 7 and K_PG_PIN_SHORTCUT is 8.
     */
    public static final int K_NONE = 0;
    public static final int K_NUMBER = 1;
    public static final int K_PATTERN = 2;
    public static final int K_PG_SQUARE_PIN = 3;
    public static final int K_PG_DIAMOND_PIN = 4;
    public static final int K_FINGER_PRINT = 7;
    public static final int K_PG_PIN_SHORTCUT = 8;

    /**
     * K_SHORTCUT has the same value as K_NONE (0), and K_PIN has the same value as K_NUMBER (1).
     * Because of this, one switch statement cannot have both constants of a pair as case labels,
     * since the compiler rejects duplicate case values.
     */
    public static final int K_SHORTCUT = 0;
    public static final int K_PIN = K_NUMBER;

    public static final int STOP_TIMES_LIMIT = 2;
    /**
     * This works out to 2 * 2 = 4, so changing STOP_TIMES_LIMIT also changes this value.
     */
    public static final int STOP_TIMES_MAX = STOP_TIMES_LIMIT * 2;

    /**
     * The screen locker flag is 1 and the app locker flag is 2.
     */
    public static final byte FLAG_SCREEN_LOCKER = 1;
    public static final byte FLAG_APP_LOCKER = FLAG_SCREEN_LOCKER + 1;

    /**
     * T_INPUT is 0, T_CHECK is 1 and T_PG_PIN_GUIDE is 2. S_SCREENLOCK, S_APPLOCK and S_OTHER
     * below follow the same 0, 1, 2 chain.
     */
    public static final int T_INPUT = 0;
    public static final int T_CHECK = T_INPUT + 1;
    public static final int T_PG_PIN_GUIDE = T_CHECK + 1;

    public static final int S_SCREENLOCK = 0;
    public static final int S_APPLOCK = S_SCREENLOCK + 1;
    public static final int S_OTHER = S_APPLOCK + 1;

    /**
     * Remote config key names, as opposed to slot ids. The init*AdSlotId methods below read these
     * keys and pass each value to the matching LockerConfig setter.
     */
    public static final String APP_LOCKER_AD_ADS_SLOT_ID = "app_locker_admob_ads_slot_id";
    public static final String APP_LOCKER_FB_ADS_SLOT_ID = "app_locker_facebook_ads_slot_id";
    public static final String APP_LOCKER_YM_ADS_SLOT_ID = "app_locker_yeahmobi_ads_slot_id";

    public static final String WEATHER_FB_ADS_SLOT_ID = "weather_facebook_ads_slot_id";
    public static final String WEATHER_YM_ADS_SLOT_ID = "weather_yeahmobi_ads_slot_id";
    public static final String WEATHER_AD_ADS_SLOT_ID = "weather_admob_ads_slot_id";

    public static final String SCREEN_WALLPAPER_FB_ADS_SLOT_ID = "screen_wallpaper_facebook_ads_slot_id";
    public static final String SCREEN_WALLPAPER_YM_ADS_SLOT_ID = "screen_wallpaper_yeahmobi_ads_slot_id";

    public static final String CHARGE_FB_ADS_SLOT_ID = "charge_facebook_ads_slot_id";
    public static final String CHARGE_YM_ADS_SLOT_ID = "charge_yeahmobi_ads_slot_id";
    public static final String CHARGE_AD_ADS_SLOT_ID = "charge_admob_ads_slot_id";

    /**
     * This key string has no "stream" in it, even though the constant's name does.
     * initFacebookAdSlotId stores the key's value through setAppWallpaperFacebookAdsSlotId, and
     * APP_WALLPAPER_STREAM_YM_ADS_SLOT_ID below works the same way through the YeahMobi setter.
     */
    public static final String APP_WALLPAPER_STREAM_FB_ADS_SLOT_ID = "app_wallpaper_facebook_ads_slot_id";
    public static final String APP_WALLPAPER_STREAM_YM_ADS_SLOT_ID = "app_wallpaper_yeahmobi_ads_slot_id";

    public static final String DEFAULT_DURATION_TIME = "07,00,23,00";

    public static final String VARIANT_WEATHER_MSG = "variant_weather_msg";

    /**
     * Remote config keys that initMobVistaAdSlotId reads, one for each of five ad slots.
     */
    public static final String AD_MOBVISTA_WEATHER_SLOT = "ad_mobvista_weather_slot";
    public static final String AD_MOBVISTA_CHARGE_SLOT = "ad_mobvista_charge_slot";
    public static final String AD_MOBVISTA_APPLOCK_SLOT = "ad_mobvista_applock_slot";
    public static final String AD_MOBVISTA_SCREEN_WALLPAPER_SLOT = "ad_mobvista_screen_wallpaper_slot";
    public static final String AD_MOBVISTA_APP_WALLPAPER_SLOT = "ad_mobvista_app_wallpaper_slot";

    public static final String ACTION_NOTIFICATION = "com.torronia.screenlocker.action.push.notification";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.torronia.screenlocker.action.notification.clicked";

    /**
     * LEFT/RIGHT and ADD/DELETE use the same values, 1 and 2, so a caller has to know which pair a
     * value belongs to.
     */
    public static final int SHORTCUTS_APP_LEFT = 1;
    public static final int SHORTCUTS_APP_RIGHT = SHORTCUTS_APP_LEFT + 1;
    public static final int SHORTCUTS_APP_ADD = 1;
    public static final int SHORTCUTS_APP_DELETE = SHORTCUTS_APP_ADD + 1;

    /**
     * Five drawable resource ids for wallpaper backgrounds, indexed from 0 to 4.
     */
    public static final int[] WP_BG_COLORS = {R.drawable.shape_bg_wp_1, R.drawable.shape_bg_wp_2,
            R.drawable.shape_bg_wp_3, R.drawable.shape_bg_wp_4, R.drawable.shape_bg_wp_5};

    /**
     * Theme ids run from 1 to 6, each one more than the last. getStyleThemeFolder uses the id as
     * the name of the folder.
     */
    public static final int THEME_ID_ONLY_TIME = 1;
    public static final int THEME_ID_SURFBOARD = THEME_ID_ONLY_TIME + 1;
    public static final int THEME_ID_ELECTION = THEME_ID_SURFBOARD + 1;
    public static final int THEME_ID_TIME_WEAGTHER = THEME_ID_ELECTION + 1;
    public static final int THEME_ID_NATURE = THEME_ID_TIME_WEAGTHER + 1;
    public static final int THEME_ID_CIRCLE = THEME_ID_NATURE + 1;

    /**
     * Theme types are 1, 2 and 3.
     */
    public static final int THEME_TYPE_BASICS = 1;
    public static final int THEME_TYPE_PLUGIN_OLD = THEME_TYPE_BASICS + 1;
    public static final int THEME_TYPE_PLUGIN_LIVE = THEME_TYPE_PLUGIN_OLD + 1;

    /**
     * Preview indexes 0, 1 and 2 map in getPreviewBgByIndex to THEME_BG_PREVIEW_1, 2 and 3.
     */
    public static final int THEME_INDEX_PREVIEW_HOME = 0;
    public static final int THEME_INDEX_PREVIEW_KEYPAD = THEME_INDEX_PREVIEW_HOME + 1;
    public static final int THEME_INDEX_PREVIEW_NOTIFICATION = THEME_INDEX_PREVIEW_KEYPAD + 1;

    /**
     * The result is the theme folder, which ends in "/", followed directly by picName. If the
     * folder lookup fails, Java string concatenation turns the null into the text "null", so this
     * method itself never returns null.
     */
    public static String getStylePicPath(int themeId, String picName) {
        String styleThemeFolder = getStyleThemeFolder(themeId);
        return styleThemeFolder + picName;
    }

    /**
     * This has the same result as getStylePicPath(THEME_ID_SURFBOARD, "bg_surfboard_bg.jpg"), so
     * the path ends in /glocker/style/theme/2/bg_surfboard_bg.jpg. getStylePicPathByElection works
     * the same way with id 3.
     */
    public static String getStylePicPathBySurfboard() {
        int id = THEME_ID_SURFBOARD;
        String styleThemeFolder = getStyleThemeFolder(id);
        return styleThemeFolder + "bg_surfboard_bg.jpg";
    }

    public static String getStylePicPathByElection() {
        int id = THEME_ID_ELECTION;
        String styleThemeFolder = getStyleThemeFolder(id);
        return styleThemeFolder + "bg_election_bg.jpg";
    }

    /**
     * Returns the absolute path of the app's private files directory, with no trailing slash.
     */
    public static String getFile() {
        return PGApp.getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Builds the files directory path followed by /glocker/style/zip/, which ends in a slash.
     * Unlike getStyleThemeFolder, this method does not create the directory. It returns null only
     * if an exception is thrown.
     */
    public static String getStyleZipFolder() {
        String zipFolder = null;
        try {
            String filesDir = PGApp.getContext().getFilesDir().getAbsolutePath();
            StringBuilder sb = new StringBuilder();
            sb.append(filesDir);
            String pathZip = "/glocker/style/zip/";
            sb.append(pathZip);
            zipFolder = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipFolder;
    }

    /**
     * For theme id 5, the result is the files directory followed by /glocker/style/theme/5/.
     * FileUtils.ensureDir runs before the path is returned, so callers get a folder they can write
     * into.
     */
    public static String getStyleThemeFolder(int themeId) {
        String folder = null;
        try {
            String filesDir = PGApp.getContext().getFilesDir().getAbsolutePath();
            StringBuilder sb = new StringBuilder();
            sb.append(filesDir);
            String pathZip = "/glocker/style/theme/";
            sb.append(pathZip);
            sb.append(themeId);
            String path = "/";
            sb.append(path);
            folder = sb.toString();
            FileUtils.ensureDir(folder);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including in ensureDir, gives null rather than a path that may not
            // exist.
            folder = null;
        }
        return folder;
    }

    /**
     * Any index other than 0, 1 or 2 matches no case, and the method returns null. The theme must
     * not be null, because theme.getId() is called on it.
     */
    public static String getPreviewBgByIndex(ThemeBean theme, int index) {
        String path = null;
        switch (index) {
            case THEME_INDEX_PREVIEW_HOME:
                path = Global.getStylePicPath(theme.getId(), Global.THEME_BG_PREVIEW_1);
                break;
            case THEME_INDEX_PREVIEW_KEYPAD:
                path = Global.getStylePicPath(theme.getId(), Global.THEME_BG_PREVIEW_2);
                break;
            case THEME_INDEX_PREVIEW_NOTIFICATION:
                path = Global.getStylePicPath(theme.getId(), Global.THEME_BG_PREVIEW_3);
                break;
        }

        return path;
    }

    /**
     * This is true when the stored variant is "A" or VARIANT_DEFAULT ("-1"). TextUtils.equals
     * treats null safely, so a stored null, "B" or any other value gives false.
     */
    public static boolean isWeatherMsgVariantA() {
        String weatherMsgVariant = LockerConfig.getWeatherMsgVariant();
        return (TextUtils.equals(weatherMsgVariant, VARIANT_A) || TextUtils.equals(weatherMsgVariant, VARIANT_DEFAULT));
    }

    /**
     * With a null config nothing is written, and LockerConfig keeps whatever variant it already
     * had.
     */
    public static void initWeatherMsgVariant(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        if (mFirebaseRemoteConfig != null) {
            String weatherMsgVariant = mFirebaseRemoteConfig.getString(VARIANT_WEATHER_MSG);
            LockerConfig.setWeatherMsgVariant(weatherMsgVariant);
        }
    }

    /**
     * A null config skips every step. Otherwise all five helpers run in turn, and each one reads
     * its own keys and writes them through its own LockerConfig setters.
     */
    public static void initAdsConfig(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        if (mFirebaseRemoteConfig != null) {
            initAdsPlatformConfig(mFirebaseRemoteConfig);
            initFacebookAdSlotId(mFirebaseRemoteConfig);
            initYeahMobiAdSlotId(mFirebaseRemoteConfig);
            initAdMobAdSlotId(mFirebaseRemoteConfig);
            initMobVistaAdSlotId(mFirebaseRemoteConfig);
        }
    }

    /**
     * Copies the per-slot ad order strings under five literal keys. These are the remote
     * counterparts of the *_AD_DEFAULT_CONFIG constants.
     */
    private static void initAdsPlatformConfig(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        String chargeAdConfig = mFirebaseRemoteConfig.getString("charge_ad_config");
        LockerConfig.setChargeAdConfig(chargeAdConfig);
        String applockerAdConfig = mFirebaseRemoteConfig.getString("app_locker_ad_config");
        LockerConfig.setAppLockerAdConfig(applockerAdConfig);
        String screenWallpaperAdConfig = mFirebaseRemoteConfig.getString("screen_wallpaper_ad_config");
        LockerConfig.setScreenWallpaperAdConfig(screenWallpaperAdConfig);
        String weatherAdConfig = mFirebaseRemoteConfig.getString("screen_weather_ad_config");
        LockerConfig.setScreenWeatherAdConfig(weatherAdConfig);

        String appWallpaperStreamAdConfig = mFirebaseRemoteConfig.getString("app_wallpaper_stream_ad_config");
        LockerConfig.setAppWallpaperStreamAdConfig(appWallpaperStreamAdConfig);
    }

    /**
     * Copies five slot values, for charge, app lock, screen wallpaper, weather and app wallpaper,
     * using the AD_MOBVISTA_* keys.
     */
    private static void initMobVistaAdSlotId(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        String adMobvistaChargeSlot = mFirebaseRemoteConfig.getString(AD_MOBVISTA_CHARGE_SLOT);
        LockerConfig.setAdMobvistaChargeSlot(adMobvistaChargeSlot);
        String adMobVistaApplockSlot = mFirebaseRemoteConfig.getString(AD_MOBVISTA_APPLOCK_SLOT);
        LockerConfig.setAdMobVistaApplockSlot(adMobVistaApplockSlot);
        String adMobVistaScreenWallpaperSlot = mFirebaseRemoteConfig.getString(AD_MOBVISTA_SCREEN_WALLPAPER_SLOT);
        LockerConfig.setAdMobVistaScreenWallpaperSlot(adMobVistaScreenWallpaperSlot);
        String adMobVistaWeatherSlot = mFirebaseRemoteConfig.getString(AD_MOBVISTA_WEATHER_SLOT);
        LockerConfig.setAdMobVistaWeatherSlot(adMobVistaWeatherSlot);
        String adMobVistaAppWallpaperSlot = mFirebaseRemoteConfig.getString(AD_MOBVISTA_APP_WALLPAPER_SLOT);
        LockerConfig.setAdMobVistaAppWallpaperSlot(adMobVistaAppWallpaperSlot);
    }

    /**
     * Only three slots are read here: charge, app locker and weather.
     */
    private static void initAdMobAdSlotId(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        String chargeAdmobAdsSlot = mFirebaseRemoteConfig.getString(CHARGE_AD_ADS_SLOT_ID);
        LockerConfig.setChargeAdMobAdsSlotId(chargeAdmobAdsSlot);
        String applockerAdmobAdsSlot = mFirebaseRemoteConfig.getString(APP_LOCKER_AD_ADS_SLOT_ID);
        LockerConfig.setApplockerAdMobAdsSlotId(applockerAdmobAdsSlot);
        String weatherAdmobAdsSlot = mFirebaseRemoteConfig.getString(WEATHER_AD_ADS_SLOT_ID);
        LockerConfig.setWeatherAdMobAdsSlotId(weatherAdmobAdsSlot);
    }

    /**
     * Five slots are read here. The last key's value is stored through
     * setAppWallpaperYeahMobiAdsSlotId.
     */
    private static void initYeahMobiAdSlotId(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        String chargeYMAdSlot = mFirebaseRemoteConfig.getString(CHARGE_YM_ADS_SLOT_ID);
        LockerConfig.setChargeYeahMobiAdsSlotId(chargeYMAdSlot);
        String applockerYMAdSlot = mFirebaseRemoteConfig.getString(APP_LOCKER_YM_ADS_SLOT_ID);
        LockerConfig.setApplockerYeahMobiAdsSlotId(applockerYMAdSlot);
        String screenWpYMAdSlot = mFirebaseRemoteConfig.getString(SCREEN_WALLPAPER_YM_ADS_SLOT_ID);
        LockerConfig.setScreenWallpaperYeahMobiAdsSlotId(screenWpYMAdSlot);
        String weatherYMAdSlot = mFirebaseRemoteConfig.getString(WEATHER_YM_ADS_SLOT_ID);
        LockerConfig.setWeatherYeahMobiAdsSlotId(weatherYMAdSlot);
        String awpYMAdSlot = mFirebaseRemoteConfig.getString(APP_WALLPAPER_STREAM_YM_ADS_SLOT_ID);
        LockerConfig.setAppWallpaperYeahMobiAdsSlotId(awpYMAdSlot);
    }

    /**
     * This mirrors initYeahMobiAdSlotId for the same five slots, using the *_FB_ADS_SLOT_ID keys.
     */
    private static void initFacebookAdSlotId(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        String chargeFBAdSlot = mFirebaseRemoteConfig.getString(CHARGE_FB_ADS_SLOT_ID);
        LockerConfig.setChargeFacebookAdsSlotId(chargeFBAdSlot);
        String applockerFBAdSlot = mFirebaseRemoteConfig.getString(APP_LOCKER_FB_ADS_SLOT_ID);
        LockerConfig.setApplockerFacebookAdsSlotId(applockerFBAdSlot);
        String screenWpFBAdSlot = mFirebaseRemoteConfig.getString(SCREEN_WALLPAPER_FB_ADS_SLOT_ID);
        LockerConfig.setScreenWallpaperFacebookAdsSlotId(screenWpFBAdSlot);
        String weatherFBAdSlot = mFirebaseRemoteConfig.getString(WEATHER_FB_ADS_SLOT_ID);
        LockerConfig.setWeatherFacebookAdsSlotId(weatherFBAdSlot);
        String awpFBAdSlot = mFirebaseRemoteConfig.getString(APP_WALLPAPER_STREAM_FB_ADS_SLOT_ID);
        LockerConfig.setAppWallpaperFacebookAdsSlotId(awpFBAdSlot);
    }
}
