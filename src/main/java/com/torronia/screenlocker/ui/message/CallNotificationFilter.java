/*
 * Supplies fixed lookup sets of package names and notification texts for recognising call-related
 * notifications. Each method builds a new HashSet on every call and wraps it as unmodifiable, so
 * callers cannot change shared data, and repeated calls allocate again. NotificationListenerClient
 * loads getDialerPackageNames as its allow-list, which lets those packages pass its filter
 * regardless of per-app settings. Matching is exact string equality through Set.contains.
 */
package com.torronia.screenlocker.ui.message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * All members are static and the class keeps no state; each method's result depends only on the
 * literals it adds.
 */
public class CallNotificationFilter {

    /**
     * Eleven package names of dialer, telecom and in-call screen apps; the entries are the same as
     * in getDialerPackageNames, so a change to one list is not reflected in the other.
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
        // The unmodifiable wrapper makes add or remove on the returned set throw
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(dialerPackages);
    }

    /**
     * Five package names of contacts and messaging apps, built and wrapped the same way as the
     * dialer set.
     */
    public static Set<String> getContactsPackages() {
        Set<String> phonebookPackages = new HashSet<>();
        phonebookPackages.add("com.sonyericsson.conversations");
        phonebookPackages.add("com.android.contacts");
        phonebookPackages.add("com.lenovo.ideafriend");
        phonebookPackages.add("com.verizon.messaging.vzmsgs");
        phonebookPackages.add("com.asus.message");
        return Collections.unmodifiableSet(phonebookPackages);
    }

    /**
     * Notification texts that mark an incoming or ongoing call, in several languages.
     */
    public static Set<String> getIncomingCallTexts() {
        // Set.contains compares exact strings, so many phrases appear twice, once capitalised and
        // once in lower case; a text that differs in any other case, spacing or punctuation will
        // not match.
        Set<String> callTexts = new HashSet<>();
        callTexts.add("");
        callTexts.add("incoming call");
        callTexts.add("ongoing call");
        // Non-Latin entries are written as Java unicode escapes; they compile to the same strings
        // as the literal characters and compare the same way.
        callTexts.add("\u901a\u8bdd\u4e2d");
        callTexts.add("\u6765\u7535\u4e2d");
        callTexts.add("\u6765\u7535");
        callTexts.add("\u5f53\u524d\u901a\u8bdd");
        callTexts.add("\u4f86\u96fb");
        callTexts.add("\u901a\u8a71\u4e2d");
        callTexts.add("\u901a\u8a71\u7740\u4fe1");
        callTexts.add("\uc218\uc2e0 \uc804\ud654");
        callTexts.add("\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0439 \u0432\u044b\u0437\u043e\u0432");
        callTexts.add("\u0432\u0445\u043e\u0434\u044f\u0449\u0438\u0439 \u0432\u044b\u0437\u043e\u0432");
        callTexts.add("\u0410\u043a\u0442\u0438\u0432\u043d\u044b\u0439 \u0432\u044b\u0437\u043e\u0432");
        callTexts.add("\u0430\u043a\u0442\u0438\u0432\u043d\u044b\u0439 \u0432\u044b\u0437\u043e\u0432");
        callTexts.add("\u0395\u03b9\u03c3\u03b5\u03c1\u03c7\u03cc\u03bc\u03b5\u03bd\u03b7 \u03ba\u03bb\u03ae\u03c3\u03b7");
        callTexts.add("\u03b5\u03b9\u03c3\u03b5\u03c1\u03c7\u03cc\u03bc\u03b5\u03bd\u03b7 \u03ba\u03bb\u03ae\u03c3\u03b7");
        callTexts.add("\u039a\u03bb\u03ae\u03c3\u03b7 \u03c3\u03b5 \u03b5\u03be\u03ad\u03bb\u03b9\u03be\u03b7");
        callTexts.add("\u03ba\u03bb\u03ae\u03c3\u03b7 \u03c3\u03b5 \u03b5\u03be\u03ad\u03bb\u03b9\u03be\u03b7");
        callTexts.add("\u0645\u0643\u0627\u0644\u0645\u0629 \u0648\u0627\u0631\u062f\u0629");
        callTexts.add("\u0645\u0643\u0627\u0644\u0645\u0629 \u062c\u0627\u0631\u064a\u0629");
        callTexts.add("Eingehender Anruf");
        callTexts.add("eingehender anruf");
        callTexts.add("Rufaufbau");
        callTexts.add("rufaufbau");
        callTexts.add("Appel entrant");
        callTexts.add("appel entrant");
        callTexts.add("Appel en cours");
        callTexts.add("appel en cours");
        callTexts.add("Llamada entrante");
        callTexts.add("llamada entrante");
        callTexts.add("Llamada en curso");
        callTexts.add("llamada en curso");
        callTexts.add("Chamada em andamento");
        callTexts.add("chamada em andamento");
        callTexts.add("Recebendo chamada");
        callTexts.add("recebendo chamada");
        callTexts.add("Chiamata ricevuta");
        callTexts.add("chiamata ricevuta");
        callTexts.add("Inkomende oproep");
        callTexts.add("inkomende oproep");
        callTexts.add("Gesprek bezig");
        callTexts.add("gesprek bezig");
        // Escapes inside otherwise Latin text mark accented letters; the stored string must match
        // the notification text character for character, including these accents.
        callTexts.add("Cu\u1ed9c g\u1ecdi \u0111\u1ebfn");
        callTexts.add("cu\u1ed9c g\u1ecdi \u0111\u1ebfn");
        callTexts.add("Cu\u1ed9c \u0111ang g\u1ecdi");
        callTexts.add("cu\u1ed9c \u0111ang g\u1ecdi");
        callTexts.add("Cu\u1ed9c g\u1ecdi hi\u1ec7n th\u1eddi");
        callTexts.add("cu\u1ed9c g\u1ecdi hi\u1ec7n th\u1eddi");
        callTexts.add("\u0e2a\u0e32\u0e22\u0e42\u0e17\u0e23\u0e40\u0e02\u0e49\u0e32");
        callTexts.add("\u0e2a\u0e32\u0e22\u0e40\u0e23\u0e35\u0e22\u0e01\u0e40\u0e02\u0e49\u0e32");
        callTexts.add("Po\u0142\u0105czenie przychodz\u0105ce");
        callTexts.add("po\u0142\u0105czenie przychodz\u0105ce");
        callTexts.add("Trwa po\u0142\u0105czenie");
        callTexts.add("trwa po\u0142\u0105czenie");
        callTexts.add("Devam eden \u00e7a\u011fr\u0131");
        callTexts.add("devam eden \u00e7a\u011fr\u0131");
        callTexts.add("Gelen \u00e7a\u011fr\u0131");
        callTexts.add("gelen \u00e7a\u011fr\u0131");
        callTexts.add("Bej\u00f6v\u0151 h\u00edv\u00e1s");
        callTexts.add("bej\u00f6v\u0151 h\u00edv\u00e1s");
        callTexts.add("H\u00edv\u00e1s folyamatban");
        callTexts.add("h\u00edv\u00e1s folyamatban");
        callTexts.add("Dolazni poziv");
        callTexts.add("dolazni poziv");
        callTexts.add("Poziv u tijeku");
        callTexts.add("poziv u tijeku");
        callTexts.add("\u0414\u043e\u043b\u0430\u0437\u043d\u0438 \u043f\u043e\u0437\u0438\u0432");
        callTexts.add("\u0434\u043e\u043b\u0430\u0437\u043d\u0438 \u043f\u043e\u0437\u0438\u0432");
        callTexts.add("\u0422\u0440\u0435\u043d\u0443\u0442\u043d\u0438 \u043f\u043e\u0437\u0438\u0432");
        callTexts.add("\u0442\u0440\u0435\u043d\u0443\u0442\u043d\u0438 \u043f\u043e\u0437\u0438\u0432");
        callTexts.add("Apel de intrare");
        callTexts.add("apel de intrare");
        callTexts.add("Apel \u00een desf\u0103\u015furare");
        callTexts.add("apel \u00een desf\u0103\u015furare");
        callTexts.add("P\u0159\u00edchoz\u00ed hovor");
        callTexts.add("p\u0159\u00edchoz\u00ed hovor");
        callTexts.add("Prob\u00edhaj\u00edc\u00ed hovor");
        callTexts.add("prob\u00edhaj\u00edc\u00ed hovor");
        callTexts.add("Prich\u00e1dzaj\u00faci hovor");
        callTexts.add("prich\u00e1dzaj\u00faci hovor");
        callTexts.add("Aktu\u00e1lny hovor");
        callTexts.add("aktu\u00e1lny hovor");
        callTexts.add("Gaunamas skambutis");
        callTexts.add("gaunamas skambutis");
        // The returned view is read-only, so the whole list has to be edited here.
        return Collections.unmodifiableSet(callTexts);
    }

    /**
     * This is the set NotificationListenerClient.shouldNotify loads as its allow-list: adding a
     * package here lets all of its notifications pass without being enabled in the message app
     * settings.
     */
    public static Set<String> getDialerPackageNames() {
        Set<String> providerGroup = new HashSet<>();
        providerGroup.add("com.android.dialer");
        providerGroup.add("com.google.android.dialer");
        providerGroup.add("com.android.server.telecom");
        providerGroup.add("com.android.phone");
        providerGroup.add("com.android.incallui");
        providerGroup.add("com.asus.asusincallui");
        providerGroup.add("com.lge.ltecall");
        providerGroup.add("com.pantech.app.vt");
        providerGroup.add("com.sec.imsphone.ui");
        providerGroup.add("com.sec.imsphone");
        providerGroup.add("com.amazon.uhura");
        return Collections.unmodifiableSet(providerGroup);
    }
}
