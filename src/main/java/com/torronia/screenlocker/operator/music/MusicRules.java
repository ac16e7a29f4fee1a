/*
 * Holds the fixed rules used to recognise and control music players. These are a hard-coded list
 * of package names treated as music apps, and two JSON assets parsed with Gson. The lazily created
 * singleton loads all three in its constructor. MusicPlayer later reads the pending-intent rules
 * to decide which notification actions to cache per package.
 */
package com.torronia.screenlocker.operator.music;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.music.MusicPendingIntent;
import com.torronia.screenlocker.data.bean.music.MusicStateRes;
import com.torronia.screenlocker.utils.FileUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MusicRules {
    /**
     * Package names are compared exactly and are case-sensitive. The list is filled only by
     * initMusicPackages.
     */
    private List<String> musicPackages = new ArrayList<>();
    private MusicStateRes stateRes;
    private MusicPendingIntent pendingIntent;

    /**
     * All loading happens here, once, on first getInstance. Both assets are read using the
     * application context from PGApp.
     */
    private MusicRules(){
        initMusicPackages();
        loadStateRes();
        loadPendingIntents();
    }

    private static class MusicRulesHolder{
        public static MusicRules instance = new MusicRules();
    }

    public static MusicRules getInstance(){
        return MusicRulesHolder.instance;
    }

    /**
     * Returns true only for an exact match against the built-in list. A null or unlisted name
     * gives false.
     */
    public boolean isMusicPackage(String packageName){
        if (musicPackages != null && musicPackages.contains(packageName)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * May be null if the asset yields null content. Gson returns null for null input, and
     * cachePendingIntents then caches nothing.
     */
    public MusicPendingIntent getPendingIntent(){
        return pendingIntent;
    }

    /**
     * Parses the mc.json asset into the per-package action rules that
     * MusicPlayer.cachePendingIntents matches against notification intents.
     */
    private void loadPendingIntents(){
        Type type = new TypeToken<MusicPendingIntent>(){}.getType();
        String assetFileContent = FileUtils.readAssetToString(PGApp.getContext(), "mc.json");
        pendingIntent = new Gson().fromJson(assetFileContent,type);
    }

    private void loadStateRes(){
        Type type = new TypeToken<MusicStateRes>(){}.getType();
        String assetFileContent = FileUtils.readAssetToString(PGApp.getContext(), "mbi.json");
        stateRes = new Gson().fromJson(assetFileContent,type);
    }

    /**
     * Clears the list first so a repeated call does not add duplicate entries.
     */
    private void initMusicPackages(){
        musicPackages.clear();
        musicPackages.add("com.spotify.music");
        musicPackages.add("com.google.android.apps.youtube.music");
        musicPackages.add("com.zentertain.freemusic");
        musicPackages.add("com.smule.singandroid");
        musicPackages.add("com.shazam.android");
        musicPackages.add("com.tencent.qqmusic");
        musicPackages.add("com.kugou.android");
        musicPackages.add("com.netease.cloudmusic");
        musicPackages.add("com.sonyericsson.music");
        musicPackages.add("com.sec.android.app.music");
        musicPackages.add("com.htc.music");
        musicPackages.add("com.lge.music");
        musicPackages.add("com.cyanogenmod.eleven");
        musicPackages.add("com.google.android.music");
        musicPackages.add("com.oppo.music");
        musicPackages.add("com.apple.android.music");
        musicPackages.add("com.miui.player");
        musicPackages.add("another.music.player");
        musicPackages.add("media.music.musicplayer.mp3player");
        musicPackages.add("com.pandora.android");
        musicPackages.add("tunein.player");
        musicPackages.add("com.clearchannel.iheartradio.controller");
        musicPackages.add("com.kodarkooperativet.blackplayerfree");
        musicPackages.add("deezer.android.app");
        musicPackages.add("com.soundcloud.android");
        musicPackages.add("com.maxmpz.audioplayer");
        musicPackages.add("com.musixmatch.android.lyrify");
        musicPackages.add("ru.stellio.player");
    }

    public boolean isListedPackage(String packageName){
        return musicPackages.contains(packageName);
    }
}
