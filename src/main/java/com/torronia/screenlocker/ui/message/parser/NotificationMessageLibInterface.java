/*
 * Turns a posted status bar notification into a list of KMessage values by choosing a parser class
 * for the notification's package. parseNotification asks the nested factory for the
 * AbstractNotificationMessage subclass registered for that package, creates an instance by
 * reflection and calls its parse method. The factory holds two fixed tables built once at class
 * initialization: one keyed by package name and one keyed by lowercased device brand for the
 * system messaging package. Unknown packages fall back to DefaultMessage. Any runtime failure
 * along the way yields an empty list, so callers get a list rather than null or a runtime
 * exception.
 */
package com.torronia.screenlocker.ui.message.parser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.torronia.screenlocker.ui.message.parser.model.AbstractNotificationMessage;
import com.torronia.screenlocker.ui.message.parser.model.AgentMessage;
import com.torronia.screenlocker.ui.message.parser.model.AvocadoMessage;
import com.torronia.screenlocker.ui.message.parser.model.AzarMessage;
import com.torronia.screenlocker.ui.message.parser.model.BandMessage;
import com.torronia.screenlocker.ui.message.parser.model.BbmMessage;
import com.torronia.screenlocker.ui.message.parser.model.BeetalkMessage;
import com.torronia.screenlocker.ui.message.parser.model.DefaultMessage;
import com.torronia.screenlocker.ui.message.parser.model.FaceBookMessengerMessage;
import com.torronia.screenlocker.ui.message.parser.model.FacebookKatana;
import com.torronia.screenlocker.ui.message.parser.model.FreeppMessage;
import com.torronia.screenlocker.ui.message.parser.model.FringMessage;
import com.torronia.screenlocker.ui.message.parser.model.GmailMessage;
import com.torronia.screenlocker.ui.message.parser.model.GoogleMessengerMessage;
import com.torronia.screenlocker.ui.message.parser.model.HangoutsMessage;
import com.torronia.screenlocker.ui.message.parser.model.ImoMessage;
import com.torronia.screenlocker.ui.message.parser.model.InstaMessageMessage;
import com.torronia.screenlocker.ui.message.parser.model.InstagramMessage;
import com.torronia.screenlocker.ui.message.parser.model.KICQMessage;
import com.torronia.screenlocker.ui.message.parser.model.KIMMessage;
import com.torronia.screenlocker.ui.message.parser.model.KMessage;
import com.torronia.screenlocker.ui.message.parser.model.KQQMessage;
import com.torronia.screenlocker.ui.message.parser.model.KakaoTalkMessage;
import com.torronia.screenlocker.ui.message.parser.model.KateMobileMessage;
import com.torronia.screenlocker.ui.message.parser.model.KikMessage;
import com.torronia.screenlocker.ui.message.parser.model.LineMessage;
import com.torronia.screenlocker.ui.message.parser.model.LinkMessage;
import com.torronia.screenlocker.ui.message.parser.model.MailRuMessage;
import com.torronia.screenlocker.ui.message.parser.model.MeowchatMessage;
import com.torronia.screenlocker.ui.message.parser.model.MyDietCoachMessage;
import com.torronia.screenlocker.ui.message.parser.model.MyWorldMessage;
import com.torronia.screenlocker.ui.message.parser.model.OutlookMessage;
import com.torronia.screenlocker.ui.message.parser.model.PinterestMessage;
import com.torronia.screenlocker.ui.message.parser.model.SimpleMessage;
import com.torronia.screenlocker.ui.message.parser.model.SkypeMessage;
import com.torronia.screenlocker.ui.message.parser.model.TapatalkMessage;
import com.torronia.screenlocker.ui.message.parser.model.TelegramMessage;
import com.torronia.screenlocker.ui.message.parser.model.TextraMessage;
import com.torronia.screenlocker.ui.message.parser.model.TictocMessage;
import com.torronia.screenlocker.ui.message.parser.model.TwitterMessage;
import com.torronia.screenlocker.ui.message.parser.model.ViberMessage;
import com.torronia.screenlocker.ui.message.parser.model.VoxerMessage;
import com.torronia.screenlocker.ui.message.parser.model.WeChatMessage;
import com.torronia.screenlocker.ui.message.parser.model.WeiboMessage;
import com.torronia.screenlocker.ui.message.parser.model.WhatsAppMessage;
import com.torronia.screenlocker.ui.message.parser.model.YoutubeMessage;
import com.torronia.screenlocker.ui.message.parser.model.sms.AsusSmsMessage;
import com.torronia.screenlocker.ui.message.parser.model.sms.GoSmsMessage;
import com.torronia.screenlocker.ui.message.parser.model.sms.HtcSmsMessage;
import com.torronia.screenlocker.ui.message.parser.model.sms.LgeSmsMessage;
import com.torronia.screenlocker.ui.message.parser.model.sms.MotoSmsMessage;
import com.torronia.screenlocker.ui.message.parser.model.sms.SamsungSmsMessage;
import com.torronia.screenlocker.ui.message.parser.model.sms.SmsMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationMessageLibInterface {
    /**
     * Static, so one context is shared by the whole process; getContext returns null until
     * setContext has been called.
     */
    private static Context context;
    /**
     * The default config answers false for any package name, so a check made through getConfig
     * reports every app as disabled.
     */
    private static IMessageConfig config = new IMessageConfig() {
        @Override
        public boolean isEnabledFor(String packageName) {
            return false;
        }
    };

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        NotificationMessageLibInterface.context = context;
    }

    public static IMessageConfig getConfig() {
        return config;
    }

    /**
     * 解析状态栏的notifications
     *
     * @param statusBarNotifications 如果转过来的statusBarNotifications是null,不能抛异常
     * @return never null
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static List<KMessage> parseNotification(
            StatusBarNotification statusBarNotifications) {

        // Both a null notification and a notification without a Notification object return a fresh
        // empty list instead of throwing, which keeps the never-null contract.
        if (statusBarNotifications == null
                || statusBarNotifications.getNotification() == null) {
            return new ArrayList<KMessage>();
        }
        AbstractNotificationMessage observer = null;
        // Failures in choosing a parser are contained here. For example, a null package name makes
        // equalsIgnoreCase in the factory throw a NullPointerException, which is caught and leaves
        // observer null, so the result is an empty list.
        try {
            observer = createMessageForPackage(statusBarNotifications.getPackageName());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (observer == null) {
            return new ArrayList<KMessage>();
        }

        // A runtime exception from one app's parser, or a parser that returns null, also ends in a
        // new empty list. A bad notification from one app therefore never breaks parsing for the
        // others.
        List<KMessage> list = null;
        try {
            list = observer.parse(statusBarNotifications);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (list == null) {
            return new ArrayList<KMessage>();
        } else {
            return list;
        }
    }

    /**
     * A new parser instance is created on every call, so parsers keep no state from one
     * notification to the next. Reflection needs an accessible no-argument constructor. When
     * instantiation fails, the error is printed and null is returned, and parseNotification then
     * returns an empty list.
     */
    private static AbstractNotificationMessage createMessageForPackage(String pkg) {
        Class<? extends AbstractNotificationMessage> messageClass = ObserverFactory
                .getMessageClass(pkg);
        AbstractNotificationMessage notificationMessage = null;
        if (messageClass != null) {
            try {
                notificationMessage = messageClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return notificationMessage;
    }


    /**
     * Message Factory 观察者工厂
     */
    private static final class ObserverFactory {
        /**
         * Maps an exact, case-sensitive package name to its parser class; read-only once the
         * static block finishes.
         */
        private static final Map<String, Class<? extends AbstractNotificationMessage>> packageMessageMap;
        /**
         * Maps a lowercased device brand to an SMS parser class; consulted only for the system
         * messaging package.
         */
        private static final Map<String, Class<? extends AbstractNotificationMessage>> brandSmsMessageMap;
        static {
            //所有的通知消息都存储在这里，来方便管理
            HashMap<String, Class<? extends AbstractNotificationMessage>> messageMap = new HashMap<String, Class<? extends AbstractNotificationMessage>>();
            messageMap.put("com.tencent.mm", WeChatMessage.class);
            messageMap.put("com.whatsapp", WhatsAppMessage.class);
            messageMap.put("com.facebook.orca",
                    FaceBookMessengerMessage.class);
            messageMap.put("jp.naver.line.android", LineMessage.class);
            // Every package in SkypeMessage.SUPPORTED_PACKAGES maps to the same parser class.
            for (final String skypePackage : SkypeMessage.SUPPORTED_PACKAGES) {
                messageMap.put(skypePackage, SkypeMessage.class);
            }
            messageMap.put("com.google.android.talk", HangoutsMessage.class);
            // SimpleMessage is shared by several unrelated apps listed below, so a change to it
            // affects all of them.
            messageMap.put("com.linkedin.android", SimpleMessage.class);
            messageMap.put("com.perm.kate_new_2", KateMobileMessage.class);
            messageMap.put("kik.android", KikMessage.class);
            messageMap.put("com.bbm", BbmMessage.class);
            messageMap.put("com.kakao.talk", KakaoTalkMessage.class);
            messageMap.put("com.igg.android.im", LinkMessage.class);
            messageMap.put("org.telegram.messenger", TelegramMessage.class);
            messageMap.put("com.quoord.tapatalkpro.activity",
                    TapatalkMessage.class);
            messageMap.put("com.imo.android.imoim", ImoMessage.class);
            messageMap.put("io.avocado.android", AvocadoMessage.class);
            messageMap.put("com.icq.mobile.client", KICQMessage.class);
            messageMap.put("com.rebelvox.voxer", VoxerMessage.class);
            messageMap.put("com.nhn.android.band", BandMessage.class);
            messageMap.put("com.azarlive.android", AzarMessage.class);
            messageMap.put("kr.co.tictocplus", TictocMessage.class);
            messageMap.put("com.browan.freeppmobile.android",
                    FreeppMessage.class);
            messageMap.put("ru.mail", AgentMessage.class);
            // Social messages
            messageMap.put("com.path.paperboy", SimpleMessage.class);
            messageMap.put("com.monkeyinferno.bebo", SimpleMessage.class);
            messageMap.put("com.instagram.android", InstagramMessage.class);
            messageMap.put("com.sina.weibo", WeiboMessage.class);
            messageMap.put("com.futurebits.instamessage.free",
                    InstaMessageMessage.class);
            messageMap.put("com.twitter.android", TwitterMessage.class);
            messageMap.put("com.viber.voip", ViberMessage.class);
            messageMap.put("com.gowiper.android", SimpleMessage.class);
            messageMap.put("com.pinterest", PinterestMessage.class);
            messageMap.put("com.textmeinc.textme", SimpleMessage.class);
            messageMap.put("com.minus.android", MeowchatMessage.class);
            messageMap.put("com.beetalk", BeetalkMessage.class);
            messageMap.put("ru.mail.my", MyWorldMessage.class);
            messageMap.put("com.fring", FringMessage.class);
            messageMap.put("com.textra", TextraMessage.class);

            messageMap.put("com.google.android.gm", GmailMessage.class);
            messageMap.put("com.outlook.Z7", OutlookMessage.class);
            messageMap.put("ru.mail.mailapp", MailRuMessage.class);

            messageMap.put("com.facebook.katana", FacebookKatana.class);
            // End social messages

            // Regular messages
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (Build.BRAND != null && "huawei".equals(Build.BRAND.toLowerCase())) {
                    messageMap.put("com.android.contacts", SmsMessage.class);
                }
                messageMap.put("com.lenovo.ideafriend", SmsMessage.class);
                messageMap.put("com.asus.message", AsusSmsMessage.class);
            }
            messageMap.put("com.sonyericsson.conversations", SmsMessage.class);
            messageMap.put("com.htc.sense.mms", HtcSmsMessage.class);
            messageMap.put("com.jb.gosms", GoSmsMessage.class);
            messageMap.put("com.verizon.messaging.vzmsgs", SmsMessage.class);
            // End regular messages

            messageMap.put("com.google.android.apps.messaging", GoogleMessengerMessage.class);

            messageMap.put("com.google.android.youtube", YoutubeMessage.class);
            messageMap.put("com.dietcoacher.sos", MyDietCoachMessage.class);

            // KIMMessage is shared by mail, calendar, clock and store packages, as well as the QQ
            // entries' neighbours below.
            messageMap.put("com.tencent.mobileqq", KQQMessage.class);
            messageMap.put("com.tencent.qqlite", KQQMessage.class);
            messageMap.put("com.android.email", KIMMessage.class);
            messageMap.put("com.google.android.calendar", KIMMessage.class);
            messageMap.put("com.htc.calendar", KIMMessage.class);
            messageMap.put("com.android.calendar", KIMMessage.class);
            messageMap.put("com.android.vending", KIMMessage.class);
            messageMap.put("com.google.android.calendar", KIMMessage.class);
            messageMap.put("com.htc.android.worldclock", KIMMessage.class);
            messageMap.put("com.htc.android.mail", KIMMessage.class);
            messageMap.put("com.htc.sense.mms", KIMMessage.class);

            // The builder map is not kept anywhere else, so wrapping it leaves a table that cannot
            // change after initialization.
            packageMessageMap = Collections.unmodifiableMap(messageMap);

            HashMap<String, Class<? extends AbstractNotificationMessage>> smsMessageMap = new HashMap<String, Class<? extends AbstractNotificationMessage>>();
            // Keys must be lowercase because getMessageClass lowercases the brand before the
            // lookup.
            smsMessageMap.put("samsung", SamsungSmsMessage.class);
            // The Lenovo and TCT entries exist only below Lollipop; on later releases the system
            // messaging package on those brands gets DefaultMessage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                smsMessageMap.put("lenovo", SmsMessage.class);
                smsMessageMap.put("tct", SmsMessage.class);
            }
            smsMessageMap.put("htc", HtcSmsMessage.class);
            smsMessageMap.put("lge", LgeSmsMessage.class);
            smsMessageMap.put("xiaomi", SmsMessage.class);
            smsMessageMap.put("sony", SmsMessage.class);
            smsMessageMap.put("motorola", MotoSmsMessage.class);

            brandSmsMessageMap = Collections.unmodifiableMap(smsMessageMap);
        }

        /**
         * The system messaging package is matched ignoring case and routed by brand alone. A brand
         * of "LGE" becomes "lge" and yields LgeSmsMessage, while an unlisted brand such as
         * "Google" yields DefaultMessage without consulting the package table. Any other package
         * must match a key exactly, so "com.WhatsApp" also yields DefaultMessage. A null package
         * name throws a NullPointerException.
         */
        public static Class<? extends AbstractNotificationMessage> getMessageClass(String pkg) {
            /** 短信不仅仅通过包名判断 还要通过手机型号 */
            if (pkg.equalsIgnoreCase("com.android.mms")) {
                // A null brand skips the brand table and goes straight to the DefaultMessage
                // fallback.
                if (Build.BRAND != null) {
                    String brand = Build.BRAND.toLowerCase();
                    if (brandSmsMessageMap.containsKey(brand)) {
                        return brandSmsMessageMap.get(brand);
                    }
                }
            } else if (packageMessageMap.containsKey(pkg)) {
                return packageMessageMap.get(pkg);
            }
            return DefaultMessage.class;
        }
    }
}
