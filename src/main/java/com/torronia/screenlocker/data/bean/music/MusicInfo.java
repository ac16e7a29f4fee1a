package com.torronia.screenlocker.data.bean.music;

import android.graphics.Bitmap;

/**
 * What a music player's notification shows: the song's name, artist and album, its cover and the
 * player's package. Any of them may be null when the notification lacks it.
 */
public class MusicInfo {
    private String pkgName;
    private String name;
    private String artist;
    private String album;
    private Bitmap songBitmap;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Bitmap getSongBitmap() {
        return songBitmap;
    }

    public void setSongBitmap(Bitmap songBitmap) {
        this.songBitmap = songBitmap;
    }

    /**
     * One line for the log: package, name, artist, album and whether there is a cover.
     */
    public String string() {
        return "MusicInfo{pkgName='" + pkgName + "', name='" + name + "', artist='" + artist
                + "', album='" + album + "', songBitmap=" + (songBitmap != null) + "}";
    }
}
