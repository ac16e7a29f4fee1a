/*
 * Describes one theme: resource names, paths, checksums, version, type and layout, plus derived
 * wallpaper locations. The three wallpaper getters join a base path and a file name and return ""
 * when a needed part is empty. Identity rests on id alone, so hash-based collections treat two
 * beans with the same id as one theme.
 */
package com.torronia.screenlocker.data.bean;

import android.text.TextUtils;

import com.torronia.screenlocker.data.config.Global;

import java.io.Serializable;

public class ThemeBean implements Serializable {
    private String homeRes;
    private String mvRes;
    private String bgPath;
    private String path;
    private String thumbPath;
    private String thumbName;
    private String themeName;
    private String packageName;
    private String checksum;
    private String checksum1;
    private int version;
    private int type;
    private boolean isLocal;
    private int id;
    private int layout;
    private long wallPaperId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getHomeWallPaper() {
        // No separator is added: path "/themes/a/" and homeRes "bg.jpg" give "/themes/a/bg.jpg",
        // so path must end with one.
        return TextUtils.isEmpty(path) || TextUtils.isEmpty(homeRes) ? "" : path + homeRes;
    }

    public String getThumbWallPaper() {
        if (TextUtils.isEmpty(bgPath))
            bgPath = Global.server("http://image.cdn.example") + "/thumb/";
        // With the default base, thumbName "x.png" yields that base + "/thumb/x.png"; an empty
        // thumbName gives "".
        return TextUtils.isEmpty(thumbName) ? "" : bgPath + thumbName;
    }

    public String getBlurWallPaper() {
        // Uses thumbPath as the base, not bgPath, and needs both parts to be non-empty.
        return TextUtils.isEmpty(thumbPath) || TextUtils.isEmpty(thumbName) ? "" : thumbPath + thumbName;
    }

    public String getHomeRes() {
        return homeRes;
    }

    public void setHomeRes(String res) {
        this.homeRes = res;
    }

    public long getWallPaperId() {
        return wallPaperId;
    }

    public void setWallPaperId(long wallPaperId) {
        this.wallPaperId = wallPaperId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getMvRes() {
        return mvRes;
    }

    public void setMvRes(String mvRes) {
        this.mvRes = mvRes;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public String getChecksum1() {
        return checksum1;
    }

    public void setChecksum1(String checksum1) {
        this.checksum1 = checksum1;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing getClass() means a subclass instance never equals a plain ThemeBean with the
        // same id.
        return obj != null && getClass() == obj.getClass() && id == ((ThemeBean) obj).getId();
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of id, e.g. 7 hashes "7". Equal ids give equal strings, so
        // this matches equals().
        return ("" + id).hashCode();
    }
}
