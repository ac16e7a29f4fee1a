/*
 * Chooses and runs a notification parser for a StatusBarNotification, based on the package that
 * posted it. parseNotification asks the nested ParserRegistry for a parser class, creates an
 * instance through findParser and runs it, and turns each failure along the way into an empty
 * list. ParserRegistry builds two read-only tables once, on first use. One maps package names to
 * parser classes; the other maps lowercase device brands to parser classes and is consulted only
 * for the stock messaging package. A static Context and a filter that admits nothing are also kept
 * here for other code to read.
 */
package com.torronia.screenlocker.ui.message.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.torronia.screenlocker.ui.message.parsers.AzarParser;
import com.torronia.screenlocker.ui.message.parsers.BandParser;
import com.torronia.screenlocker.ui.message.parsers.BaseNotificationParser;
import com.torronia.screenlocker.ui.message.parsers.BbmParser;
import com.torronia.screenlocker.ui.message.parsers.BeetalkParser;
import com.torronia.screenlocker.ui.message.parsers.AtMentionParser;
import com.torronia.screenlocker.ui.message.parsers.WhatsAppParser;
import com.torronia.screenlocker.ui.message.parsers.YouTubeParser;
import com.torronia.screenlocker.ui.message.parsers.LineListParser;
import com.torronia.screenlocker.ui.message.parsers.TripleFieldParser;
import com.torronia.screenlocker.ui.message.parsers.KateMobileMessage;
import com.torronia.screenlocker.ui.message.parsers.ChatLinesMessage;
import com.torronia.screenlocker.ui.message.parsers.LineMessage;
import com.torronia.screenlocker.ui.message.parsers.PaymentLinkMessage;
import com.torronia.screenlocker.ui.message.parsers.MailRuMessage;
import com.torronia.screenlocker.ui.message.parsers.MeowChatMessage;
import com.torronia.screenlocker.ui.message.parsers.DietCoachMessage;
import com.torronia.screenlocker.ui.message.parsers.MyWorldMessage;
import com.torronia.screenlocker.ui.message.parsers.OutlookMessage;
import com.torronia.screenlocker.ui.message.parsers.PinterestMessage;
import com.torronia.screenlocker.ui.message.parsers.DefaultMessage;
import com.torronia.screenlocker.ui.message.parsers.SkypeMessage;
import com.torronia.screenlocker.ui.message.parsers.TapatalkMessage;
import com.torronia.screenlocker.ui.message.parsers.TelegramMessage;
import com.torronia.screenlocker.ui.message.parsers.TimestampMessage;
import com.torronia.screenlocker.ui.message.parsers.TicTocMessage;
import com.torronia.screenlocker.ui.message.parsers.MentionMessage;
import com.torronia.screenlocker.ui.message.parsers.ViberMessage;
import com.torronia.screenlocker.ui.message.parsers.VoxerMessage;
import com.torronia.screenlocker.ui.message.parsers.GenericMessage;
import com.torronia.screenlocker.ui.message.parsers.GenericMessengerParser;
import com.torronia.screenlocker.ui.message.parsers.InlineReplyParser;
import com.torronia.screenlocker.ui.message.parsers.InstaMessageParser;
import com.torronia.screenlocker.ui.message.parsers.FallbackParser;
import com.torronia.screenlocker.ui.message.parsers.MessengerParser;
import com.torronia.screenlocker.ui.message.parsers.ParenthesisParser;
import com.torronia.screenlocker.ui.message.parsers.MissedCallParser;
import com.torronia.screenlocker.ui.message.parsers.GmailParser;
import com.torronia.screenlocker.ui.message.parsers.MessagesParser;
import com.torronia.screenlocker.ui.message.parsers.SenderTextParser;
import com.torronia.screenlocker.ui.message.parsers.PlainTextParser;
import com.torronia.screenlocker.ui.message.parsers.MultiLineParser;
import com.torronia.screenlocker.ui.message.parsers.GenericParser;
import com.torronia.screenlocker.ui.message.parsers.ParsedMessage;
import com.torronia.screenlocker.ui.message.parsers.DefaultTextParser;
import com.torronia.screenlocker.ui.message.parsers.CallingStatusParser;
import com.torronia.screenlocker.ui.message.parsers2.SenderPrefixParser;
import com.torronia.screenlocker.ui.message.parsers2.LegacyPrefixParser;
import com.torronia.screenlocker.ui.message.parsers2.DoubleSpaceParser;
import com.torronia.screenlocker.ui.message.parsers2.ColonGroupParser;
import com.torronia.screenlocker.ui.message.parsers2.CountSuffixParser;
import com.torronia.screenlocker.ui.message.parsers2.ContactLookupParser;
import com.torronia.screenlocker.ui.message.parsers2.BrandAwareParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h3>A class that manages the distribution of custom notification parsers.</h3>
 */
public final class NotificationParsers {
  /**
   * Process-wide state that is null until setContext runs; getContext returns whatever was stored
   * last, including null.
   */
  private static Context context = null;
  /**
   * Default filter that allows no package.
   */
  private static NotificationFilter defaultFilter = new NotificationFilter() {
    @Override
    public boolean isPackageAllowed(String packageName) {
      // Rejects every package name, null included, so every check made against this filter fails.
      return false;
    }
  };

  public static Context getContext() {
    return context;
  }

  public static void setContext(Context context) {
    NotificationParsers.context = context;
  }

  public static NotificationFilter getDefaultFilter() {
    return defaultFilter;
  }

  /**
   * Never returns null. A null notification, one without its Notification object, a failed lookup,
   * a parser that throws a RuntimeException and a parser that returns null all end in a new empty
   * list. For example, a null package name makes equalsIgnoreCase in resolveParserClass throw
   * NullPointerException, and the first catch turns that into an empty result. Both catches print
   * the stack trace first.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public static List<ParsedMessage> parseNotification(StatusBarNotification statusBarNotification) {
    List<ParsedMessage> parsedMessages;
    if (statusBarNotification == null || statusBarNotification.getNotification() == null) {
      parsedMessages = new ArrayList<>();
    } else {
      BaseNotificationParser parser;

      try {
        // Lookup can throw, for instance from inside a parser constructor; catching here keeps
        // that failure from reaching the caller.
        parser = findParser(statusBarNotification.getPackageName());
      } catch (RuntimeException e) {
        e.printStackTrace();
        parser = null;
      }

      if (parser == null) {
        parsedMessages = new ArrayList<>();
      } else {
        try {
          // Only RuntimeException is caught, so an Error raised inside a parser still propagates.
          parsedMessages = parser.parseNotification(statusBarNotification);
        } catch (RuntimeException e) {
          e.printStackTrace();
          parsedMessages = null;
        }
        // Covers both a parser that returns null and the catch above, so callers can iterate the
        // result without a null check.
        if (parsedMessages == null) {
          parsedMessages = new ArrayList<>();
        }
      }
    }
    return parsedMessages;
  }

  /**
   * Instantiates the parser registered for the given package, or returns null if that fails.
   */
  private static BaseNotificationParser findParser(String packageName) {
    // resolveParserClass falls back to GenericMessengerParser and the tables hold no null values,
    // so for a non-null package this is never null. A fresh parser is created on each call and
    // nothing is cached.
    final Class<? extends BaseNotificationParser> parserCls = ParserRegistry.resolveParserClass(packageName);
    BaseNotificationParser parser = null;
    if (parserCls != null) {
      try {
        // Class.newInstance needs an accessible no-argument constructor. The two checked failures
        // below leave parser null, while an unchecked exception thrown by the constructor
        // propagates to the catch in parseNotification.
        parser = parserCls.newInstance();
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return parser;
  }

  /**
   * Holder for all the specific Parsers
   */
  private static final class ParserRegistry {
    /**
     * Keys are exact package names; HashMap lookup is case-sensitive, so a package must match a
     * key character for character.
     */
    private static final Map<String, Class<? extends BaseNotificationParser>> packageParsers;
    /**
     * Keys are lowercase Build.BRAND values; this table is read only when the package is the stock
     * messaging app handled in resolveParserClass.
     */
    private static final Map<String, Class<? extends BaseNotificationParser>> brandParsers;

    static {
      // Runs once, when ParserRegistry is first touched, which is the first resolveParserClass
      // call. Entries guarded by SDK_INT or BRAND checks exist only on devices that pass those
      // checks.
      Map<String, Class<? extends BaseNotificationParser>> aMap = new HashMap<>();
      // wechat
      aMap.put("com.tencent.mm", GenericMessage.class);
      aMap.put("com.whatsapp", WhatsAppParser.class);
      aMap.put("com.facebook.orca", InlineReplyParser.class);
      aMap.put("jp.naver.line.android", LineMessage.class);
      // Each package listed in SKYPE_PACKAGES is mapped to the same parser class.
      for (String s : SkypeMessage.SKYPE_PACKAGES) {
        aMap.put(s, SkypeMessage.class);
      }
      // gtalk
      aMap.put("com.google.android.talk", SenderTextParser.class);
      aMap.put("com.linkedin.android", DefaultMessage.class);
      aMap.put("com.perm.kate_new_2", KateMobileMessage.class);
      aMap.put("kik.android", ChatLinesMessage.class);
      aMap.put("com.bbm", BbmParser.class);
      aMap.put("com.kakao.talk", CallingStatusParser.class);
      aMap.put("com.igg.android.im", PaymentLinkMessage.class);
      aMap.put("org.telegram.messenger", TelegramMessage.class);
      aMap.put("com.quoord.tapatalkpro.activity", TapatalkMessage.class);
      aMap.put("com.imo.android.imoim", PlainTextParser.class);
      aMap.put("io.avocado.android", TripleFieldParser.class);
      aMap.put("com.icq.mobile.client", MultiLineParser.class);
      aMap.put("com.rebelvox.voxer", VoxerMessage.class);
      aMap.put("com.nhn.android.band", BandParser.class);
      aMap.put("com.azarlive.android", AzarParser.class);
      aMap.put("kr.co.tictocplus", TicTocMessage.class);
      aMap.put("com.browan.freeppmobile.android", ParenthesisParser.class);
      aMap.put("ru.mail", LineListParser.class);
      aMap.put("com.path.paperboy", DefaultMessage.class);
      aMap.put("com.monkeyinferno.bebo", DefaultMessage.class);
      aMap.put("com.instagram.android", FallbackParser.class);
      aMap.put("com.sina.weibo", AtMentionParser.class);
      aMap.put("com.futurebits.instamessage.free", InstaMessageParser.class);
      aMap.put("com.twitter.android", MentionMessage.class);
      aMap.put("com.viber.voip", ViberMessage.class);
      aMap.put("com.gowiper.android", DefaultMessage.class);
      aMap.put("com.pinterest", PinterestMessage.class);
      aMap.put("com.textmeinc.textme", DefaultMessage.class);
      aMap.put("com.minus.android", MeowChatMessage.class);
      aMap.put("com.beetalk", BeetalkParser.class);
      aMap.put("ru.mail.my", MyWorldMessage.class);
      aMap.put("com.fring", MissedCallParser.class);
      aMap.put("com.textra", TimestampMessage.class);
      aMap.put("com.google.android.gm", GmailParser.class);
      aMap.put("com.outlook.Z7", OutlookMessage.class);
      aMap.put("ru.mail.mailapp", MailRuMessage.class);
      aMap.put("com.facebook.katana", MessengerParser.class);
      // These entries are registered only below API 21; on newer devices these packages find no
      // entry and resolve to GenericMessengerParser.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        // huawei contacts
        if (Build.BRAND != null && "huawei".equals(Build.BRAND.toLowerCase())) {
          // Added only when the lowercased brand matches; on other brands this package stays
          // unmapped. The null check above prevents toLowerCase from being called on null.
          aMap.put("com.android.contacts", BrandAwareParser.class);
        }
        aMap.put("com.lenovo.ideafriend", BrandAwareParser.class);
        aMap.put("com.asus.message", SenderPrefixParser.class);
      }

      aMap.put("com.sonyericsson.conversations", BrandAwareParser.class);
      aMap.put("com.htc.sense.mms", DoubleSpaceParser.class);
      aMap.put("com.jb.gosms", LegacyPrefixParser.class);
      aMap.put("com.verizon.messaging.vzmsgs", BrandAwareParser.class);
      aMap.put("com.google.android.apps.messaging", MessagesParser.class);
      aMap.put("com.google.android.youtube", YouTubeParser.class);
      aMap.put("com.dietcoacher.sos", DietCoachMessage.class);
      aMap.put("com.tencent.mobileqq", DefaultTextParser.class);
      aMap.put("com.tencent.qqlite", DefaultTextParser.class);

      aMap.put("com.android.email", GenericParser.class);
      aMap.put("com.google.android.calendar", GenericParser.class);
      aMap.put("com.htc.calendar", GenericParser.class);
      aMap.put("com.android.calendar", GenericParser.class);
      aMap.put("com.android.vending", GenericParser.class);
      // HashMap.put replaces the value for an existing key, so a repeated key keeps a single entry
      // holding the class given last.
      aMap.put("com.google.android.calendar", GenericParser.class);
      aMap.put("com.htc.android.worldclock", GenericParser.class);
      aMap.put("com.htc.android.mail", GenericParser.class);
      // This replaces the DoubleSpaceParser mapping made above for the same package, so that
      // package resolves to GenericParser.
      aMap.put("com.htc.sense.mms", GenericParser.class);
      // The unmodifiable wrapper reads through to this first HashMap. Reassigning aMap below is
      // what keeps the view from changing afterwards, because no reference to the first map
      // remains except through the wrapper.
      packageParsers = Collections.unmodifiableMap(aMap);

      // parsers for the stock "com.android.mms" app, keyed by device brand
      aMap = new HashMap<>();
      aMap.put("samsung", ContactLookupParser.class);
      // As in the package table, two brand keys exist only below API 21.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        aMap.put("lenovo", BrandAwareParser.class);
        aMap.put("tct", BrandAwareParser.class);
      }
      aMap.put("htc", DoubleSpaceParser.class);
      aMap.put("lge", ColonGroupParser.class);
      aMap.put("xiaomi", BrandAwareParser.class);
      aMap.put("sony", BrandAwareParser.class);
      aMap.put("motorola", CountSuffixParser.class);

      brandParsers = Collections.unmodifiableMap(aMap);
    }

    /**
     * The stock messaging package, matched ignoring letter case, is resolved by brand alone and
     * never reaches packageParsers; any other package is looked up exactly. Every miss, including
     * a null Build.BRAND or a brand with no entry, returns GenericMessengerParser, so this method
     * never returns null. For example, a mixed-case brand string is lowercased to its key, while
     * an unlisted package gets the generic class.
     */
    public static Class<? extends BaseNotificationParser> resolveParserClass(String packageName) {
      if (packageName.equalsIgnoreCase("com.android.mms")) {
        if (Build.BRAND != null) {
          final String brand = Build.BRAND.toLowerCase();
          if (brandParsers.containsKey(brand)) {
            return brandParsers.get(brand);
          }
        }
      } else if (packageParsers.containsKey(packageName)) {
        return packageParsers.get(packageName);
      }
      return GenericMessengerParser.class;
    }
  }
}
