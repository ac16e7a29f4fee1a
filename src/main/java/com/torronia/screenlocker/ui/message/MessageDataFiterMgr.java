/*
 * Supplies fixed, read-only lookup sets of strings: package names of phone and in-call apps,
 * package names of several messaging apps, and call-status phrases in many languages. Each getter
 * builds a new HashSet on every call and returns it wrapped as unmodifiable, so callers can test
 * membership but cannot add or remove entries. In the code shown,
 * MsgServiceManager.shouldHandleNotification loads getDialerPackagesAlt once and caches it, which
 * lets notifications from these packages past its allow-list. getDialerPackages and
 * getDialerPackagesAlt return sets with identical contents.
 */
package com.torronia.screenlocker.ui.message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MessageDataFiterMgr {
    /**
     * Builds the dialer and in-call package set again on each call; the entries are platform and
     * vendor package names, matched exactly against a notification's package name.
     */
    public static Set<String> getDialerPackages() {
        Set<String> dialerPackages = new HashSet<>();
        dialerPackages.add("com.android.dialer");
        dialerPackages.add("com.google.android.dialer");
        dialerPackages.add("com.android.server.telecom");
        dialerPackages.add("com.android.phone");
        dialerPackages.add("com.android.incallui");
        dialerPackages.add("com.asus.asusincallui");
        dialerPackages.add("com.lge.ltecall");
        dialerPackages.add("com.pantech.app.vt");
        dialerPackages.add("com.sec.imsphone.ui");
        dialerPackages.add("com.sec.imsphone");
        dialerPackages.add("com.amazon.uhura");
        // The unmodifiable view makes add or remove on the returned set throw
        // UnsupportedOperationException, and the backing HashSet is never handed out, so the
        // contents cannot change after return.
        return Collections.unmodifiableSet(dialerPackages);
    }

    /**
     * Package names of messaging and contacts apps; like the other getters, it returns a new
     * read-only set on each call.
     */
    public static Set<String> getMessagePackages() {
        Set<String> messagePackages = new HashSet<>();
        messagePackages.add("com.sonyericsson.conversations");
        messagePackages.add("com.android.contacts");
        messagePackages.add("com.lenovo.ideafriend");
        messagePackages.add("com.verizon.messaging.vzmsgs");
        messagePackages.add("com.asus.message");
        return Collections.unmodifiableSet(messagePackages);
    }

    /**
     * Localized phrases for incoming and ongoing calls, for exact lookups; HashSet.contains
     * compares strings exactly, with no case folding or trimming.
     */
    public static Set<String> getCallStatusTexts() {
        Set<String> callStatusText = new HashSet<>();
        callStatusText.add("");
        callStatusText.add("incoming call");
        callStatusText.add("ongoing call");
        callStatusText.add("通话中");
        callStatusText.add("来电中");
        callStatusText.add("来电");
        callStatusText.add("当前通话");
        callStatusText.add("來電");
        callStatusText.add("通話中");
        callStatusText.add("通話着信");
        callStatusText.add("수신 전화");
        callStatusText.add("Входящий вызов");
        callStatusText.add("входящий вызов");
        callStatusText.add("Активный вызов");
        callStatusText.add("активный вызов");
        callStatusText.add("Εισερχόμενη κλήση");
        callStatusText.add("εισερχόμενη κλήση");
        callStatusText.add("Κλήση σε εξέλιξη");
        callStatusText.add("κλήση σε εξέλιξη");
        callStatusText.add("مكالمة واردة");
        callStatusText.add("مكالمة جارية");
        //以下语言只包括incoming call 和 ongoing call
        callStatusText.add("Eingehender Anruf");
        callStatusText.add("eingehender anruf");
        callStatusText.add("Rufaufbau");
        callStatusText.add("rufaufbau");
        callStatusText.add("Appel entrant");
        callStatusText.add("appel entrant");
        callStatusText.add("Appel en cours");
        callStatusText.add("appel en cours");
        callStatusText.add("Llamada entrante");
        callStatusText.add("llamada entrante");
        callStatusText.add("Llamada en curso");
        callStatusText.add("llamada en curso");
        callStatusText.add("Chamada em andamento");
        callStatusText.add("chamada em andamento");
        callStatusText.add("Recebendo chamada");
        callStatusText.add("recebendo chamada");
        callStatusText.add("Chiamata ricevuta");
        callStatusText.add("chiamata ricevuta");
        callStatusText.add("Inkomende oproep");
        callStatusText.add("inkomende oproep");
        callStatusText.add("Gesprek bezig");
        callStatusText.add("gesprek bezig");
        callStatusText.add("Cuộc gọi đến");
        callStatusText.add("cuộc gọi đến");
        callStatusText.add("Cuộc đang gọi");
        callStatusText.add("cuộc đang gọi");
        callStatusText.add("Cuộc gọi hiện thời");
        callStatusText.add("cuộc gọi hiện thời");
        callStatusText.add("สายโทรเข้า");
        callStatusText.add("สายเรียกเข้า");
        callStatusText.add("Połączenie przychodzące");
        callStatusText.add("połączenie przychodzące");
        callStatusText.add("Trwa połączenie");
        callStatusText.add("trwa połączenie");
        callStatusText.add("Devam eden çağrı");
        callStatusText.add("devam eden çağrı");
        callStatusText.add("Gelen çağrı");
        callStatusText.add("gelen çağrı");
        callStatusText.add("Bejövő hívás");
        callStatusText.add("bejövő hívás");
        callStatusText.add("Hívás folyamatban");
        callStatusText.add("hívás folyamatban");
        callStatusText.add("Dolazni poziv");
        callStatusText.add("dolazni poziv");
        callStatusText.add("Poziv u tijeku");
        callStatusText.add("poziv u tijeku");
        callStatusText.add("Долазни позив");
        callStatusText.add("долазни позив");
        callStatusText.add("Тренутни позив");
        callStatusText.add("тренутни позив");
        callStatusText.add("Apel de intrare");
        callStatusText.add("apel de intrare");
        // Unicode escapes in a Java literal are resolved at compile time, so these entries compare
        // equal to the same text written with literal characters.
        callStatusText.add("Apel \u00een desf\u0103\u015furare");
        callStatusText.add("apel \u00een desf\u0103\u015furare");
        callStatusText.add("Příchozí hovor");
        callStatusText.add("příchozí hovor");
        callStatusText.add("Probíhající hovor");
        callStatusText.add("probíhající hovor");
        callStatusText.add("Prichádzajúci hovor");
        callStatusText.add("prichádzajúci hovor");
        callStatusText.add("Aktuálny hovor");
        callStatusText.add("aktuálny hovor");
        callStatusText.add("Gaunamas skambutis");
        callStatusText.add("gaunamas skambutis");
        // Adding an equal string twice would keep only one copy, since a Set holds each value
        // once.
        return Collections.unmodifiableSet(callStatusText);
    }

    /**
     * 来电/去电的包名
     */
    public static Set<String> getDialerPackagesAlt() {
        // Same package list as getDialerPackages but built separately, so editing one list leaves
        // the other unchanged.
        Set<String> dialerPackages = new HashSet<>();
        dialerPackages.add("com.android.dialer");
        dialerPackages.add("com.google.android.dialer");
        dialerPackages.add("com.android.server.telecom");
        dialerPackages.add("com.android.phone");
        dialerPackages.add("com.android.incallui");
        dialerPackages.add("com.asus.asusincallui");
        dialerPackages.add("com.lge.ltecall");
        dialerPackages.add("com.pantech.app.vt");
        dialerPackages.add("com.sec.imsphone.ui");
        dialerPackages.add("com.sec.imsphone");
        dialerPackages.add("com.amazon.uhura");
        return Collections.unmodifiableSet(dialerPackages);
    }
}
