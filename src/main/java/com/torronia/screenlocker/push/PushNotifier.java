/*
 * Takes incoming push messages and decides whether to show them. It filters each one by its target
 * page, the app version, a time window and the language. An eligible message is posted as a system
 * notification and broadcast inside the app. A tap on the notification is routed to an activity, a
 * web URL or a Facebook page, and the class also uploads the messaging token. The last message
 * passed to handlePush or onPushClicked is kept in pushInfo, and every private parameter helper
 * reads that field, so it must be set before they run.
 */
package com.torronia.screenlocker.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.api.LockerApi;
import com.torronia.screenlocker.data.PushNotificationInfo;
import com.torronia.screenlocker.data.PushParaInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.activity.LiveThemePreviewActivity;
import com.torronia.screenlocker.ui.activity.StartAppActivity;
import com.torronia.screenlocker.ui.activity.StylePreviewActivity;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.BitmapUtils;
import com.torronia.screenlocker.utils.DateHelper;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.TextHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {
    /*推送消息数据*/
    private PushNotificationInfo pushInfo;

    /**
     * 处理Push
     */
    public void handlePush(PushNotificationInfo pushInfo) {
        if (pushInfo != null) {
            // Stored before isPushEligible runs, because getTargetClass, getRequestCodeParam and
            // getThemeIdParam read the field, not the argument.
            this.pushInfo = pushInfo;

            // Every arriving message is logged, eligible or not, with the current millis and the
            // request id joined by "+".
            if (pushInfo != null) {
                /*推送通知 上报数据*/
                Analytics.getInstance().logEvent("PushMessages", "Time",
                        String.valueOf(System.currentTimeMillis()) + "+" + pushInfo.getReqid());
            }

            /*判断推送消息的版本是否适合当前APP的版本*/
            if (isPushEligible(pushInfo)) {
                // The notification is posted only after any image download in prepareNotification
                // returns, and the in-app broadcast goes out after that.
                prepareNotification();

                /*广播推送消息给应用内所有的注册监听消息刷新的广播*/
                broadcastPush();
            }
        }
    }

    /**
     * 点击推送通知的处理
     */
    public void onPushClicked(PushNotificationInfo pushNotificationInfo) {
        // A null message falls back to the main screen and leaves the stored message as it was.
        if (pushNotificationInfo == null) {
            openMainActivity();
            return;
        }
        this.pushInfo = pushNotificationInfo;
        // The type is the message name, or "app" when the name is blank; that same name is also
        // used as the activity class suffix.
        String type = resolveTargetType(pushNotificationInfo);

        LogUtils.logInfo(String.valueOf(type));

        // Only "facebook" and "web" (case-insensitive, trimmed) take special routes; "app", a
        // class-name suffix or any other value goes to the default branch.
        switch (type.toLowerCase().trim()) {
            default:
                // With the lock screen enabled the target activity is opened; otherwise the app is
                // started through StartAppActivity.
                if (LockerConfig.getLockOpen()) {
                    openTargetActivity();
                } else {
                    StartAppActivity.start(PGApp.getContext());
                }
                break;
            case "facebook":
                // The page from the "fb_page" parameter is opened, with the "url" parameter passed
                // as the fallback.
                IntentUtils.openUrlWithFallback(getFbPageParam(), getUrlParam());
                break;
            case "web":
                IntentUtils.openUriInContext(getUrlParam(), PGApp.getContext());
                break;
        }
    }

    /**
     * 判断推送消息的版本是否适合当前APP的版本
     *
     * @return true: 继续执行，false：不继续执行
     */
    private boolean isPushEligible(PushNotificationInfo pushInfo) {
        int requestCodeParam = getRequestCodeParam();


        /** 推送消息不能与当前页面相同 */
        Class clazz = getTargetClass();
        int targetThemeId = getThemeIdParam();
        boolean showAd = LockerConfig.exemptAdvertisement();
        if (clazz != null) {
            // A message aimed at MainNewActivity with request_code 8 is dropped when
            // LockerConfig.exemptAdvertisement() is true.
            if (clazz.equals(MainNewActivity.class) && requestCodeParam == 8 && showAd) {
                return false;
            }

            // A preview message for the theme already in use is dropped; a missing themeId reads
            // as 0, so it matches only a current theme with id 0.
            if (clazz.equals(LiveThemePreviewActivity.class)
                    || clazz.equals(StylePreviewActivity.class)) {
                if (targetThemeId == LockerConfig.getThemeData().getId()) {
                    return false;
                }

            }

        }

        /** 未指定的话，则版本和日期要处于永久有效期*/
        int versionCode = AppUtils.getVersionCode(PGApp.getContext());
        long dateNow = DateHelper.getGmtMillis();
        String locale = LanguageManager.getCurrentLanguage();

        int minVersion = pushInfo.getMinv();
        int maxVersion = pushInfo.getMaxv();
        long beginTime = pushInfo.getBt();
        long endTime = pushInfo.getEt();
        String languageCode = pushInfo.getLocale();

        // Zero or negative bounds are replaced with the current value, so that side of the check
        // always passes. For example, with minv 0, maxv 120 and version 130, min becomes 130 and
        // the message fails on maxv.
        minVersion = minVersion > 0 ? minVersion : versionCode;
        maxVersion = maxVersion > 0 ? maxVersion : versionCode;
        beginTime = beginTime > 0 ? beginTime : dateNow;
        endTime = endTime > 0 ? endTime : dateNow;

        // When the current language is blank, both sides are set to the same placeholder, so the
        // language check passes whatever the message says.
        if (TextHelper.isBlankOrNull(locale)) {
            locale = "Language";
            languageCode = "Language";
        }
        // A message with no locale matches any current language.
        languageCode = TextHelper.isBlankOrNull(languageCode) ? locale : languageCode;

        // All bounds are inclusive. For example, with bt 1000 and et 2000, a GMT time of exactly
        // 2000 still passes.
        return versionCode >= minVersion && versionCode <= maxVersion // 版本检查
                && dateNow >= beginTime && dateNow <= endTime // 有效期检查
                && locale.toUpperCase().equals(languageCode.toUpperCase()); //语言检查
    }

    /**
     * 上传Firebase Cloud Message Token
     */
    public void uploadToken(String fcmToken) {
        LockerApi.registerFcmToken(fcmToken, new Callback() {

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // Only a 200 status yields the body string; any other status gives null, and
                // onResponse then does nothing.
                if (response != null) {
                    if (response.code() == 200) {
                        return response.body().string();
                    }
                }
                return null;
            }

            // A failed request leaves the registration flag unchanged.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                LogUtils.logInfo("response");
                if (response != null) {
                    try {
                        String result = (String) response;
                        JSONObject jsonObject = new JSONObject(result);
                        // The JSON field "cod" must equal 200. A missing or non-numeric field
                        // throws JSONException, which is caught, so the flag stays unset.
                        if (jsonObject != null && jsonObject.getInt("cod") == 200) {
                            // 上传Token成功
                            LockerConfig.setFcmTokenRegistration(true);
                            LogUtils.logInfo("上传Token成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * 准备发送通知栏通知
     */
    private void prepareNotification() {
        if (pushInfo != null) {
            // Type 1, or a message without an image URL, gets a text-only notification.
            if (pushInfo.getType() == 1 || TextHelper.isBlankOrNull(pushInfo.getUrl())) {
                showNotification(pushInfo);
            } else {
                // If the image cannot be fetched, the bitmap stays unset and the notification is
                // still shown, just without the big picture.
                Bitmap bitmap = BitmapUtils.getBitmapFromUrl(pushInfo.getUrl());
                if (bitmap != null) {
                    pushInfo.setBitmap(bitmap);
                }
                showNotification(pushInfo);
            }

        }
    }

    /**
     * 广播推送消息给应用内所有的注册监听消息刷新的广播
     */
    private void broadcastPush() {
        Intent intent = new Intent();
        intent.setAction("com.torronia.screenlocker.action.push.notification");
        // From Android 8 a receiver declared in the manifest only gets broadcasts aimed at its app.
        intent.setPackage(PGApp.getContext().getPackageName());
        // The same extra key is used on the tap intent in showNotification, so receivers read both
        // the same way.
        intent.putExtra("push_notification_data", pushInfo);
        PGApp.getContext().sendBroadcast(intent);
    }

    /**
     * 打开目标Activity
     */
    private void openTargetActivity() {
        Intent intent = buildTargetIntent();
        Class clazz = getTargetClass();
        // buildTargetIntent never returns null, so the main screen is used exactly when the target
        // class cannot be resolved.
        if (intent != null && clazz != null) {
            startActivityWithBackStack(intent, clazz);
        } else {
            openMainActivity();
        }
    }

    /**
     * 打开主界面
     */
    private void openMainActivity() {
        // The stored message's parameters are still added as extras; setClass then overrides any
        // target class with MainNewActivity.
        Intent intent = buildTargetIntent();
        intent.setClass(PGApp.getContext(), MainNewActivity.class);
        startActivityWithBackStack(intent, MainNewActivity.class);
    }

    /**
     * 发送通知栏推送消息
     */
    private void showNotification(PushNotificationInfo info) {
        /*如果推送通知消息为空，则不发送通知消息*/
        if (info == null) {
            return;
        }

        /*根据当前时间生成通知消息ID*/
        int notificationId = generateNotificationId();

        /*创建一个PendingIntent，当点击通知栏的时候会将这个PendingIntent广播出去*/
        Intent intent = new Intent("com.torronia.screenlocker.action.notification.clicked");
        // Limiting the tap broadcast to this package keeps it from reaching other apps.
        intent.setPackage(PGApp.getContext().getPackageName());
        if (info != null) {
            intent.putExtra("push_notification_data", info);
        }
        // The notification ID is also the request code, so each notification gets its own
        // PendingIntent. FLAG_CANCEL_CURRENT makes sure a matching older one does not keep stale
        // extras; from Android 12 a PendingIntent must also say whether it is mutable.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(PGApp.getContext(), notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        /*通知栏大图标*/
        Drawable icon = ContextCompat.getDrawable(PGApp.getContext(), R.mipmap.ic_launcher);
        // The launcher icon is converted to a bitmap, but it is used as the large icon only on
        // Lollipop and later.
        Bitmap largeIcon = BitmapUtils.drawableToBitmap(icon);

        /*通知铃声，暂时使用系统通知铃声*/
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        /*设置通知栏消息属性*/
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(PGApp.getContext(), createPushChannel())
                .setContentTitle(info.getTitle())
                .setContentText(info.getBody())
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);


        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

        // From Lollipop on, a separate small icon drawable is used; earlier versions show the
        // launcher icon as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_push_app);
            notificationBuilder.setLargeIcon(largeIcon);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // A recycled bitmap cannot be drawn, so it is skipped and the plain text layout is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && info.getBitmap() != null && !info.getBitmap().isRecycled()) {
            bigPictureStyle.bigPicture(info.getBitmap());
            bigPictureStyle.setBigContentTitle(info.getTitle());
            bigPictureStyle.setSummaryText(info.getBody());
            notificationBuilder.setStyle(bigPictureStyle);
        }

        /*发送通知栏消息*/
        NotificationManager notificationManager =
                (NotificationManager) PGApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id that is already showing replaces that notification.
        notificationManager.notify(notificationId, notificationBuilder.build());

        // The request id comes from the stored message, not from info; prepareNotification passes
        // that same object.
        Analytics.getInstance().logEvent("PushMessages", "appear", "X2+" + getRequestId());
    }

    /**
     * 打开目标Activity，并构建其父Activity返回栈
     *
     * @param parentClass 按其父Activity构建返回栈
     */
    private void startActivityWithBackStack(Intent intent, Class<?> parentClass) {
        try {
            // CLEAR_TOP reuses an existing instance of the target in the task and drops the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(PGApp.getContext());
            // The parent chain comes from the parents declared for parentClass in the manifest.
            // Any exception here or on start is printed and swallowed, so a failed launch shows
            // nothing.
            taskStackBuilder.addParentStack(parentClass);
            taskStackBuilder.addNextIntent(intent);
            taskStackBuilder.startActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建目标Intent
     */
    private Intent buildTargetIntent() {
        // The intent is always returned; without a resolvable class it is empty and carries no
        // extras.
        Intent targetIntent = new Intent();
        Class clazz = getTargetClass();

        if (clazz != null) {
            targetIntent.setClass(PGApp.getContext(), clazz);

            List<PushParaInfo> paraInfoList = getParaInfos();
            if (paraInfoList != null && paraInfoList.size() > 0) {
                for (PushParaInfo paraInfo : paraInfoList) {
                    String value = paraInfo.getValue();
                    // Integer-looking values become int extras and all others become String
                    // extras. For example, "42" is put as int 42, while "abc" or a blank value is
                    // put as a String.
                    if (!TextHelper.isBlankOrNull(value) && TextHelper.isInteger(value)) {
                        int intValue = Integer.parseInt(value);
                        targetIntent.putExtra(paraInfo.getKey(), intValue);
                    } else {
                        targetIntent.putExtra(paraInfo.getKey(), value);
                    }
                }
            }
        }

        return targetIntent;
    }

    /**
     * 获取目标Activity的Class
     */
    private Class getTargetClass() {
        Class clazz = null;
        try {
            String name = getTargetName();
            if (!TextHelper.isBlankOrNull(name)) {
                // The name is appended straight to the app package name, so it must begin with a
                // dot. For package p and name ".ui.activity.X", the class looked up is
                // "p.ui.activity.X"; if it is not found, null is returned.
                clazz = Class.forName(PGApp.getContext().getPackageName() + name);
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * 获取目标Activity的名字
     */
    private String getTargetName() {
        // These three accessors return null when no message has been stored yet.
        return pushInfo != null ? pushInfo.getName() : null;
    }

    /**
     * 获取Push请求ID
     */
    private String getRequestId() {
        return pushInfo != null ? pushInfo.getReqid() : null;
    }

    /**
     * 获取Push消息参数数据集合
     */
    private List<PushParaInfo> getParaInfos() {
        return pushInfo != null ? pushInfo.getPushParaInfos() : null;
    }

    /*取当前时间的后5位作为通知消息ID*/
    private int generateNotificationId() {
        // Takes the last five digits of the epoch millis, giving a value from 0 to 99999. For
        // example, a time ending in 12345 gives id 12345, and leading zeros such as "00042" give
        // 42. Ids repeat every 100 seconds.
        String timeString = String.valueOf(new Date().getTime());
        return Integer.valueOf(timeString.substring(timeString.length() - 5));
    }

    /*Android 8 及以上创建推送通知渠道，返回渠道ID*/
    private String createPushChannel() {
        // Runs for every notification; creating a channel with an ID that already exists does not
        // reset the settings the user chose for it.
        String channelId = "push_notification";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) PGApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channelId;
    }

    /**
     * 获取点击跳转类型
     *
     * @return app、web 或 facebook，未指定时为 app
     */
    private String resolveTargetType(PushNotificationInfo pushInfo) {
        // Returns the raw name unchanged; the lowercasing happens at the caller.
        if (!TextHelper.isBlankOrNull(pushInfo.getName())) {
            String name = pushInfo.getName();
            return name;
        } else {
            return "app";
        }
    }

    /**
     * 获取url参数
     */
    private String getUrlParam() {
        // Returns null when the message has no "url" parameter.
        String value = findParaValue("url");
        return value;
    }

    /**
     * 获取Fb页面参数
     */
    private String getFbPageParam() {
        String value = findParaValue("fb_page");
        return value;
    }

    /**
     * 获取推送消息requestCode参数
     */
    private int getRequestCodeParam() {
        // A missing or non-integer value gives 0, and 0 never equals the 8 checked in
        // isPushEligible.
        String value = findParaValue("request_code");
        if (!TextHelper.isBlankOrNull(value) && TextHelper.isInteger(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * 获取ThemeId参数
     */
    private int getThemeIdParam() {
        // The key is matched case-sensitively, so only "themeId" is found.
        String value = findParaValue("themeId");
        if (!TextHelper.isBlankOrNull(value) && TextHelper.isInteger(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * 查找Push消息模型的参数值
     */
    private String findParaValue(String key) {
        List<PushParaInfo> paraInfoList = getParaInfos();
        if (paraInfoList != null && paraInfoList.size() > 0) {
            for (PushParaInfo paraInfo : paraInfoList) {
                // Keys are compared exactly; with duplicate keys the first one in the list wins.
                if (paraInfo.getKey().equals(key)) {
                    return paraInfo.getValue();
                }
            }
        }

        return null;
    }
}
