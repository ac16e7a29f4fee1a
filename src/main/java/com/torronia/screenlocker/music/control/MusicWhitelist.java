/*
 * Holds the fixed set of player packages that count as music sources, plus two JSON configurations
 * read from app assets with Gson. All three are filled once, in the constructor, when getInstance
 * is first called, and that call needs PGApp's context for the asset reads. MusicController reads
 * the pending-intent configuration by package and matches its next, previous, pause and play
 * intent actions against notification actions.
 */
package com.torronia.screenlocker.music.control;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.music.MusicPendingIntent;
import com.torronia.screenlocker.data.bean.music.MusicStateRes;
import com.torronia.screenlocker.utils.FileUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MusicWhitelist {
    private List<String> supportedPackages = new ArrayList<String>();
    private MusicPendingIntent pendingIntent;
    private MusicStateRes musicStateRes;

    private MusicWhitelist() {
        initSupportedPackages();
        loadStateRes();
        loadPendingIntent();
    }

    private static class InstanceHolder {
        public static MusicWhitelist instance = new MusicWhitelist();
    }

    public static MusicWhitelist getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Exact, case-sensitive linear search, so a name differing only in letter case is not
     * supported.
     */
    public boolean isSupportedPackage(String packageName) {
        return supportedPackages != null && supportedPackages.contains(packageName);
    }

    public MusicPendingIntent getPendingIntent() {
        return pendingIntent;
    }

    private void loadPendingIntent() {
        Type pendingIntentType = new TypeToken<MusicPendingIntent>() {
        }.getType();
        // The contents of asset "mc.json" become the object that getPendingIntent returns, or
        // whatever Gson yields for that content.
        String pendingIntentContent = FileUtils.readAssetToString(PGApp.getContext(), "mc.json");
        pendingIntent = new Gson().fromJson(pendingIntentContent, pendingIntentType);
    }

    private void loadStateRes() {
        Type pendingIntentType = new TypeToken<MusicStateRes>() {
        }.getType();
        String pendingIntentContent = FileUtils.readAssetToString(PGApp.getContext(), "mbi.json");
        musicStateRes = new Gson().fromJson(pendingIntentContent, pendingIntentType);
    }

    /**
     * Clears first, so a repeat call cannot add duplicates. The list holds 28 names, compared
     * exactly as written.
     */
    private void initSupportedPackages() {
        supportedPackages.clear();
        supportedPackages.add("com.spotify.music");
        supportedPackages.add("com.google.android.apps.youtube.music");
        supportedPackages.add("com.zentertain.freemusic");
        supportedPackages.add("com.smule.singandroid");
        supportedPackages.add("com.shazam.android");
        supportedPackages.add("com.tencent.qqmusic");
        supportedPackages.add("com.kugou.android");
        supportedPackages.add("com.netease.cloudmusic");
        supportedPackages.add("com.sonyericsson.music");
        supportedPackages.add("com.sec.android.app.music");
        supportedPackages.add("com.htc.music");
        supportedPackages.add("com.lge.music");
        supportedPackages.add("com.cyanogenmod.eleven");
        supportedPackages.add("com.google.android.music");
        supportedPackages.add("com.oppo.music");
        supportedPackages.add("com.apple.android.music");
        supportedPackages.add("com.miui.player");
        supportedPackages.add("another.music.player");
        supportedPackages.add("media.music.musicplayer.mp3player");
        supportedPackages.add("com.pandora.android");
        supportedPackages.add("tunein.player");
        supportedPackages.add("com.clearchannel.iheartradio.controller");
        supportedPackages.add("com.kodarkooperativet.blackplayerfree");
        supportedPackages.add("deezer.android.app");
        supportedPackages.add("com.soundcloud.android");
        supportedPackages.add("com.maxmpz.audioplayer");
        supportedPackages.add("com.musixmatch.android.lyrify");
        supportedPackages.add("ru.stellio.player");
    }

    /**
     * Same membership test as isSupportedPackage, without the null check on the list.
     */
    public boolean isKnownMusicPackage(String pkg) {
        return supportedPackages.contains(pkg);
    }
}
