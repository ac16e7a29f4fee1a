package com.torronia.screenlocker.data.bean.gson;

/**
 * Gson target for one theme of the theme server; the keys are the field names. path + homeRes is
 * the home picture, thumbPath + name the thumbnail, path + mvRes the live resource of a video
 * theme, whose checksums are checksum and checksum1.
 */
public class ThemeContentGsonBean {
    private int id;
    private String path;
    private String name;
    private String thumbPath;
    private int version;
    private int type;
    private String homeRes;
    private long wallpaperId;
    private int layout;
    private String pkgName;
    private String themeName;
    private String mvRes;
    private String checksum;
    private String checksum1;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String getHomeRes() {
        return homeRes;
    }

    public long getWallpaperId() {
        return wallpaperId;
    }

    public int getLayout() {
        return layout;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getMvRes() {
        return mvRes;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getChecksum1() {
        return checksum1;
    }
}
