/*
 * Picks a MusicParser by package name, matching three known player packages exactly and falling
 * back to the base parser.
 */
package com.torronia.screenlocker.operator.music;

import android.text.TextUtils;

public class MusicParserFactory {

    public MusicParserFactory() {
    }

    /**
     * TextUtils.equals treats null as unequal to each listed name, so a null or unknown package
     * gets the default; every call returns a new parser.
     */
    public static MusicParser create(String pkg) {
        if (TextUtils.equals(pkg, "another.music.player")) {
            return createAnother();
        } else if (TextUtils.equals(pkg, "com.kodarkooperativet.blackplayerfree")) {
            return createBlack();
        } else if (TextUtils.equals(pkg, "ru.stellio.player")) {
            return createStellio();
        }
        return createDefault();
    }


    public static MusicParser createDefault() {
        return new MusicParser();
    }

    public static MusicParser createAnother() {
        return new AnotherMusicParser();
    }

    public static MusicParser createBlack() {
        return new BlackMusicParser();
    }

    public static MusicParser createStellio() {
        return new StellioMusicParser();
    }

}
