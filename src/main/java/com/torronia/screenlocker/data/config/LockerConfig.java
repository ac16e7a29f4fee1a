/*
 * Stores the app's settings, flags and counters as static getters and setters over
 * PreferenceUtils. Each value pairs a string key with a default that is returned when nothing has
 * been stored. Most methods are a single read or write. A few combine keys: savePwdAndType writes
 * the keyboard type, the password and a length limit together, and getAdsConfig gathers many slot
 * ids into one AdsConfig. Structured values such as the city, keyboard indexes, lock ads, theme
 * and removed apps are kept as JSON text through Gson, and most of their readers fall back to a
 * fresh object, an empty list or null when the text is missing or unreadable. Counters are updated
 * by reading the current value and writing a new one, and the charge and ad turn counters start
 * again at 1 instead of overflowing.
 */
package com.torronia.screenlocker.data.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.bean.LastRemoveApp;
import com.torronia.screenlocker.data.bean.LockAd;
import com.torronia.screenlocker.data.bean.PassKeyBean;
import com.torronia.screenlocker.data.bean.ShortcutsApp;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.bean.ad.AdsConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordTypes;
import com.torronia.screenlocker.utils.AccountUtils;
import com.torronia.screenlocker.utils.FileUtils;
import com.torronia.screenlocker.utils.TextHelper;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static and the class keeps no instance state. Each value lives in preferences
 * under one of the key strings below, so changing a key's text leaves any value stored under the
 * old text unread.
 */
public class LockerConfig {
    /**
     * Keys declared public can also be used by name from other classes. Each string is the stored
     * key itself, so two constants with the same text would read and write one shared value.
     */
    public static final String ADS_CACHE_TOTAL_NUMBER = "ads_cache_total_number";
    public static final String ADS_INTERVAL_APP_WALLPAPER = "ads_interval_app_wallpaper";
    private static final String ADS_PLATFORM = "ads_platform";
    public static final String ADS_WEATHER_SWITCH = "ads_weather_switch";
    private static final String AD_DATA = "pg_ad_show_data_info";
    private static final String AD_IMPRESSION = "ad_impression";
    private static final String AD_RES_SUCCESS = "ad_res_success";
    private static final String AD_VIEW_VISIBILITY = "ad_view_visibility";
    private static final String AD_LOCK_CHARGE_TIMES = "ad_lock_charge_times";
    private static final String AD_LOCK_WALLPAPER_TIMES = "ad_lock_wallpaper_times";
    private static final String AD_LOCK_WEATHER_TIMES = "ad_lock_weather_times";
    private static final String APPLOCKER_CAMERA_STATUS = "applocker_camera_status_1075";
    private static final String APPLOCKER_DELAY_LOCK = "applocker_delay_lock_1076";
    private static final String APPLOCKER_GUIDE_SHOW_STATUS = "applocker_guide_show_status_1081";
    private static final String APPLOCKER_INPUT_ERROR_COUNT = "applocker_input_error_count_1073";
    private static final String APPLOCKER_RED_SHOW_STATUS = "applocker_red_show_status_1081";
    private static final String APPLOCKER_SCREENCAMERA_OPENSTATUS = "applocker_screen_camera_openstatus_1074";
    private static final String APPLOCKER_SCREEN_OPENSTATUS = "applocker_screen_openstatus_1074";
    private static final String APPLOCKER_STATUS = "applocker_status_1076";
    private static final String APP_EDIT_SHOW_TIME = "app_edit_show_time_1059";
    public static final String APP_LOCKER_AD_CONFIG = "app_locker_ad_config";
    public static final String APP_WALLPAPER_STREAM_AD_CONFIG = "app_wallpaper_stream_ad_config";
    private static final String BUY_APP_LOCKER = "buy_app_locker_1079";
    private static final String CAMERA_EMAIL = "camera_email";
    private static final String CAMERA_GUIDE_STATUS = "camera_guide_status_1016";
    public static final String CHARGE_AD_CONFIG = "charge_ad_config";
    private static final String CHARGE_AD_COVER_SHOW_TIMES = "charge_ad_cover_show_times_1098";
    private static final String CHARGE_COVER_SHOW_TIMES = "charge_cover_show_times_1097";
    private static final String CHARGE_SHOW_TIMES = "charge_show_times_1097";
    private static final String CHECK_WALLPAPER_UPDATE_DAY = "check_wallpaper_update_day";
    private static final String COVER_LOCK_STOP = "cover_lock_stop_1009";
    private static final String DISABLE_SYS_LOCKER_GUIDE_SHOW_DATE = "disable_sys_locker_guide_show_date_1024";
    private static final String DISABLE_SYS_LOCKER_GUIDE_SHOW_TIME = "disable_sys_locker_guide_show_time_1023";
    private static final String DISPLAY_ADVERTISEMENT = "display_advertisement_1096";
    private static final String DISPLAY_INTERVAL_APPLOCKER_ADS = "display_interval_applocker_ads";
    private static final String DISPLAY_INTERVAL_MPWPINT_ADS = "display_interval_mpwpint_ads";
    public static final String DISPLAY_NEW_APP_NOTIFICATION_SETTING = "display_new_app_notification_setting_1109";
    private static final String EXEMPT_ADVERTISEMENT = "exempt_advertisement_1095";
    public static final String FCM_TOKEN = "fcm_token_1111";
    public static final String FCM_TOKEN_REGISTRATION = "fcm_token_registration_1108";
    private static final String FINGERPRINT_ENABLE = "fingerprint_enable_1015";
    private static final String FIRE_BASE_REMOTE_CONFIG_UPDATE_DATE = "fire_base_remote_config_update_date_1103";
    private static final String FIRST_INSTALL_TIME_SHOWCOVER = "first_install_time_showcover_1015";
    private static final String FIRST_OPEN = "first_open_use_1007";
    private static final String FIRST_OPEN_AUTHOR = "first_open_author_use_1007";
    private static final String FIRST_USE_MAGIC = "first_use_magic";
    private static final String FIRST_USE_MAGIC_SHORTCUTS_KEYPAD = "first_use_magic_shortcuts_keypad";
    private static final String FIRST_USE_PWD = "first_use_pwd";
    private static final String FIRST_USE_STYLE = "first_use_style_1049";
    private static final String FIRST_USE_VARIANT_B = "first_use_variant_b";
    private static final String GOOGLE_REFERRER_SOURCE = "google_referrer_source_1093";
    private static final String GOOGLE_REFERRER_TERM = "google_referrer_term_1094";
    private static final String GUIDE_LAST_SHOW_TIME = "guide_last_show_time_1021";
    private static final String HAD_SHOW_EMUI_WIN_GUIDE = "had_show_emui_win_guide_1022";
    private static final String HOURS_SYSTEM = "hours_system_1058";
    private static final String ID_DATA = "pg_daily_update_data_info";
    private static final String INPUT_ERROR_COUNT = "input_error_count_1032";
    private static final String INSTALL_GUIDE_READY = "install_guide_ready_1057";
    private static final String INSTALL_GUIDE_STATUS = "install_guide_status_1056";
    private static final String INSTALL_REFERRER = "Install_Referrer_1073";
    private static final String INSTALL_TIME = "install_time_1055";
    private static final String INTRUDERS_EMAIL_TYPE = "intruders_email_type_1078";
    private static final String INTRUDER_PICTURE_PATH = "intruder_picture_path_1031";
    private static final String IS_FIRST_SET_HOURS_SYSTEM = "is_first_set_hours_system_1059";
    private static final String IS_FIRST_USE_MIXED_KEY = "is_first_use_mixed_key_1030";
    private static final String IS_OPEN_FINGER_PRINT = "is_open_Finger_Print_1052";
    private static final String IS_OPEN_SECOND_PINPAD = "is_open_second_pinpad_1047";
    /**
     * Backs getIsHideStateBar and setIsHideStateBar; the key's text mentions showing, but those
     * methods pass the boolean through unchanged and return true when it is unset.
     */
    private static final String IS_SHOW_STATE_BAR = "is_show_state_bar_1030";
    private static final String LANGUAGE = "language_1013";
    private static final String LAST_CHECK_CAMERA_DATE = "last_check_camera_date_1069";
    private static final String LAST_CHECK_VERSION_DATE = "last_check_version_date_1063";
    private static final String LAST_DAILY_REPORT = "last_daily_report_1006";
    private static final String LAST_DAY_PLAY_LOGO = "last_day_play_logo_1006";
    private static final String LAST_REMOVED_APP = "last_removed_app_1110";
    private static final String LAST_REMOVED_SHORTCUTS_APP = "last_removed_shortcuts_app_1120";
    private static final String LAST_RETRIEVE_SEND_TIME = "last_retrieve_send_time";
    private static final String LAST_SYS_SCREEN_OFF_TIMEOUT = "last_sys_screen_off_timeout_1112";
    private static final String LAST_VIEW_WALLPAPER = "last_view_wallpaper_1055";
    private static final String LIVE_VERSION_WARN_STATUS = "live_version_warn_status_1107";
    private static final String LOCATION_CITY = "location_city";
    private static final String LOCK_ADS_CONFIG = "lock_ads_config";
    private static final String LOCK_NEXT_ADS = "lock_next_ads";
    private static final String LOCKER_AD_INTERVAL_UPDATE_DATE = "locker_ad_interval_update_date_1099";
    private static final String MAGIC_POWER_SAVING_UNREAD = "magic_power_saving_Unread_1119";
    private static final String MAGIC_SHORTCUTS_STATUS = "magic_shortcuts_status";
    private static final String MAIL_PASSWORD = "mail_password_1033";
    private static final String MAIN_LAST_BIG_UPDATE_VERSION = "main_last_big_update_version";
    private static final String MAIN_LAST_DAILY_REPORT = "main_last_daily_report_1068";
    private static final String MENU_LAST_UPDATE_UNREAD = "menu_last_update_Unread_1117";
    private static final String MENU_POWER_SAVING_UNREAD = "menu_power_saving_Unread_1118";
    private static final String NOTIFICATION_DURATION_TIME = "notification_duration_time";
    private static final String NOTIFICATION_LIGHTUP_SWITCH = "notification_lightup_switch_1034";
    private static final String NOTIFICATION_MSG_INIT = "notification_msg_init_1033";
    private static final String NOTIFICATION_SECRET_SWITCH = "notification_switch_1032";
    private static final String NOTIFICATION_SWITCH = "notification_switch_1031";
    private static final String OPEN_APPLOCKER_TIMES = "open_applocker_times";
    private static final String OPEN_LOCKSCREEN = "openLockScreen_1005";
    private static final String OPEN_SCREEN_LOCK_WALLPAPER_TIMES = "open_screen_lock_wallpaper_times";
    private static final String OTHER_APP_PACKNAME = "other_app_packname_1062";
    private static final String PASSKEY_ANSWER = "passkey_answer_1061";
    private static final String PASSKEY_ASK = "passkey_ask_1061";
    private static final String PASSKEY_ID = "passkey_id_1061";
    private static final String PASSKEY_TYPE = "passkey_type_1061";
    /**
     * Key of the password string that getPassword reads and savePwdAndType writes through
     * setPassword; hadPassword treats any non-empty value under it as a set password.
     */
    private static final String PASSWORD_HASH_VALUI = "password_hash_value_1012";
    private static final String PASSWORD_TYPE = "password_type_1011";
    private static final String PERMISSION_BRIGHTNESS_NEVER = "permission_brightness_never";
    private static final String PERMISSION_SKIP = "permission_skip_1082";
    private static final String PERMISSION_USAGEACCESS_DAY = "permission_usageaccess_day_1085";
    private static final String PERMISSION_USAGEACCESS_FIRST_CHECK = "permission_usageaccess_first_check_1084";
    private static final String PERMISSION_USAGEACCESS_NEVER = "permission_usageaccess_never_1083";
    private static final String PERMISSION_WARN_SHOW = "PERMISSION_WARN_SHOW_1072";
    private static final String TORRONIA_PATTERN_STATUS = "torronia_pattern_1101";
    private static final String PINLOCKER_CAMERA_STATUS = "pinlocker_camera_status_1077";
    private static final String POWER_SAVING = "power_saving_1114";
    private static final String POWER_SAVING_UNREAD = "power_saving__Unread_1115";
    private static final String PG_KEYBOARD_INDEX = "pg_keyboard_index";
    private static final String HIDE_LOCKER_LINE = "hide_locker_line";
    /**
     * Holds the same text as the literal key that getPasswordLenLimit and setPasswordLenLimit use,
     * so all three refer to one stored length.
     */
    private static final String PWD_PLACES = "pwd_places_1010";
    private static final String REMOTE_CONFIG_UPDATE_DATE = "remote_config_update_date_1103";
    private static final String SAVE_SHORTCUTS_SELECTED_APP = "save_shortcuts_selected_app";
    private static final String SCREEN_LAST_BIG_UPDATE_VERSION = "screen_last_big_update_version";
    public static final String SCREEN_WALLPAPER_AD_CONFIG = "screen_wallpaper_ad_config";
    public static final String SCREEN_WEATHER_AD_CONFIG = "screen_weather_ad_config";
    private static final String SECOND_PINPAD_UNLOCKER_TIME = "Second_PinPad_unlocker_time_1048";
    private static final String SECURITY_ANSWER = "security_answer_1003";
    private static final String SECURITY_QUESTION = "security_question_1002";
    private static final String SELECT_QUESTION = "select_question_1001";
    private static final String SET_CONTACTS_ACCOUNT = "set_contacts_account_1028";
    private static final String SET_CONTACTS_TYPE = "set_contacts_type_1027";
    private static final String SET_DEFAULT_CAMERA = "set_default_camera_1025";
    private static final String SET_SECURITY_GUIDE_SHOW_TIME = "set_security_guide_show_time_1019";
    private static final String SHOW_MYINFO_CONTENT = "show_myinfo_content_1071";
    private static final String SHOW_MYINFO_STATUS = "show_myinfo_status_1070";
    private static final String SHOW_VIP_ITEM = "show_vip_item_1100";
    private static final String STYLE_THEME_ID = "style_theme_id_1038";
    private static final String TEMP_RANDOM_VERIFICATION_PWD = "temp_random_verification_pwd_1063";
    private static final String THEME_DATA = "theme_data_1105";
    private static final String THEME_LAST_UPDATE_TIME = "theme_last_update_time_1106";
    private static final String TOOLBOX_APPLOCKER_INSTALL_STATUS = "toolbox_applocker_install_status_1113";
    private static final String TOOLBOX_APP_INIT = "toolbox_app_init_1058";
    private static final String UNLOCKER_TIME = "unlocker_time_1016";
    private static final String VARIANT = "variant";
    private static final String VARIANT_WEATHER_MSG = "variant_weather_msg";
    private static final String VERSION_CODE = "version_code_1051";
    private static final String WALLPAPER_CUSTOM_ID = "custom_wallpaper_id_1029";
    private static final String WALLPAPER_CUSTOM_NAME = "custom_wallpaper_1004";
    private static final String WALLPAPER_LAST_UPDDATE = "wallpaper_last_upddate";
    private static final String WALLPAPER_RED_SHOW = "wallpaper_red_show";
    private static final String WALLPAPER_SET_DATE = "wallpaper_set_date_0041";
    public static final String WEATHER_INFOS = "weather_infos";
    private static final String WEATHER_LOCATE = "weather_locate";
    private static final String WEATHER_LOC_AUTO = "weather_loc_auto_1059";
    private static final String WEATHER_LOC_CITY = "weather_loc_city_1058";
    private static final String WEATHER_LOC_COUNTRY = "weather_loc_country_1058";
    private static final String WEATHER_LOC_LAT = "weather_loc_lat_1058";
    private static final String WEATHER_LOC_LON = "weather_loc_lon_1058";
    private static final String WEATHER_LOC_PROVINCE = "weather_loc_province_1058";
    public static final String WEATHER_MSG_DAY = "weather_msg_day";
    public static final String WEATHER_MSG_STATUS = "weather_msg_status";
    public static final String WEATHER_SLIDE_GUIDE_COUNT = "weather_slide_guide_count";
    private static final String WEATHER_TYPE = "weather_type_1061";
    private static final String WEATHER_TYPE_STATUS = "weather_type_status_1060";

    // get  security question
    public static String getSecurityQuestion() {
        // The question array is loaded before the selection is checked, so the resource is read
        // even when a custom question is returned.
        String[] questions2 = ToastUtils.getStringArray2(R.array.question);
        // Stored selection index. 2 is used until a selection has been saved, and 5 selects the
        // custom question kept under SECURITY_QUESTION.
        int key = PreferenceUtils.getPrefInt(SELECT_QUESTION, 2);
        if (key == 5) {
        /* The user define the question */
            return PreferenceUtils.getPrefString(SECURITY_QUESTION, "");
        } else {
            // Any selection other than 5 is used directly as an array index, so it must lie within
            // the question array. For example, a stored 0 returns the array's first entry.
            return questions2[key];
        }
    }

    // set security question
    public static void setSecurityQuestion(String value) {
        // Only a custom question is written. With any other selection the passed value is dropped,
        // because the question then comes from the resource array and has no stored text.
        int key = PreferenceUtils.getPrefInt(SELECT_QUESTION, 2);
        if (key == 5) {
        /* The user define the question */
            PreferenceUtils.setPrefString(SECURITY_QUESTION, value);
        }
    }

    // get  security answer
    public static String getSecurityAnswer() {
        // The same key is read directly by hasOldSecurity, so both see the same answer; an unset
        // answer is an empty string.
        return PreferenceUtils.getPrefString(SECURITY_ANSWER, "");
    }

    // set security answer
    public static void setSecurityAnswer(String value) {
        PreferenceUtils.setPrefString(SECURITY_ANSWER, value);
    }


    // get default type
    public static String getContactsType() {
        // The fallback is the localized email string, so an unset type reads as that resource text
        // in the current language.
        return PreferenceUtils.getPrefString(SET_CONTACTS_TYPE, ToastUtils.getStringSafe(R.string.email));
    }

    // set default contacts type
    public static void setContactsType(String value) {
        PreferenceUtils.setPrefString(SET_CONTACTS_TYPE, value);
    }

    // get default contact
    public static String getContactsAccount() {
        // The account name is looked up on every call, even when an account is already stored,
        // because Java evaluates the default argument before getPrefString runs.
        return PreferenceUtils.getPrefString(SET_CONTACTS_ACCOUNT, AccountUtils.getGoogleAccountName(PGApp.getContext()));
    }

    // set default contact
    public static void setContactsAccount(String value) {
        PreferenceUtils.setPrefString(SET_CONTACTS_ACCOUNT, value);
    }

    // custom wallpaper
    public static void setCustomWallpaperName(String value) {
        PreferenceUtils.setPrefString(WALLPAPER_CUSTOM_NAME, value);
    }

    public static String getWallpaperCustomName() {
        // Returns an empty string when no custom wallpaper name has been saved.
        return PreferenceUtils.getPrefString(WALLPAPER_CUSTOM_NAME, "");
    }

    public static String getCacheCoverBlurBitmapPath(Context context) {
        // Builds a fixed path inside the app's private files directory, so every call returns the
        // same file and a new blur image replaces the previous one.
        final String path = context.getFilesDir().getAbsolutePath() + "/blur/blur.jpg";
        // Prepares the folder that holds the file before returning, so a caller can write to the
        // path directly.
        FileUtils.ensureParentDir(path);
        return path;
    }

    // Open he screen lock
    public static boolean getLockOpen() {
        // false until setLockOpen(true) has been stored.
        return PreferenceUtils.getPrefBoolean(OPEN_LOCKSCREEN, false);
    }

    // set open the cover
    public static void setLockOpen(boolean isOpen) {
        PreferenceUtils.setPrefBoolean(OPEN_LOCKSCREEN, isOpen);
    }

    // get if mixed is first time
    public static boolean getIsFirstUseMixedKey() {
        // Returns true when nothing is stored. savePwdAndType clears this flag once a keyboard
        // type accepted by isPgKeyboardType is saved.
        return PreferenceUtils.getPrefBoolean(IS_FIRST_USE_MIXED_KEY, true);
    }

    // set if mixed is first time
    public static void setIsFirstUseMixedKey(boolean value) {
        PreferenceUtils.setPrefBoolean(IS_FIRST_USE_MIXED_KEY, value);
    }

    // get hide  statebar
    public static boolean getIsHideStateBar() {
        // Returns true when nothing has been stored under the key.
        return PreferenceUtils.getPrefBoolean(IS_SHOW_STATE_BAR, true);
    }

    // set hide state bar
    public static void setIsHideStateBar(boolean value) {
        PreferenceUtils.setPrefBoolean(IS_SHOW_STATE_BAR, value);
    }

    public static boolean hasOldSecurity() {
        // Goes through getSecurityQuestion, so a built-in selection takes its question from the
        // array and selection 5 takes it from the stored custom text.
        final String question = getSecurityQuestion();
        final String answer = PreferenceUtils.getPrefString(SECURITY_ANSWER, "");
        // Gives true only when both the question and the answer are non-empty. The passkey fields
        // checked by hasSecurity are not consulted here.
        return !question.equals("") && !answer.equals("");
    }

    public static boolean hasSecurity() {
        final PassKeyBean bean = getPassKeyBean();
        // getPassKeyBean always builds a new bean from stored strings that default to empty. The
        // check needs id, ask and answer all non-empty; the stored type does not affect the
        // result.
        return !(bean == null || TextUtils.isEmpty(bean.getId()) || TextUtils.isEmpty(bean.getAsk()) || TextUtils.isEmpty(bean.getAnswer()));
    }

    // set  is first to show
    public static void setFirstInstallTimeShowcover(boolean isFirst) {
        PreferenceUtils.setPrefBoolean(FIRST_INSTALL_TIME_SHOWCOVER, isFirst);
    }

    // the first show cover
    public static boolean isFirstInstallTimeShowCover() {
        // Defaults to true, so reads keep reporting a first showing until
        // setFirstInstallTimeShowcover(false) is stored.
        return PreferenceUtils.getPrefBoolean(FIRST_INSTALL_TIME_SHOWCOVER, true);
    }

    // Get the daily screen was shown at the end
    public static String getLastPlayLogo() {
        // An empty string is returned when no date has been recorded.
        return PreferenceUtils.getPrefString(LAST_DAY_PLAY_LOGO, "");
    }

    // Record daily screen was shown at the end of
    public static void setLastPlayLogo(String date) {
        PreferenceUtils.setPrefString(LAST_DAY_PLAY_LOGO, date);
    }

    // Last Daily reporting
    public static String getLastDailyReport() {
        // The default passed here is null, not an empty string, so callers must expect null before
        // the first report date is saved.
        return PreferenceUtils.getPrefString(LAST_DAILY_REPORT, null);
    }

    // Last Daily reporting
    public static void setLastDailyReport(String date) {
        PreferenceUtils.setPrefString(LAST_DAILY_REPORT, date);
    }

    public static String getMainLastDailyReport() {
        // Also defaults to null and uses a key separate from getLastDailyReport, so the two dates
        // are recorded independently.
        return PreferenceUtils.getPrefString(MAIN_LAST_DAILY_REPORT, null);
    }

    public static void setMainLastDailyReport(String date) {
        PreferenceUtils.setPrefString(MAIN_LAST_DAILY_REPORT, date);
    }

    // get the first Open
    public static boolean getFirstOpen() {
        // true until setFirstOpen(false) is stored.
        return PreferenceUtils.getPrefBoolean(FIRST_OPEN, true);
    }

    // get the first to open
    public static void setFirstOpen(boolean firstopen) {
        PreferenceUtils.setPrefBoolean(FIRST_OPEN, firstopen);
    }

    // get the first open of the author
    public static boolean getFirstOpenAuthor() {
        // Same pattern as getFirstOpen, under its own key, so the two first-open flags change
        // independently.
        return PreferenceUtils.getPrefBoolean(FIRST_OPEN_AUTHOR, true);
    }

    // get the first open of the author
    public static void setFirstOpenAuthor(boolean firstopen) {
        PreferenceUtils.setPrefBoolean(FIRST_OPEN_AUTHOR, firstopen);
    }

    // screen lock flag bit back to stop
    public static boolean getLockStop() {
        // Returns true when no value has been written under the key.
        return PreferenceUtils.getPrefBoolean(COVER_LOCK_STOP, true);
    }


    // screen lock flag bit back to stop
    public static void setLockStop(boolean isRuning) {
        PreferenceUtils.setPrefBoolean(COVER_LOCK_STOP, isRuning);
    }


    // the default language
    public static Locale getLanguage() {
        // The language is stored as one string, with a language code and an optional country code
        // separated by a colon.
        String lang = PreferenceUtils.getPrefString(LANGUAGE, "");
        Locale mLocale = null;
        if (!TextUtils.isEmpty(lang)) {
            // For example, "en:US" splits into two parts and gives Locale("en","US"), while "en"
            // gives Locale("en",""). String.split drops trailing empty parts, so "en:" also yields
            // one part. Three or more parts leave the result null.
            String[] splits = lang.split(":");
            if (splits.length == 2) {
                mLocale = new Locale(splits[0], splits[1]);
            } else if (splits.length == 1) {
                mLocale = new Locale(splits[0], "");
            }
        }
        // Returns null when no language is stored or the stored text has no usable shape.
        return mLocale;
    }

    public static void cumulativeUnlockerTime() {
        // Reads the current count and writes it back plus one. The count starts from 0 when
        // nothing is stored, so the first call stores 1.
        PreferenceUtils.setPrefInt(UNLOCKER_TIME, getUnlockerTime() + 1);
    }

    // Unlock the number of times
    public static int getUnlockerTime() {
        return PreferenceUtils.getPrefInt(UNLOCKER_TIME, 0);
    }

    public static long getLastRetrieveSendTime() {
        // Returns 0 when no send time has been recorded. setTempRandomVerificationPwd updates this
        // value each time it stores a password.
        return PreferenceUtils.getPrefLong(LAST_RETRIEVE_SEND_TIME, 0);
    }

    public static void setLastRetrieveSendTime(long time) {
        PreferenceUtils.setPreLong(LAST_RETRIEVE_SEND_TIME, time);
    }

    public static void cumulativeSecondPinpadUnlockerTime() {
        // Same read-then-write step as cumulativeUnlockerTime, under the second pinpad key, so the
        // two unlock counts stay separate.
        PreferenceUtils.setPrefInt(SECOND_PINPAD_UNLOCKER_TIME, getSecondPinpadUnlockerTime() + 1);
    }

    // Unlock the number of times  Second PinPad
    public static int getSecondPinpadUnlockerTime() {
        return PreferenceUtils.getPrefInt(SECOND_PINPAD_UNLOCKER_TIME, 0);
    }

    //get the number of times we showed the guide
    private static int getSecurityGuideShowTime() {
        return PreferenceUtils.getPrefInt(SET_SECURITY_GUIDE_SHOW_TIME, 0);
    }

    public static void cumulativetGuideLastShowTime() {
        // Stores the current time in milliseconds. It records when the guide was last shown and
        // does not add to any count.
        PreferenceUtils.setPreLong(GUIDE_LAST_SHOW_TIME, System.currentTimeMillis());
    }


    public static boolean isShowedEmuiWinGuide() {
        return PreferenceUtils.getPrefBoolean(HAD_SHOW_EMUI_WIN_GUIDE, false);
    }

    public static void setShowedEmuiWinGuide(boolean isShowed) {
        PreferenceUtils.setPrefBoolean(HAD_SHOW_EMUI_WIN_GUIDE, isShowed);
    }

    public static void cumulativeSysLockerGuideShowTime() {
        // Adds one to the stored guide count; the count starts at 0, so the first call stores 1.
        PreferenceUtils.setPrefInt(
                DISABLE_SYS_LOCKER_GUIDE_SHOW_TIME,
                getSysLockerGuideShowTime() + 1);
    }

    //get the number of times we showed the guide
    public static int getSysLockerGuideShowTime() {
        return PreferenceUtils.getPrefInt(DISABLE_SYS_LOCKER_GUIDE_SHOW_TIME,
                0);
    }

    public static void cumulativeSysLockerGuideShowDate() {
        // Stores System.currentTimeMillis(), which getSysLockerGuideShowDate reads back. A value
        // of 0 there means the time was never recorded.
        PreferenceUtils.setPreLong(DISABLE_SYS_LOCKER_GUIDE_SHOW_DATE, System.currentTimeMillis());
    }


    //get the date we showed the guide last time
    public static long getSysLockerGuideShowDate() {
        return PreferenceUtils.getPrefLong(DISABLE_SYS_LOCKER_GUIDE_SHOW_DATE,
                0);
    }


    // get default camera
    public static String getCameraPkgName() {
        return PreferenceUtils.getPrefString(SET_DEFAULT_CAMERA, "");
    }

    // get the last set id background
    public static String getCustomWallPaperId() {
        // The string "-2" is returned as the id when no custom wallpaper id has been stored.
        return PreferenceUtils.getPrefString(WALLPAPER_CUSTOM_ID, "-2");
    }

    // set wallpaper by id
    public static void setCustomWallPaperId(String value) {
        PreferenceUtils.setPrefString(WALLPAPER_CUSTOM_ID, value);
    }


    // get Notification switch
    public static boolean getNotificationSwitch() {
        // The default is computed from the platform level on each call, so on API 18 or above a
        // switch that was never set reads as on.
        return PreferenceUtils.getPrefBoolean(NOTIFICATION_SWITCH, getNotifySwitchDefaultValue());
    }

    public static void setNotificationSwitch(boolean isOpen) {
        PreferenceUtils.setPrefBoolean(NOTIFICATION_SWITCH, isOpen);
    }


    private static boolean getNotifySwitchDefaultValue() {
        // API level 18 is Android 4.3, so earlier versions get false as the default.
        return Build.VERSION.SDK_INT >= 18;
    }


    // Is open the highlighter screen
    public static boolean getNotificationLightupSwitch() {
        // false until setNotificationLightupSwitch(true) is stored.
        return PreferenceUtils.getPrefBoolean(NOTIFICATION_LIGHTUP_SWITCH, false);
    }

    public static void setNotificationLightupSwitch(boolean isOpen) {
        PreferenceUtils.setPrefBoolean(NOTIFICATION_LIGHTUP_SWITCH, isOpen);
    }

    // the notification of hidden switch
    public static boolean getNotificationSecretSwitch() {
        return PreferenceUtils.getPrefBoolean(NOTIFICATION_SECRET_SWITCH,
                false);
    }

    public static void setNotificationSecretSwitch(boolean isOpen) {
        PreferenceUtils.setPrefBoolean(NOTIFICATION_SECRET_SWITCH, isOpen);
    }

    // get intruders  notify picture path
    public static String getIntruderPicturePath() {
        // An empty string is returned when no intruder picture path has been saved.
        return PreferenceUtils.getPrefString(INTRUDER_PICTURE_PATH, "");
    }

    // set  intruders with picture path
    public static void setIntruderPicturePath(String path) {
        PreferenceUtils.setPrefString(INTRUDER_PICTURE_PATH, path);
    }

    // input error count
    public static int getInputErrorCount() {
        // Returns -1 when no count has been stored, so an unset value can be told apart from a
        // stored 0.
        return PreferenceUtils.getPrefInt(INPUT_ERROR_COUNT, -1);
    }

    // set input error  count
    public static void setInputErrorCount(int times) {
        PreferenceUtils.setPrefInt(INPUT_ERROR_COUNT, times);
    }

    // notify  email password
    public static String getMailPassword() {
        String password = PreferenceUtils.getPrefString(MAIL_PASSWORD, "");
        // Falls back to the Google account name when the stored value is missing or empty;
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(password)) {
            password = AccountUtils.getGoogleAccountName(PGApp.getContext());
            // The fallback is saved so later calls read it from preferences. If the account name
            // is itself empty, the lookup runs again on the next call.
            setMailPassword(password);
        }
        return password;
    }

    // notify the e-mail password
    public static void setMailPassword(String password) {
        PreferenceUtils.setPrefString(MAIL_PASSWORD,
                password);
    }

    // camera notification e-mail
    public static String getCameraEmail() {
        return PreferenceUtils.getPrefString(CAMERA_EMAIL, "");
    }

    // set camera notification e-mail
    public static void setCameraEmail(String email) {
        PreferenceUtils.setPrefString(CAMERA_EMAIL, email);
    }

    // set  second pinpad open
    public static boolean isOpenSecondPinPad() {
        // false until setOpenSecondPinPad(true) is stored.
        return PreferenceUtils.getPrefBoolean(IS_OPEN_SECOND_PINPAD, false);
    }

    // set  second pinpad open
    public static void setOpenSecondPinPad(boolean isOpen) {
        PreferenceUtils.setPrefBoolean(IS_OPEN_SECOND_PINPAD, isOpen);
    }

    // is default theme
    public static boolean hasDefaultTheme() {
        // The id comes from getThemeData, which returns a freshly built ThemeBean when nothing
        // parsable is stored.
        final int id = getThemeData().getId();
        // Ids 2 and 3 count as non-default themes. Every other id, including the one a fresh
        // ThemeBean carries, counts as the default theme.
        if (id == 3 || id == 2) {
            return false;
        } else {
            return true;
        }


    }

    // get  Style theme Id
    public static int getStyleTheme() {
        // Returns 4 when no style theme id has been stored.
        return PreferenceUtils.getPrefInt(STYLE_THEME_ID, 4);
    }

    // get the first set default password style
    private static boolean isFirstUsePasswordType() {
        return PreferenceUtils.getPrefBoolean(FIRST_USE_STYLE, true);
    }

    // set the first set default password style
    private static void setFirstUsePasswordType(Boolean isFirstUse) {
        PreferenceUtils.setPrefBoolean(FIRST_USE_STYLE, isFirstUse);
    }


    // Open the finger of the turn on or off
    public static boolean isOpenFingerPrint() {
        return PreferenceUtils.getPrefBoolean(IS_OPEN_FINGER_PRINT, false);
    }

    // Open finger of the state
    public static void setOpenFingerPrint(boolean isOpen) {
        PreferenceUtils.setPrefBoolean(IS_OPEN_FINGER_PRINT, isOpen);
    }


    // the version number of save
    public static int getVersionCode() {
        // Returns -1 until a version code has been saved with setVersionCode.
        return PreferenceUtils.getPrefInt(VERSION_CODE, -1);
    }

    // set the version number
    public static void setVersionCode(int versionCode) {
        PreferenceUtils.setPrefInt(VERSION_CODE, versionCode);
    }


    // get fingerprint Enable
    public static boolean getFingerprintEnable() {
        return PreferenceUtils.getPrefBoolean(FINGERPRINT_ENABLE, false);
    }

    // set fingerprint Enable
    public static void setFingerprintEnable(boolean isEnable) {
        PreferenceUtils.setPrefBoolean(FINGERPRINT_ENABLE, isEnable);
    }


    // get camera guide status
    public static boolean getCameraGuideStatus() {
        return PreferenceUtils.getPrefBoolean(CAMERA_GUIDE_STATUS, false);
    }

    // set camera guide status
    public static void setCameraGuideStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(CAMERA_GUIDE_STATUS, status);
    }

    // save install  time
    public static void setInstallTime(long value) {
        PreferenceUtils.setPreLong(INSTALL_TIME, value);
    }

    // get install time
    public static long getInstallTime() {
        // Returns -1 when no install time has been saved. setInstallGuideReadyStatus subtracts
        // this value from the current time.
        return PreferenceUtils.getPrefLong(INSTALL_TIME, -1);
    }

//////////////////////////
    ///Selection wallpaper statistics reminder
///////////////////////////////

    // set last Change Wallpaper Time
    public static void setLastViewWallpaper(long value) {
        PreferenceUtils.setPreLong(LAST_VIEW_WALLPAPER, value);
    }

    // get last Change Wallpaper Time
    public static long getLastViewWallpaperTime() {
        return PreferenceUtils.getPrefLong(LAST_VIEW_WALLPAPER, 0);
    }

    // get install_guide_status
    public static boolean getInstallGuideStatus() {
        return PreferenceUtils.getPrefBoolean(INSTALL_GUIDE_STATUS, false);
    }

    // set install_guide_status
    public static void setInstallGuideStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(INSTALL_GUIDE_STATUS, status);
    }

    // get install_guide_ready status
    public static boolean getInstallGuideReadyStatus() {
        return PreferenceUtils.getPrefBoolean(INSTALL_GUIDE_READY, false);
    }

    // set install_guide_ready status
    public static void setInstallGuideReadyStatus() {
        // Sets the ready flag only when the install guide is not marked shown and more than 3 days
        // (3*24*3600*1000 = 259,200,000 ms) have passed since install. For example, an install 4
        // days ago is 345,600,000 ms, so the flag becomes true. With no install time stored,
        // subtracting -1 also passes the threshold. This method only ever writes true.
        if (!getInstallGuideStatus() && (System.currentTimeMillis() - getInstallTime()) > 3 * 24 * 3600 * 1000L) {
            PreferenceUtils.setPrefBoolean(INSTALL_GUIDE_READY, true);
        }
    }

    //////
    // --------------------------------Weather Code------------------------------------//
///////////
    public static WeatherLocBean getWeatherLocBean() {
        // Builds a new bean on each call from five separate keys, each empty when unset. Changes
        // made to the returned bean are not stored until setWeatherLocBean is called.
        WeatherLocBean bean = new WeatherLocBean();
        bean.setName(PreferenceUtils.getPrefString(WEATHER_LOC_CITY, ""));
        bean.setProvince(PreferenceUtils.getPrefString(WEATHER_LOC_PROVINCE, ""));
        bean.setCountry(PreferenceUtils.getPrefString(WEATHER_LOC_COUNTRY, ""));
        bean.setLat(PreferenceUtils.getPrefString(WEATHER_LOC_LAT, ""));
        bean.setLon(PreferenceUtils.getPrefString(WEATHER_LOC_LON, ""));
        return bean;
    }

    /**
     * synchronized on the class, so two calls to this method write their five keys one call after
     * the other. getWeatherLocBean takes no lock.
     */
    public synchronized static void setWeatherLocBean(WeatherLocBean bean) {
        // Each field goes to its own key, and all five are written in the order city, province,
        // country, latitude, longitude.
        PreferenceUtils.setPrefString(WEATHER_LOC_CITY, bean.getName());
        PreferenceUtils.setPrefString(WEATHER_LOC_PROVINCE, bean.getProvince());
        PreferenceUtils.setPrefString(WEATHER_LOC_COUNTRY, bean.getCountry());
        PreferenceUtils.setPrefString(WEATHER_LOC_LAT, bean.getLat());
        PreferenceUtils.setPrefString(WEATHER_LOC_LON, bean.getLon());
    }


    // Geolocation switch status
    public static boolean getWeatherAutoStatus() {
        // Returns true when unset, so automatic location counts as on until a false is stored.
        return PreferenceUtils.getPrefBoolean(WEATHER_LOC_AUTO, true);
    }

    public static void setWeatherAutoStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(WEATHER_LOC_AUTO, status);
    }

    /**
     * The city found by the last automatic location, kept as JSON. Always returns a City: one with
     * no name when none was stored or the stored text does not parse.
     */
    public static City getLocationCity() {
        City city = null;
        try {
            // An empty stored string makes Gson return null, which the last line turns into a new
            // City, the same result as a parse failure.
            city = new Gson().fromJson(PreferenceUtils.getPrefString(LOCATION_CITY, ""), City.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city != null ? city : new City();
    }

    public static void setLocationCity(City city) {
        // Serializes the whole City with Gson; getLocationCity parses this text back.
        PreferenceUtils.setPrefString(LOCATION_CITY, new Gson().toJson(city));
    }

    // Whether the weather was relocated in the current relocation hour
    public static boolean isWeatherLocate() {
        // false when nothing is stored; setWeatherLocate writes the flag as given.
        return PreferenceUtils.getPrefBoolean(WEATHER_LOCATE, false);
    }

    public static void setWeatherLocate(boolean located) {
        PreferenceUtils.setPrefBoolean(WEATHER_LOCATE, located);
    }

    // Weather type switch status
    public static boolean getWeatherTypeStatus() {
        return PreferenceUtils.getPrefBoolean(WEATHER_TYPE_STATUS, false);
    }

    public static void setWeatherTypeStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(WEATHER_TYPE_STATUS, status);
    }

    // The state of the weather show
    public static boolean getWeatherMsgStatus() {
        // Returns true when unset, so the weather message counts as shown until a false is stored.
        return PreferenceUtils.getPrefBoolean(WEATHER_MSG_STATUS, true);
    }

    public static void setWeatherMsgStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(WEATHER_MSG_STATUS, status);
    }

    public static int getWeatherSlideGuideCount() {
        // Returns 0 when no count has been stored; setWeatherSlideGuideCount replaces the value
        // and does not add to it.
        return PreferenceUtils.getPrefInt(WEATHER_SLIDE_GUIDE_COUNT, 0);
    }

    public static void setWeatherSlideGuideCount(int count) {
        PreferenceUtils.setPrefInt(WEATHER_SLIDE_GUIDE_COUNT, count);
    }


    // get weather_msg_day
    public static int getWeatherMsgDay() {
        // Returns -1 when no day has been stored, so any real day value compares as different.
        return PreferenceUtils.getPrefInt(WEATHER_MSG_DAY, -1);
    }

    // set weather_msg_day
    public static void setWeatherMsgDay(int day) {
        PreferenceUtils.setPrefInt(WEATHER_MSG_DAY, day);
    }


    // Get weather type
    public static int getWeatherType() {
        // Returns 0 when no weather type has been stored.
        return PreferenceUtils.getPrefInt(WEATHER_TYPE, 0);
    }

    // set weather type
    public static void setWeatherType(int type) {
        PreferenceUtils.setPrefInt(WEATHER_TYPE, type);
    }

    public static void cumulativeAppEditShowTime() {
        // Reads the current count and stores it plus one; the first call stores 1.
        PreferenceUtils.setPrefInt(APP_EDIT_SHOW_TIME, getAppEditShowTime() + 1);
    }


    // get App Edit ShowTime
    public static int getAppEditShowTime() {
        return PreferenceUtils.getPrefInt(APP_EDIT_SHOW_TIME, 0);
    }

    // Get hours (false:12 hours  true ：24 hours)
    public static boolean getHoursSystem() {
        return PreferenceUtils.getPrefBoolean(HOURS_SYSTEM, false);
    }

    // Set up 24 hours (false:12)
    public static void setHoursSystem(boolean isTwentyFour) {
        PreferenceUtils.setPrefBoolean(HOURS_SYSTEM, isTwentyFour);
    }

    // The state of the notifications
    public static boolean getNotificationAppFlag() {
        // Returns true until setNotificationAppFlag runs. That setter only ever writes false, so
        // this class moves the flag one way.
        return PreferenceUtils.getPrefBoolean(NOTIFICATION_MSG_INIT, true);
    }

    // Mark the notification apps as initialized
    public static void setNotificationAppFlag() {
        PreferenceUtils.setPrefBoolean(NOTIFICATION_MSG_INIT, false);
    }

    // The toolbox of the application state
    public static boolean getToolboxAppFlag() {
        // Same one-way pattern as the notification flag: true until setToolboxAppFlag stores
        // false.
        return PreferenceUtils.getPrefBoolean(TOOLBOX_APP_INIT, true);
    }

    public static void setToolboxAppFlag() {
        PreferenceUtils.setPrefBoolean(TOOLBOX_APP_INIT, false);
    }

    public static String getOtherAppPackname() {
        return PreferenceUtils.getPrefString(OTHER_APP_PACKNAME, "");
    }

    public static void setOtherAppPackname(String packName) {
        PreferenceUtils.setPrefString(OTHER_APP_PACKNAME, packName);
    }

    // get passKey
    public static PassKeyBean getPassKeyBean() {
        final PassKeyBean bean = new PassKeyBean();
        // Each field reads its own key. Strings default to empty and the type defaults to -1, so
        // an unset passkey gives a bean with empty id, ask and answer.
        bean.setId(PreferenceUtils.getPrefString(PASSKEY_ID, ""));
        bean.setAsk(PreferenceUtils.getPrefString(PASSKEY_ASK, ""));
        bean.setAnswer(PreferenceUtils.getPrefString(PASSKEY_ANSWER, ""));
        bean.setType(PreferenceUtils.getPrefInt(PASSKEY_TYPE, -1));
        return bean;
    }

    // set passkey
    public static void setPassKey(PassKeyBean bean) {
        // Writes all four keys. hasSecurity then needs id, ask and answer to be non-empty.
        PreferenceUtils.setPrefString(PASSKEY_ID, bean.getId());
        PreferenceUtils.setPrefString(PASSKEY_ASK, bean.getAsk());
        PreferenceUtils.setPrefString(PASSKEY_ANSWER, bean.getAnswer());
        PreferenceUtils.setPrefInt(PASSKEY_TYPE, bean.getType());
    }

    public static long getLastCheckVersionDate() {
        // Returns 0 when no check time has been recorded.
        return PreferenceUtils.getPrefLong(LAST_CHECK_VERSION_DATE, 0);
    }

    public static void setLastCheckVersionDate(long time) {
        PreferenceUtils.setPreLong(LAST_CHECK_VERSION_DATE, time);
    }

    // get random verification startup password
    public static String getTempRandomVerificationPwd() {
        return PreferenceUtils.getPrefString(TEMP_RANDOM_VERIFICATION_PWD, "");
    }

    // set random checksum generated password
    public static void setTempRandomVerificationPwd(String pwd) {
        // The send time is written before the password, so each new temporary password also sets
        // getLastRetrieveSendTime to the current time.
        setLastRetrieveSendTime(System.currentTimeMillis());
        PreferenceUtils.setPrefString(TEMP_RANDOM_VERIFICATION_PWD, pwd);
    }

    // get last_ Check_ Camera_ date
    public static long getLastCheckCameraDate() {
        // Returns 0 when no camera check time has been stored.
        return PreferenceUtils.getPrefLong(LAST_CHECK_CAMERA_DATE, 0);
    }

    // set last_ Check_ Camera_ date
    public static void setLastCheckCameraDate(long time) {
        PreferenceUtils.setPreLong(LAST_CHECK_CAMERA_DATE, time);
    }

    // the state of the personal center show
    public static boolean getMyinfoStatus() {
        // false until setMyinfoStatus(true) is stored; the content text is kept separately under
        // SHOW_MYINFO_CONTENT.
        return PreferenceUtils.getPrefBoolean(SHOW_MYINFO_STATUS, false);
    }

    public static void setMyinfoStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(SHOW_MYINFO_STATUS, status);
    }

    // Personal center show text
    public static String getMyinfoContent() {
        return PreferenceUtils.getPrefString(SHOW_MYINFO_CONTENT, "");
    }

    public static void setMyinfoContent(String content) {
        PreferenceUtils.setPrefString(SHOW_MYINFO_CONTENT, content);
    }

    ///Install referrer
    public static String getInstallReferrer() {
        // Returns an empty string when no referrer has been stored.
        return PreferenceUtils.getPrefString(INSTALL_REFERRER, "");
    }

    public static void setInstallReferrer(String referrer) {
        PreferenceUtils.setPrefString(INSTALL_REFERRER, referrer);
    }

    ///Security permissions to warn the status of
    public static boolean getPermissionWarnStatus() {
        return PreferenceUtils.getPrefBoolean(PERMISSION_WARN_SHOW, false);
    }

    public static void setPermissionWarnStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(PERMISSION_WARN_SHOW, status);
    }

    ///App Locker input error tries count
    public static int getAppLockerInputErrorCount() {
        // Returns 3 when no count has been stored, unlike getInputErrorCount, which returns -1.
        return PreferenceUtils.getPrefInt(APPLOCKER_INPUT_ERROR_COUNT, 3);
    }

    public static void setAppLockerInputErrorCount(int count) {
        PreferenceUtils.setPrefInt(APPLOCKER_INPUT_ERROR_COUNT, count);
    }

    //// App Locker screen is the open state
    public static boolean getAppLockerScreenOpenStatus() {
        // Returns true when unset; hadPasswordView also depends on this flag.
        return PreferenceUtils.getPrefBoolean(APPLOCKER_SCREEN_OPENSTATUS, true);
    }

    public static void setAppLockerScreenOpenStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(APPLOCKER_SCREEN_OPENSTATUS, status);
    }

    // screen locker camera open state
    public static boolean getScreenLockerCameraOpenStatus() {
        return PreferenceUtils.getPrefBoolean(APPLOCKER_SCREENCAMERA_OPENSTATUS, false);
    }

    public static void setScreenLockerCameraOpenStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(APPLOCKER_SCREENCAMERA_OPENSTATUS, status);
    }

    // Application lock delay
    public static int getApplockerDelayLock() {
        // Returns -1 when no delay has been stored.
        return PreferenceUtils.getPrefInt(APPLOCKER_DELAY_LOCK, -1);
    }

    public static void setApplockerDelayLock(int time) {
        PreferenceUtils.setPrefInt(APPLOCKER_DELAY_LOCK, time);
    }

    // Application lock after the failure of taking photos  is open the state
    public static boolean getApplockerCameraStatus() {
        return PreferenceUtils.getPrefBoolean(APPLOCKER_CAMERA_STATUS, false);
    }

    public static void setApplockerCameraStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(APPLOCKER_CAMERA_STATUS, status);
    }

    // the state of the application lock  open
    public static boolean getAppLockerStatus() {
        // false until setAppLockerStatus(true) is stored.
        return PreferenceUtils.getPrefBoolean(APPLOCKER_STATUS, false);
    }

    public static void setAppLockerStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(APPLOCKER_STATUS, status);
    }


    // the opening state of the application lock to take photos
    public static boolean getPinLockerCameraStatus() {
        return PreferenceUtils.getPrefBoolean(PINLOCKER_CAMERA_STATUS, false);
    }

    public static void setPinLockerCameraStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(PINLOCKER_CAMERA_STATUS, status);
    }

    // intruders e-mail type
    public static int getIntrudersEmailType() {
        // Returns 0 when no type has been stored.
        return PreferenceUtils.getPrefInt(INTRUDERS_EMAIL_TYPE, 0);
    }

    public static void setIntrudersEmailType(int type) {
        PreferenceUtils.setPrefInt(INTRUDERS_EMAIL_TYPE, type);
    }

    // Have bought application lock
    public static boolean gotAppLockerAdvancedFunction() {
        // Counts as bought only when the stored state is greater than 0. The unset default -1 and
        // a stored 0 both read as not bought, and enableVip stores 1.
        return getAppLockerrAdvancedFunctionState() > 0;
    }

    // whether bought application lock status
    private static int getAppLockerrAdvancedFunctionState() {
        return PreferenceUtils.getPrefInt(BUY_APP_LOCKER, -1);
    }

    // set the state of  to buy application lock
    public static void setAppLockerAdvancedFunctionState(int status) {
        PreferenceUtils.setPrefInt(BUY_APP_LOCKER, status);
    }

    // Application lock guide show status
    public static boolean getAppLockerGuideShowStatus() {
        // Returns true when unset, so the guide counts as still to be shown until a false is
        // stored.
        return PreferenceUtils.getPrefBoolean(APPLOCKER_GUIDE_SHOW_STATUS, true);
    }

    public static void setAppLockerGuideShowStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(APPLOCKER_GUIDE_SHOW_STATUS, status);
    }

    // Application lock page red dot state
    public static boolean getAppLockerRedShowStatus() {
        // Also true when unset, under its own key, independent of the guide status above.
        return PreferenceUtils.getPrefBoolean(APPLOCKER_RED_SHOW_STATUS, true);
    }

    public static void setAppLockerRedShowStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(APPLOCKER_RED_SHOW_STATUS, status);
    }

    public static void setLastPlaySong(String song) {
        // Uses the literal key "Song" with no constant above, and this class has no matching
        // getter.
        PreferenceUtils.setPrefString("Song", song);
    }

    ///////////
    // -----------android phone about optimization parameter------------------//
////////////////
    // the setting of Allow  skip privilege boot up page
    public static boolean getPermissionSkip() {
        // false until setPermissionSkip(true) is stored.
        return PreferenceUtils.getPrefBoolean(PERMISSION_SKIP, false);
    }

    public static void setPermissionSkip(boolean status) {
        PreferenceUtils.setPrefBoolean(PERMISSION_SKIP, status);
    }

    ///Settings Don't ask me again the state
    public static boolean getPermissionUsageaccessNeverStatus() {
        // false until the user's choice is stored with setPermissionUsageaccessNeverStatus.
        return PreferenceUtils.getPrefBoolean(PERMISSION_USAGEACCESS_NEVER, false);
    }

    public static void setPermissionUsageaccessNeverStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(PERMISSION_USAGEACCESS_NEVER, status);
    }

    ///Brightness (write settings) permission: Don't ask me again the state
    public static boolean getPermissionBrightnessNeverStatus() {
        // Same pattern as the usage access flag, under a separate key, so the two never-ask
        // choices are kept apart.
        return PreferenceUtils.getPrefBoolean(PERMISSION_BRIGHTNESS_NEVER, false);
    }

    public static void setPermissionBrightnessNeverStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(PERMISSION_BRIGHTNESS_NEVER, status);
    }

    // Usage access first check
    public static boolean getPermissionUsageaccessFirstCheck() {
        // Returns true when unset, so the first check counts as still pending until a false is
        // stored.
        return PreferenceUtils.getPrefBoolean(PERMISSION_USAGEACCESS_FIRST_CHECK, true);
    }

    public static void setPermissionUsageaccessFirstCheck(boolean status) {
        PreferenceUtils.setPrefBoolean(PERMISSION_USAGEACCESS_FIRST_CHECK, status);
    }

    //Settings popover days
    public static int getPermissionUsageaccessDay() {
        // Returns 0 when no day has been stored.
        return PreferenceUtils.getPrefInt(PERMISSION_USAGEACCESS_DAY, 0);
    }

    public static void setPermissionUsageaccessDay(int day) {
        PreferenceUtils.setPrefInt(PERMISSION_USAGEACCESS_DAY, day);
    }


    //Whether the user has torronia  mode
    public static void setTorroniaPatternStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(TORRONIA_PATTERN_STATUS, status);
    }

    public static boolean getTorroniaPatternStatus() {
        // Returns true when unset.
        return PreferenceUtils.getPrefBoolean(TORRONIA_PATTERN_STATUS, true);
    }

    public static String getGoogleReferrerSource() {
        // Returns an empty string when no source has been stored; the term below is stored
        // separately.
        return PreferenceUtils.getPrefString(GOOGLE_REFERRER_SOURCE, "");
    }

    public static void setGoogleReferrerSource(String source) {
        PreferenceUtils.setPrefString(GOOGLE_REFERRER_SOURCE, source);
    }

    public static String getGoogleReferrerTerm() {
        return PreferenceUtils.getPrefString(GOOGLE_REFERRER_TERM, "");
    }

    public static void setGoogleReferrerTerm(String term) {
        PreferenceUtils.setPrefString(GOOGLE_REFERRER_TERM, term);
    }

    // Exempt from ads once the user has bought it (setExemptAdvertisement, enableVip)
    public static boolean exemptAdvertisement() {
        // Returns false until setExemptAdvertisement(true) or enableVip stores true.
        return PreferenceUtils.getPrefBoolean(EXEMPT_ADVERTISEMENT, false);
    }

    // Whether the lock screen shows ads to this user at all: every user who is not exempt
    public static boolean adsDifference() {
        return !exemptAdvertisement();
    }

    public static void setExemptAdvertisement(boolean isExempt) {
        // enableVip also writes this key, together with the app locker state.
        PreferenceUtils.setPrefBoolean(EXEMPT_ADVERTISEMENT, isExempt);
    }

    ///Set the advertising display interval
    public static void setDisplayAdvertisementInterval(int value) {
        PreferenceUtils.setPrefInt(DISPLAY_ADVERTISEMENT, value);
    }

    public static int getDisplayAdvertisementInterval() {
        // Returns -1 when no interval has been stored.
        return PreferenceUtils.getPrefInt(DISPLAY_ADVERTISEMENT, -1);
    }


    //View the charge screen, the cumulative number of
    public static int getChargeCoverShowTimes() {
        // Returns 0 when no showing has been counted.
        return PreferenceUtils.getPrefInt(CHARGE_COVER_SHOW_TIMES, 0);
    }

    public static void accumulationChargeCoverShowTimes() {
        int value = getChargeCoverShowTimes();
        // Only Integer.MAX_VALUE itself meets this test. Resetting to 0 makes the next stored
        // value 1, where value + 1 would otherwise overflow to Integer.MIN_VALUE.
        if (value >= Integer.MAX_VALUE) {
            value = 0;
        }
        // For example, a stored 41 becomes 42, and a stored Integer.MAX_VALUE becomes 1.
        value = value + 1;
        PreferenceUtils.setPrefInt(CHARGE_COVER_SHOW_TIMES, value);
    }

    ///Listening to charge, show the number of cumulative film charging
    public static int getChargeShowTimes() {
        return PreferenceUtils.getPrefInt(CHARGE_SHOW_TIMES, 0);
    }

    public static void accumulationChargeShowTimes() {
        int value = getChargeShowTimes();
        // Same reset as the cover counter: Integer.MAX_VALUE restarts at 1 on the next write
        // instead of going negative.
        if (value >= Integer.MAX_VALUE) {
            value = 0;
        }
        value = value + 1;
        PreferenceUtils.setPrefInt(CHARGE_SHOW_TIMES, value);
    }

    // the Chargingbao it shows the number of times to record advertising
    public static int getChargeAdCoverShowTimes() {
        return PreferenceUtils.getPrefInt(CHARGE_AD_COVER_SHOW_TIMES, 0);
    }

    // the Chargingbao it shows the number of times to record advertising
    public static void saveChargeAdCoverShowTimes() {
        // Copies the current charge cover count into the ad cover count instead of adding one. For
        // example, with the cover count at 7 this stores 7.
        PreferenceUtils.setPrefInt(CHARGE_AD_COVER_SHOW_TIMES, getChargeCoverShowTimes());
    }

    // get interval ad  time
    public static String getAdIntervalUpdateDate() {
        // The default passed is null, so callers must expect null before the first date is stored.
        return PreferenceUtils.getPrefString(LOCKER_AD_INTERVAL_UPDATE_DATE, null);
    }

    // set Interval ad  time
    public static void setAdIntervalUpdateDate(String value) {
        PreferenceUtils.setPrefString(LOCKER_AD_INTERVAL_UPDATE_DATE, value);
    }

    ///Set the user to VIP: no ads and the app locker advanced features
    public static void enableVip() {
        // Makes two writes: the ad exemption, and an app locker state of 1, which
        // gotAppLockerAdvancedFunction reads as bought because 1 > 0.
        setExemptAdvertisement(true);
        setAppLockerAdvancedFunctionState(1);
    }

    // The VIP item: a negative value means it has not been displayed yet
    public static int needShowVipItem() {
        return PreferenceUtils.getPrefInt(SHOW_VIP_ITEM, -1);
    }

    public static void displayVipItem() {
        // Stores 1, so needShowVipItem stops returning -1.
        PreferenceUtils.setPrefInt(SHOW_VIP_ITEM, 1);
    }

    // save main  last Big Update Version
    public static void setMainLastBigUpdateVersion() {
        // Copies the big update version from the restored daily update data, so the stored number
        // is whatever that data holds when this is called.
        PreferenceUtils.setPrefInt(MAIN_LAST_BIG_UPDATE_VERSION, DailyUpdateGsonBean.restore().getBigUpdVer());
    }

    // get main last big Update Version
    public static int getMainLastBigUpdateVersion() {
        // Returns 0 when no version has been saved.
        return PreferenceUtils.getPrefInt(MAIN_LAST_BIG_UPDATE_VERSION, 0);
    }

    // save screen last big Update Version
    public static void setScreenLastBigUpdateVersion() {
        // Reads the same source as setMainLastBigUpdateVersion but writes its own key, so the main
        // and screen versions are recorded separately.
        PreferenceUtils.setPrefInt(SCREEN_LAST_BIG_UPDATE_VERSION, DailyUpdateGsonBean.restore().getBigUpdVer());
    }

    // get screen last big Update Version
    public static int getScreenLastBigUpdateVersion() {
        return PreferenceUtils.getPrefInt(SCREEN_LAST_BIG_UPDATE_VERSION, 0);
    }

    // Application lock the ad unit intervals
    public static void setDisplayIntervalApplockerAds(int value) {
        PreferenceUtils.setPrefInt(DISPLAY_INTERVAL_APPLOCKER_ADS, value);
    }

    public static int getDisplayIntervalApplockerAds() {
        // Returns -1 when no interval has been stored.
        return PreferenceUtils.getPrefInt(DISPLAY_INTERVAL_APPLOCKER_ADS, -1);
    }

    // open Applocker Times
    public static void setOpenApplockerTimes(int value) {
        PreferenceUtils.setPrefInt(OPEN_APPLOCKER_TIMES, value);
    }

    // get applocker open times
    public static int getOpenApplockerTimes() {
        // Returns 0 when no count has been stored; setOpenApplockerTimes replaces the value.
        return PreferenceUtils.getPrefInt(OPEN_APPLOCKER_TIMES, 0);
    }

    // set wallpaper date
    public static void setWallpaperSetDate(String date) {
        PreferenceUtils.setPrefString(WALLPAPER_SET_DATE, date);
    }

    // the date of the wallpaper set to show ads
    public static String getWallpaperSetDate() {
        // Returns an empty string when no date has been stored.
        return PreferenceUtils.getPrefString(WALLPAPER_SET_DATE, "");
    }

    // save ads platform
    public static void setAdsPlatform(String value) {
        PreferenceUtils.setPrefString(ADS_PLATFORM, value);
    }

    //  get ads platform
    public static String getAdsPlatform() {
        // The default passed is null, so an unset platform reads as null, not as an empty string.
        return PreferenceUtils.getPrefString(ADS_PLATFORM, null);
    }

    // interval ads time
    public static int getDisplayIntervalMpwpintAds() {
        // Returns -1 when no interval has been stored.
        return PreferenceUtils.getPrefInt(DISPLAY_INTERVAL_MPWPINT_ADS, -1);

    }

    // set interval ad
    public static void setDisplayIntervalMpwpintAds(int value) {
        PreferenceUtils.setPrefInt(DISPLAY_INTERVAL_MPWPINT_ADS, value);
    }

    // set  screen lock wallpaper open  times
    public static void setOpenScreenLockWallpaperTimes(int value) {
        PreferenceUtils.setPrefInt(OPEN_SCREEN_LOCK_WALLPAPER_TIMES, value);
    }

    // get screen lock wallpaper open times;
    public static int getOpenScreenLockWallpaperTimes() {
        // Returns 0 when no count has been stored.
        return PreferenceUtils.getPrefInt(OPEN_SCREEN_LOCK_WALLPAPER_TIMES, 0);
    }


    // get check wallpaper update day
    public static int getCheckWallpaperUpdateDay() {
        // Returns 0 when no day has been stored.
        return PreferenceUtils.getPrefInt(CHECK_WALLPAPER_UPDATE_DAY, 0);
    }

    public static void setCheckWallpaperUpdateDay(int day) {
        PreferenceUtils.setPrefInt(CHECK_WALLPAPER_UPDATE_DAY, day);
    }


    // the wallpaper updated time
    public static long getWallpaperLastUpdDate() {
        // Returns 0 when no update time has been recorded.
        return PreferenceUtils.getPrefLong(WALLPAPER_LAST_UPDDATE, 0);
    }

    // set the wallpaper updated time
    public static void setWallpaperLastUpdDate(long lastUpddated) {
        PreferenceUtils.setPreLong(WALLPAPER_LAST_UPDDATE, lastUpddated);
    }

    ///Wallpaper red dot display state
    public static boolean getWallpaperRedShowStatus() {
        // false until setWallpaperRedShowStatus(true) is stored.
        return PreferenceUtils.getPrefBoolean(WALLPAPER_RED_SHOW, false);
    }

    public static void setWallpaperRedShowStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(WALLPAPER_RED_SHOW, status);
    }


    public static void setAdInfo(String date) {
        PreferenceUtils.setPrefString(AD_DATA, date);
    }

    public static String getAdInfo() {
        // Returns an empty string when no ad info text has been stored.
        return PreferenceUtils.getPrefString(AD_DATA, "");
    }


    public static void setUpdateInfo(String date) {
        PreferenceUtils.setPrefString(ID_DATA, date);
    }

    public static String getUpdateInfo() {
        // Returns an empty string when nothing is stored; this text is kept apart from the ad info
        // above.
        return PreferenceUtils.getPrefString(ID_DATA, "");
    }

/////////////////////
    // ----------------------------Time system state------------------------------//
///////////////////////////

    public static void setFirstSetHoursSystem(boolean isFirst) {
        PreferenceUtils.setPrefBoolean(IS_FIRST_SET_HOURS_SYSTEM, isFirst);
    }


    public static boolean isFirstSetHoursSystem() {
        // Returns true when unset, so the first setting counts as pending until
        // setFirstSetHoursSystem(false) is stored.
        return PreferenceUtils.getPrefBoolean(IS_FIRST_SET_HOURS_SYSTEM, true);
    }

    public static String getNotificationDurationTime() {
        // The default is the string of four comma-separated fields shown here.
        // setNotificationDurationTime stores whatever string it is given without checking its
        // shape.
        return PreferenceUtils.getPrefString(NOTIFICATION_DURATION_TIME, "07,00,23,00");
    }

    public static void setNotificationDurationTime(String value) {
        PreferenceUtils.setPrefString(NOTIFICATION_DURATION_TIME, value);
    }

    public static String getPassword() {
        return PreferenceUtils.getPrefString(PASSWORD_HASH_VALUI, "");
    }

    public static void setPassword(String password) {
        PreferenceUtils.setPrefString(PASSWORD_HASH_VALUI, password);
    }

    /**
     * 是否已设置密码
     *
     * @return true 代表已经设置密码
     */
    public static boolean hadPassword() {
        String password = getPassword();
        // Any non-empty stored string counts as a password; TextUtils.isEmpty also returns true
        // for null.
        return !TextUtils.isEmpty(password);
    }


    public static int getPasswordKeyboard() {
        // Returns 0 when no keyboard type has been stored.
        return PreferenceUtils.getPrefInt(
                PASSWORD_TYPE, 0);
    }

    public static void setPasswordKeyboard(int value) {
        PreferenceUtils.setPrefInt(PASSWORD_TYPE, value);
    }


    public static void savePwdAndType(int type, String pwd) {
        // A null password leaves every key untouched, including the keyboard type.
        if (pwd != null) {
            // The keyboard type is written first, then the password, then the length limit derived
            // from both.
            setPasswordKeyboard(type);
            setPassword(pwd);
            // Types 1, 3 and 4 use the typed length as the limit, and every other type uses 4. For
            // example, type 3 with "123456" stores 6, type 0 with "1234" stores 4, and type 0 with
            // "123456" also stores 4.
            if (type != 1 && type != 3 && type != 4) {
                setPasswordLenLimit(4);
            } else {
                setPasswordLenLimit(pwd.length());
            }
            // Clears the first-use mixed key flag once a type accepted by isPgKeyboardType is
            // saved. The extra read skips the write when the flag is already false.
            if (PasswordTypes.isPgKeyboardType(type)
                    && LockerConfig.getIsFirstUseMixedKey()) {
                LockerConfig.setIsFirstUseMixedKey(false);
            }
        }
    }


    /**
     * 是否已经设置过密码
     *
     * @return true 代表设置过密码
     */
    public static boolean hadPasswordView() {
        // Both must hold: a stored password, and the app locker screen open status, which defaults
        // to true.
        return hadPassword() && getAppLockerScreenOpenStatus();
    }


    public static int getPasswordLenLimit() {
        // The literal key has the same text as PWD_PLACES, and 4 is returned when no limit is
        // stored.
        return PreferenceUtils.getPrefInt("pwd_places_1010", 4);
    }

    public static void setPasswordLenLimit(int len) {
        PreferenceUtils.setPrefInt("pwd_places_1010", len);
    }

    /**
     * The key indexes of the last input on the PG keyboard, kept as JSON. An empty list when none
     * was stored.
     */
    public static List<Integer> getPgKeyboardIndex() {
        List<Integer> indexes = null;
        try {
            indexes = new Gson().fromJson(PreferenceUtils.getPrefString(PG_KEYBOARD_INDEX, ""),
                    new TypeToken<List<Integer>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each empty result is a new ArrayList, so a caller can add to it without changing stored
        // data until it calls setPgKeyboardIndex.
        return indexes != null ? indexes : new ArrayList<Integer>();
    }

    public static void setPgKeyboardIndex(List<Integer> indexes) {
        // Gson writes the list as a JSON array, for example [1,4,7], which getPgKeyboardIndex
        // reads back in the same form.
        PreferenceUtils.setPrefString(PG_KEYBOARD_INDEX, new Gson().toJson(indexes));
    }

    // Whether the pattern keyboards hide the line drawn between the touched keys
    public static boolean isHideLockerLine() {
        // Returns false when nothing is stored; this class has no setter for the key.
        return PreferenceUtils.getPrefBoolean(HIDE_LOCKER_LINE, false);
    }

    /**
     * 设置第一次使用密码
     */
    public static void setFirstUsePwd(boolean isFirst) {
        PreferenceUtils.setPrefBoolean(FIRST_USE_PWD, isFirst);
    }

    /**
     * 是否第一次使用密码
     */
    public static boolean isFirstUsePwd() {
        // Returns true when unset, so password use counts as first use until setFirstUsePwd(false)
        // is stored.
        return PreferenceUtils.getPrefBoolean(FIRST_USE_PWD, true);
    }


    /**
     * 设置第一次使用variant B
     */
    public static void setFirstUseVariantB(boolean isFirst) {
        PreferenceUtils.setPrefBoolean(FIRST_USE_VARIANT_B, isFirst);
    }

    /**
     * 判断是否第一次使用 variant B
     */
    public static boolean isFirstUseVariantB() {
        // Returns true when unset.
        return PreferenceUtils.getPrefBoolean(FIRST_USE_VARIANT_B, true);
    }

    public static String getSaveShortcutsSelectedApp() {
        // The default passed is null, so an unset selection reads as null.
        return PreferenceUtils.getPrefString(SAVE_SHORTCUTS_SELECTED_APP, null);
    }

    public static void setSaveShortcutsSelectedApp(String value) {
        PreferenceUtils.setPrefString(SAVE_SHORTCUTS_SELECTED_APP, value);
    }

    public static void setFirstUseMagicShortcutsKeypad(boolean isFirst) {
        PreferenceUtils.setPrefBoolean(FIRST_USE_MAGIC_SHORTCUTS_KEYPAD, isFirst);
    }

    public static boolean isFirstUseMagicShortcutsKeypad() {
        // Returns true when unset; the shortcuts on/off state is kept separately under
        // MAGIC_SHORTCUTS_STATUS.
        return PreferenceUtils.getPrefBoolean(FIRST_USE_MAGIC_SHORTCUTS_KEYPAD, true);
    }

    public static void setMagicShortcutsStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(MAGIC_SHORTCUTS_STATUS, status);
    }

    public static boolean getMagicShortcutsStatus() {
        // false until setMagicShortcutsStatus(true) is stored.
        return PreferenceUtils.getPrefBoolean(MAGIC_SHORTCUTS_STATUS, false);
    }


    ///Save variant value
    public static void setVariant(String variant) {
        PreferenceUtils.setPrefString(VARIANT, variant);
    }

    public static String getVariant() {
        // Returns "A" when no variant has been stored.
        return PreferenceUtils.getPrefString(VARIANT, "A");
    }


    public static void setWeather(String weatherString) {
        PreferenceUtils.setPrefString(WEATHER_INFOS, weatherString);
    }


    public static WeatherInfo getWeather() {
        // Reads the raw JSON string passed to setWeather.
        String weatherString = PreferenceUtils.getPrefString(WEATHER_INFOS, "");
        WeatherInfo weatherInfo = null;
        // An empty or missing string returns null without calling Gson.
        if (!TextUtils.isEmpty(weatherString)) {
            // This parse is not inside a try block, so text Gson cannot parse throws to the
            // caller, unlike getLocationCity and getThemeData, which catch the exception.
            weatherInfo = new Gson().fromJson(weatherString, WeatherInfo.class);
        }
        return weatherInfo;
    }

    ///Weather ads switch
    public static void setAdsWeatherSwitch(String adsWeatherSwitch) {
        PreferenceUtils.setPrefString(ADS_WEATHER_SWITCH, adsWeatherSwitch);
    }

    public static String getAdsWeatherSwitch() {
        // Kept as a string with "1" as the default. getAdsConfig turns it into 1 or 0 by comparing
        // it with Global.ADS_WEATHER_OPEN.
        return PreferenceUtils.getPrefString(ADS_WEATHER_SWITCH, "1");
    }


    public static void setRemoteConfigUpdateDate(String date) {
        PreferenceUtils.setPrefString(REMOTE_CONFIG_UPDATE_DATE, date);
    }

    public static String getRemoteConfigUpdateDate() {
        // The default passed is null; the date stored under FIRE_BASE_REMOTE_CONFIG_UPDATE_DATE is
        // separate.
        return PreferenceUtils.getPrefString(REMOTE_CONFIG_UPDATE_DATE, null);
    }

    public static void setWeatherMsgVariant(String variant) {
        PreferenceUtils.setPrefString(VARIANT_WEATHER_MSG, variant);
    }

    public static String getWeatherMsgVariant() {
        // Returns "A" when unset, independently of getVariant.
        return PreferenceUtils.getPrefString(VARIANT_WEATHER_MSG, "A");
    }

    public static void setAdViewVisibility(boolean visibilitg) {
        // This flag and the two after it each use their own key and read false when unset.
        PreferenceUtils.setPrefBoolean(AD_VIEW_VISIBILITY, visibilitg);
    }

    public static boolean getAdViewVisibility() {
        return PreferenceUtils.getPrefBoolean(AD_VIEW_VISIBILITY, false);
    }

    public static void setAdResSuccess(boolean resSuccess) {
        PreferenceUtils.setPrefBoolean(AD_RES_SUCCESS, resSuccess);
    }

    public static boolean getAdResSuccess() {
        return PreferenceUtils.getPrefBoolean(AD_RES_SUCCESS, false);
    }

    public static void setAdImpression(boolean impression) {
        PreferenceUtils.setPrefBoolean(AD_IMPRESSION, impression);
    }

    public static boolean getAdImpression() {
        return PreferenceUtils.getPrefBoolean(AD_IMPRESSION, false);
    }

    /////////
    // Wallpaper display inside and outside the ads interval application
/////////////////////
    public static void setAdsIntervalAppWallpaper(long value) {
        // Stored as a long but read back as an int by getAdsIntervalAppWallpaper.
        PreferenceUtils.setPreLong(ADS_INTERVAL_APP_WALLPAPER, value);
    }

    public static int getAdsIntervalAppWallpaper() {
        // Returns 1 when unset. The cast keeps only the low 32 bits, so a stored value above
        // Integer.MAX_VALUE reads back as a different number, possibly negative.
        return ((int) PreferenceUtils.getPrefLong(ADS_INTERVAL_APP_WALLPAPER, 1));
    }


    public static void setFireBaseRemoteConfigUpdateDate(String date) {
        PreferenceUtils.setPrefString(FIRE_BASE_REMOTE_CONFIG_UPDATE_DATE, date);
    }

    public static String getFireBaseRemoteConfigUpdateDate() {
        return PreferenceUtils.getPrefString(FIRE_BASE_REMOTE_CONFIG_UPDATE_DATE, null);
    }


    ///Ads cache total number
    public static void setAdsCacheTotalNumber(long value) {
        // Stored as a long; the getter below narrows it to int the same way as the wallpaper
        // interval.
        PreferenceUtils.setPreLong(ADS_CACHE_TOTAL_NUMBER, value);
    }

    public static int getAdsCacheTotalNumber() {
        // Returns 4 when unset.
        return ((int) PreferenceUtils.getPrefLong(ADS_CACHE_TOTAL_NUMBER, 4));
    }

    /**
     * The slot ids and switches stored above, gathered in one AdsConfig. Values with no setting of
     * their own keep the AdsConfig defaults.
     */
    public static AdsConfig getAdsConfig() {
        AdsConfig config = new AdsConfig();
        // Each slot id comes from its own getter, which returns its literal default name when no
        // id has been stored.
        config.setFbChargeSlotId(getChargeFacebookAdsSlotId());
        config.setFbAppLockSlotId(getApplockerFacebookAdsSlotId());
        config.setFbScreenWallpaperSlotId(getScreenWallpaperFacebookAdsSlotId());
        config.setFbWeatherSlotId(getWeatherFacebookAdsSlotId());
        config.setFbWallpaperStreamSlotId(getAppWallpaperFacebookAdsSlotId());
        config.setYmChargeSlotId(getChargeYeahMobiAdsSlotId());
        config.setYmAppLockSlotId(getApplockerYeahMobiAdsSlotId());
        config.setYmScreenWallpaperSlotId(getScreenWallpaperYeahMobiAdsSlotId());
        config.setYmWeatherSlotId(getWeatherYeahMobiAdsSlotId());
        config.setYmWallpaperStreamSlotId(getAppWallpaperYeahMobiAdsSlotId());
        config.setAmChargeSlotId(getChargeAdMobAdsSlotId());
        config.setAmAppLockSlotId(getApplockerAdMobAdsSlotId());
        // Only three ids are set for this platform (charge, app lock and weather). Its screen
        // wallpaper and wallpaper stream slots keep whatever a new AdsConfig holds.
        config.setAmWeatherSlotId(getWeatherAdMobAdsSlotId());
        config.setMvChargeSlotId(getAdMobvistaChargeSlot());
        config.setMvAppLockSlotId(getAdMobVistaApplockSlot());
        config.setMvScreenWallpaperSlotId(getAdMobVistaScreenWallpaperSlot());
        config.setMvWeatherSlotId(getAdMobVistaWeatherSlot());
        config.setMvWallpaperStreamSlotId(getAdMobVistaAppWallpaperSlot());
        // Gives 1 when the stored switch text equals Global.ADS_WEATHER_OPEN, otherwise 0.
        // TextUtils.equals accepts null on either side.
        config.setWeatherAdSwitch(TextUtils.equals(getAdsWeatherSwitch(), Global.ADS_WEATHER_OPEN) ? 1 : 0);
        // Both numbers pass through the long-to-int casts in their getters, with defaults 1 and 4
        // when unset.
        config.setWallpaperStreamAdInterval(getAdsIntervalAppWallpaper());
        config.setWsCacheTotal(getAdsCacheTotalNumber());
        return config;
    }

    /**
     * The lock ads (own image ads shown in turn with the platform ads), kept as JSON. null when
     * none are stored or the text does not parse.
     */
    public static List<LockAd> getLockAdsConfigList() {
        List<LockAd> lockAds = null;
        try {
            // An empty stored string makes Gson return null, the same result as when nothing is
            // configured.
            lockAds = new Gson().fromJson(PreferenceUtils.getPrefString(LOCK_ADS_CONFIG, ""),
                    new TypeToken<List<LockAd>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lockAds;
    }

    // Index of the lock ad to show next
    public static int getLockNextAds() {
        // Returns 0 when no index has been stored.
        return PreferenceUtils.getPrefInt(LOCK_NEXT_ADS, 0);
    }

    public static void setLockNextAds(int index) {
        PreferenceUtils.setPrefInt(LOCK_NEXT_ADS, index);
    }

    public static void accumulationLockNextAds() {
        // Adds one with no wrap. Nothing here keeps the index below the size of
        // getLockAdsConfigList.
        PreferenceUtils.setPrefInt(LOCK_NEXT_ADS, getLockNextAds() + 1);
    }

    /**
     * Turns of the charge, wallpaper and weather ad slots: accumulation* counts a platform ad
     * request, set* a lock ad shown; both move the turn on by one, starting again at 1 past
     * Integer.MAX_VALUE.
     */
    public static int geAdLockChargeTimes() {
        // Returns 0 before the first turn is recorded; every later write goes through nextTurn, so
        // stored values are at least 1.
        return PreferenceUtils.getPrefInt(AD_LOCK_CHARGE_TIMES, 0);
    }

    public static void accumulationAdLockChargeTimes() {
        // nextTurn sets the new value. For example, 0 becomes 1, 9 becomes 10, and
        // Integer.MAX_VALUE becomes 1.
        PreferenceUtils.setPrefInt(AD_LOCK_CHARGE_TIMES, nextTurn(geAdLockChargeTimes()));
    }

    public static void setAdLockChargeTimes() {
        // Delegates to the accumulation method, so a lock ad shown and a platform request both
        // move the same charge turn on by one.
        accumulationAdLockChargeTimes();
    }

    public static int getAdLockWallpaperTimes() {
        return PreferenceUtils.getPrefInt(AD_LOCK_WALLPAPER_TIMES, 0);
    }

    public static void accumulationAdLockWallpaperTimes() {
        // Same step as the charge counter, on the wallpaper key.
        PreferenceUtils.setPrefInt(AD_LOCK_WALLPAPER_TIMES, nextTurn(getAdLockWallpaperTimes()));
    }

    public static void setAdLockWallpaperTimes() {
        // Delegates exactly as setAdLockChargeTimes does, for the wallpaper turn.
        accumulationAdLockWallpaperTimes();
    }

    public static int getAdLockWeatherTimes() {
        return PreferenceUtils.getPrefInt(AD_LOCK_WEATHER_TIMES, 0);
    }

    public static void accumulationAdLockWeatherTimes() {
        // Same step as the other two turn counters, on the weather key.
        PreferenceUtils.setPrefInt(AD_LOCK_WEATHER_TIMES, nextTurn(getAdLockWeatherTimes()));
    }

    public static void setAdLockWeatherTimes() {
        // Delegates exactly as setAdLockChargeTimes does, for the weather turn.
        accumulationAdLockWeatherTimes();
    }

    private static int nextTurn(int value) {
        // For example, 2 gives 3, and Integer.MAX_VALUE gives 1 instead of overflowing to
        // Integer.MIN_VALUE. A negative input just goes up by one.
        return value >= Integer.MAX_VALUE ? 1 : value + 1;
    }

    public static ThemeBean getThemeData() {
        // The fresh bean is returned whenever the stored text is blank, null or unparsable,
        // because bean is replaced only after a successful parse.
        ThemeBean bean = new ThemeBean();
        String dataStr = PreferenceUtils.getPrefString(THEME_DATA, null);
        Gson gson = new Gson();
        // The blank check runs first, so Gson is not called when no theme text is stored.
        if (!TextHelper.isBlankOrNull(dataStr)) {
            try {
                bean = gson.fromJson(dataStr, ThemeBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    public static void setThemeData(String data) {
        // Stores the JSON text as given. It is parsed only when getThemeData runs, and text that
        // does not parse shows up there as the default bean.
        PreferenceUtils.setPrefString(THEME_DATA, data);
    }


    public static void setThemeLastUpdateTime(long time) {
        PreferenceUtils.setPreLong(THEME_LAST_UPDATE_TIME, time);
    }

    public static long getThemeLastUpdateTime() {
        // Returns 0 when no update time has been recorded.
        return PreferenceUtils.getPrefLong(THEME_LAST_UPDATE_TIME, 0);

    }

    ///Live version warning state
    public static boolean getLiveVersionWarnStatus() {
        // Returns true when unset, so the warning counts as still to be shown until a false is
        // stored.
        return PreferenceUtils.getPrefBoolean(LIVE_VERSION_WARN_STATUS, true);
    }

    public static void setLiveVersionWarnStatus(boolean status) {
        PreferenceUtils.setPrefBoolean(LIVE_VERSION_WARN_STATUS, status);
    }

    ///FcmTokenRegistration state
    public static boolean getFcmTokenRegistration() {
        // false until setFcmTokenRegistration(true) is stored. The token itself is kept under
        // FCM_TOKEN.
        return PreferenceUtils.getPrefBoolean(FCM_TOKEN_REGISTRATION, false);
    }

    public static void setFcmTokenRegistration(boolean status) {
        PreferenceUtils.setPrefBoolean(FCM_TOKEN_REGISTRATION, status);
    }


    ///New app notification setting toggle
    public static void setDisplayNewAppNotificationSetting(boolean value) {
        PreferenceUtils.setPrefBoolean(DISPLAY_NEW_APP_NOTIFICATION_SETTING, value);
    }

    public static boolean getDisplayNewAppNotificationSetting() {
        // Returns true when unset.
        return PreferenceUtils.getPrefBoolean(DISPLAY_NEW_APP_NOTIFICATION_SETTING, true);
    }


    public static void setLastRemovedApp(LastRemoveApp appData) {
        // Serialized whole with Gson. A null appData is written as the JSON text null.
        PreferenceUtils.setPrefString(LAST_REMOVED_APP, new Gson().toJson(appData));
    }

    public static LastRemoveApp getLastRemovedApp() {
        String str = PreferenceUtils.getPrefString(LAST_REMOVED_APP, "");
        LastRemoveApp ld = null;
        try {
            // An empty stored string gives null from Gson, and unreadable text is caught and
            // printed, so null means either nothing stored or a failed parse.
            ld = new Gson().fromJson(str, LastRemoveApp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ld;
    }

    ///Get and set firebase Cloud Messaging Token
    public static void setFcmToken(String token) {
        PreferenceUtils.setPrefString(FCM_TOKEN, token);
    }

    public static String getFcmToken() {
        // The default passed is null, so callers must expect null before a token is saved.
        return PreferenceUtils.getPrefString(FCM_TOKEN, null);
    }

    // charge facebook ads slot id
    public static void setChargeFacebookAdsSlotId(String slotId) {
        // The key is a literal used by both this setter and its getter, so the two strings must
        // stay identical.
        PreferenceUtils.setPrefString("charge_facebook_ads_slot_id", slotId);
    }

    public static String getChargeFacebookAdsSlotId() {
        // Returns the literal name shown when no id is stored; getAdsConfig passes the result on
        // as the charge slot.
        return PreferenceUtils.getPrefString("charge_facebook_ads_slot_id", "FACEBOOK_CHARGE_PLACEMENT_ID");
    }

    // app locker Facebook ads slot id
    public static void setApplockerFacebookAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("app_locker_facebook_ads_slot_id", slotId);
    }

    public static String getApplockerFacebookAdsSlotId() {
        // Same literal-key pattern as the charge slot, with its own key and default name.
        return PreferenceUtils.getPrefString("app_locker_facebook_ads_slot_id", "FACEBOOK_APP_LOCKER_PLACEMENT_ID");
    }

    // screen wallpaper fb ads slot id
    public static void setScreenWallpaperFacebookAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("screen_wallpaper_facebook_ads_slot_id", slotId);
    }

    public static String getScreenWallpaperFacebookAdsSlotId() {
        // Same literal-key pattern; getAdsConfig uses this as the screen wallpaper slot.
        return PreferenceUtils.getPrefString("screen_wallpaper_facebook_ads_slot_id", "FACEBOOK_SCREEN_WALLPAPER_PLACEMENT_ID");
    }


    // weather  fb ads slot id;
    public static void setWeatherFacebookAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("weather_facebook_ads_slot_id", slotId);
    }

    public static String getWeatherFacebookAdsSlotId() {
        // Same literal-key pattern; getAdsConfig uses this as the weather slot.
        return PreferenceUtils.getPrefString("weather_facebook_ads_slot_id", "FACEBOOK_WEATHER_PLACEMENT_ID");
    }


    public static void setAppWallpaperFacebookAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("app_wallpaper_facebook_ads_slot_id", slotId);
    }

    public static String getAppWallpaperFacebookAdsSlotId() {
        // getAdsConfig uses this value as the wallpaper stream slot.
        return PreferenceUtils.getPrefString("app_wallpaper_facebook_ads_slot_id", "FACEBOOK_APP_WALLPAPER_PLACEMENT_ID");
    }

    /**
     * Public, static and not final. getSysScreenOffTimeout returns its current value, 0 as
     * declared, when no timeout has been saved.
     */
    public static int SYS_SCREEN_OFF_TIMEOUT_UNKNOWN = 0;

    // get Sys ScreenOff Timeout
    public static int getSysScreenOffTimeout() {
        // An unset key reads as SYS_SCREEN_OFF_TIMEOUT_UNKNOWN, so comparing with that field tells
        // whether a timeout was ever saved.
        return PreferenceUtils.getPrefInt(LAST_SYS_SCREEN_OFF_TIMEOUT, SYS_SCREEN_OFF_TIMEOUT_UNKNOWN);
    }

    //set Sys ScreenOff Timeout
    public static void setSysScreenOffTimeout(int time) {
        PreferenceUtils.setPrefInt(LAST_SYS_SCREEN_OFF_TIMEOUT, time);

    }

    //toolbox applocker install status state
    public static boolean getToolboxApplockerInstallStatus() {
        // false until setToolboxApplockerInstallStatus(true) is stored.
        return PreferenceUtils.getPrefBoolean(TOOLBOX_APPLOCKER_INSTALL_STATUS, false);

    }

    public static void setToolboxApplockerInstallStatus(boolean flag) {
        PreferenceUtils.setPrefBoolean(TOOLBOX_APPLOCKER_INSTALL_STATUS, flag);
    }


    // enable power saving
    public static void enablePowerSaving(boolean enable) {
        PreferenceUtils.setPrefBoolean(POWER_SAVING, enable);
    }

    public static boolean getPowerSavingSwitch() {
        // false until enablePowerSaving(true) is stored.
        return PreferenceUtils.getPrefBoolean(POWER_SAVING, false);
    }


    public static void setPowerSavingUnread(boolean status) {
        PreferenceUtils.setPrefBoolean(POWER_SAVING_UNREAD, status);
    }

    public static boolean isPowerSavingUnread() {
        // Returns true when unset. This flag and the three unread flags below each use their own
        // key and start as unread.
        return PreferenceUtils.getPrefBoolean(POWER_SAVING_UNREAD, true);
    }

    public static void setMenuLastUpdateUnread(boolean status) {
        PreferenceUtils.setPrefBoolean(MENU_LAST_UPDATE_UNREAD, status);
    }

    public static boolean isMenuLastUpdateUnread() {
        return PreferenceUtils.getPrefBoolean(MENU_LAST_UPDATE_UNREAD, true);
    }


    public static void setMenuPowerSavingUnread(boolean status) {
        PreferenceUtils.setPrefBoolean(MENU_POWER_SAVING_UNREAD, status);
    }

    public static boolean isMenuPowerSavingUnread() {
        // Returns true when unset, independently of the menu last update flag.
        return PreferenceUtils.getPrefBoolean(MENU_POWER_SAVING_UNREAD, true);
    }


    public static void setMagicPowerSavingUnread(boolean status) {
        PreferenceUtils.setPrefBoolean(MAGIC_POWER_SAVING_UNREAD, status);
    }

    public static boolean isMagicPowerSavingUnread() {
        // Returns true when unset.
        return PreferenceUtils.getPrefBoolean(MAGIC_POWER_SAVING_UNREAD, true);
    }


    // save charge ad  show platform config
    public static void setChargeAdConfig(String source) {
        PreferenceUtils.setPrefString(CHARGE_AD_CONFIG, source);
    }

    // get charge ad show platform config
    public static String getChargeAdConfig() {
        // A comma-separated platform list whose default names FB, AD and YM in that order. The
        // four ad config getters below use the same default.
        return PreferenceUtils.getPrefString(CHARGE_AD_CONFIG, "FB,AD,YM");
    }


    // save applocker ad show platform config
    public static void setAppLockerAdConfig(String source) {
        PreferenceUtils.setPrefString(APP_LOCKER_AD_CONFIG, source);
    }

    //get applocker ad show platform config
    public static String getAppLockerAdConfig() {
        // Same default list as the charge config, under the app locker key.
        return PreferenceUtils.getPrefString(APP_LOCKER_AD_CONFIG, "FB,AD,YM");
    }


    //save screen wallpaper ad show platform config
    public static void setScreenWallpaperAdConfig(String source) {
        PreferenceUtils.setPrefString(SCREEN_WALLPAPER_AD_CONFIG, source);
    }

    // get screen  wallpaper ad show platform
    public static String getScreenWallpaperAdConfig() {
        // Same default list, under the screen wallpaper key.
        return PreferenceUtils.getPrefString(SCREEN_WALLPAPER_AD_CONFIG, "FB,AD,YM");
    }


    // save screen weatherad show platform
    public static void setScreenWeatherAdConfig(String source) {
        PreferenceUtils.setPrefString(SCREEN_WEATHER_AD_CONFIG, source);
    }

    // get screen weather ad sjow platform
    public static String getScreenWeatherAdConfig() {
        // Same default list, under the screen weather key.
        return PreferenceUtils.getPrefString(SCREEN_WEATHER_AD_CONFIG, "FB,AD,YM");
    }

    //save  app wallpaper ad show platform
    public static void setAppWallpaperStreamAdConfig(String source) {
        PreferenceUtils.setPrefString(APP_WALLPAPER_STREAM_AD_CONFIG, source);
    }

    // get app wallpaper ad show platform
    public static String getAppWallpaperStreamAdConfig() {
        // Same default list, under the app wallpaper stream key.
        return PreferenceUtils.getPrefString(APP_WALLPAPER_STREAM_AD_CONFIG, "FB,AD,YM");
    }

    // charge  YeahMobi ads slot id
    public static void setChargeYeahMobiAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("charge_yeahmobi_ads_slot_id", slotId);
    }

    public static String getChargeYeahMobiAdsSlotId() {
        // Same literal-key pattern as the other slot getters; getAdsConfig uses this as the second
        // platform's charge slot.
        return PreferenceUtils.getPrefString("charge_yeahmobi_ads_slot_id", "YEAHMOBI_CHARGE_SLOT_ID");
    }

    // applocker ads slot id
    public static void setApplockerYeahMobiAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("app_locker_yeahmobi_ads_slot_id", slotId);
    }

    public static String getApplockerYeahMobiAdsSlotId() {
        // getAdsConfig uses this as that platform's app lock slot.
        return PreferenceUtils.getPrefString("app_locker_yeahmobi_ads_slot_id", "YEAHMOBI_APP_LOCKER_SLOT_ID");
    }

    // screen wallpaper yeahmobi ads slot id
    public static void setScreenWallpaperYeahMobiAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("screen_wallpaper_yeahmobi_ads_slot_id", slotId);
    }

    public static String getScreenWallpaperYeahMobiAdsSlotId() {
        // getAdsConfig uses this as that platform's screen wallpaper slot.
        return PreferenceUtils.getPrefString("screen_wallpaper_yeahmobi_ads_slot_id", "YEAHMOBI_SCREEN_WALLPAPER_SLOT_ID");
    }


    // weather  yeahmobi ads slot id;
    public static void setWeatherYeahMobiAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("weather_yeahmobi_ads_slot_id", slotId);
    }

    public static String getWeatherYeahMobiAdsSlotId() {
        // getAdsConfig uses this as that platform's weather slot.
        return PreferenceUtils.getPrefString("weather_yeahmobi_ads_slot_id", "YEAHMOBI_WEATHER_SLOT_ID");
    }


    public static void setAppWallpaperYeahMobiAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("app_wallpaper_yeahmobi_ads_slot_id", slotId);
    }

    public static String getAppWallpaperYeahMobiAdsSlotId() {
        // getAdsConfig uses this as that platform's wallpaper stream slot.
        return PreferenceUtils.getPrefString("app_wallpaper_yeahmobi_ads_slot_id", "YEAHMOBI_APP_WALLPAPER_SLOT_ID");
    }


    // charge admob ads slot id
    public static void setChargeAdMobAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("charge_admob_ads_slot_id", slotId);
    }

    public static String getChargeAdMobAdsSlotId() {
        // One of only three slot getters for this platform, all read by getAdsConfig.
        return PreferenceUtils.getPrefString("charge_admob_ads_slot_id", "ADMOB_CHARGE_AD_UNIT_ID");
    }

    // applocker ads slot id
    public static void setApplockerAdMobAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("app_locker_admob_ads_slot_id", slotId);
    }

    public static String getApplockerAdMobAdsSlotId() {
        // Read by getAdsConfig as this platform's app lock slot.
        return PreferenceUtils.getPrefString("app_locker_admob_ads_slot_id", "ADMOB_APP_LOCKER_AD_UNIT_ID");
    }

    // weather  admob ads slot id;
    public static void setWeatherAdMobAdsSlotId(String slotId) {
        PreferenceUtils.setPrefString("weather_admob_ads_slot_id", slotId);
    }

    public static String getWeatherAdMobAdsSlotId() {
        // Read by getAdsConfig as this platform's weather slot.
        return PreferenceUtils.getPrefString("weather_admob_ads_slot_id", "ADMOB_WEATHER_AD_UNIT_ID");
    }


    // ad mobvista charge slot id
    public static void setAdMobvistaChargeSlot(String slot) {
        PreferenceUtils.setPrefString("ad_mobvista_charge_slot", slot);
    }

    public static String getAdMobvistaChargeSlot() {
        // The getters from here to the end of the ad slots feed getAdsConfig's five slots for one
        // more platform.
        return PreferenceUtils.getPrefString("ad_mobvista_charge_slot", "MOBVISTA_CHARGE_SLOT_ID");
    }


    // adMob vista appLock
    public static void setAdMobVistaApplockSlot(String slot) {
        PreferenceUtils.setPrefString("ad_mobvista_applock_slot", slot);
    }

    public static String getAdMobVistaApplockSlot() {
        // Read by getAdsConfig as that platform's app lock slot.
        return PreferenceUtils.getPrefString("ad_mobvista_applock_slot", "MOBVISTA_APP_LOCK_SLOT_ID");
    }


    // adMob vista screen  wallpaper
    public static void setAdMobVistaScreenWallpaperSlot(String slot) {
        PreferenceUtils.setPrefString("ad_mobvista_screen_wallpaper_slot", slot);
    }

    public static String getAdMobVistaScreenWallpaperSlot() {
        // Read by getAdsConfig as that platform's screen wallpaper slot.
        return PreferenceUtils.getPrefString("ad_mobvista_screen_wallpaper_slot", "MOBVISTA_SCREEN_WALLPAPER_SLOT_ID");
    }


    // adMob AdMobvista  weather
    public static void setAdMobVistaWeatherSlot(String slot) {
        PreferenceUtils.setPrefString("ad_mobvista_weather_slot", slot);
    }

    public static String getAdMobVistaWeatherSlot() {
        // Read by getAdsConfig as that platform's weather slot.
        return PreferenceUtils.getPrefString("ad_mobvista_weather_slot", "MOBVISTA_WEATHER_SLOT_ID");
    }


    // adMob  adMobvista  app wallpaper
    public static void setAdMobVistaAppWallpaperSlot(String slot) {
        PreferenceUtils.setPrefString("ad_mobvista_app_wallpaper_slot", slot);
    }

    public static String getAdMobVistaAppWallpaperSlot() {
        // Read by getAdsConfig as that platform's wallpaper stream slot.
        return PreferenceUtils.getPrefString("ad_mobvista_app_wallpaper_slot", "MOBVISTA_APP_WALLPAPER_SLOT_ID");
    }

    ///Save the last removed shortcuts app
    public static void setLastRemovedShortcutsAppApp(ShortcutsApp shortcutsApp) {

        // Serialized whole with Gson; getLastRemovedShortcutsAppApp reads this text back.
        PreferenceUtils.setPrefString(LAST_REMOVED_SHORTCUTS_APP, new Gson().toJson(shortcutsApp));

    }

    public static ShortcutsApp getLastRemovedShortcutsAppApp() {
        String str = PreferenceUtils.getPrefString(LAST_REMOVED_SHORTCUTS_APP, "");
        ShortcutsApp ld = null;
        try {
            // Empty text gives null from Gson, and unreadable text is caught and printed, so null
            // covers both nothing stored and a failed parse.
            ld = new Gson().fromJson(str, ShortcutsApp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ld;
    }
}
