package com.torronia.screenlocker.data.bean;

/**
 * One wallpaper of a "wpList" the wallpaper server sends; the keys are the field names. The
 * picture is path + name and its thumbnail thumbPath + name.
 */
public class WallpaperInfoGsonBean {
    private long id;
    private String name;
    private String path;
    private String thumbPath;
    private int likeCnt;
    private int viewCnt;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public int getViewCnt() {
        return viewCnt;
    }
}
