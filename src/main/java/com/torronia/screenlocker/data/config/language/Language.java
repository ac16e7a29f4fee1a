package com.torronia.screenlocker.data.config.language;

import java.util.Locale;

/**
 * A language the user chose for the app.
 */
public class Language {
    private final Locale locale;

    public Language(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
