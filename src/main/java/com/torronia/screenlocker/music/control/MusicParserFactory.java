/*
 * Maps a player's package name to the parser whose field order fits that player's notifications,
 * with BaseMusicParser as the fallback.
 */
package com.torronia.screenlocker.music.control;

import android.text.TextUtils;

/**
 * 创建各个包名对应的解析器
 */
public class MusicParserFactory {
    /**
     * The match is exact and case-sensitive; null or any other name gets the default, and each
     * call builds a new parser.
     */
    public static BaseMusicParser forPackage(String packageName) {
        if (TextUtils.equals(packageName, "another.music.player")) {
            return createAnotherPlayerParser();
        }else if (TextUtils.equals(packageName,"com.kodarkooperativet.blackplayerfree")){
            return createBlackPlayerParser();
        }else if (TextUtils.equals(packageName,"ru.stellio.player")){
            return createStellioParser();
        }
        else {
            return createDefault();
        }
    }

    public static BaseMusicParser createDefault() {
        return new BaseMusicParser();
    }

    public static BaseMusicParser createAnotherPlayerParser() {
        return new ExtendedMusicParser();
    }

    public static BaseMusicParser createBlackPlayerParser() {
        return new LegacyMusicParser();
    }

    public static BaseMusicParser createStellioParser(){
        return new RemoteViewMusicParser();
    }
}
