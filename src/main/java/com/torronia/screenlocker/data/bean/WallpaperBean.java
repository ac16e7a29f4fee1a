package com.torronia.screenlocker.data.bean;

import com.torronia.screenlocker.data.bean.ad.IAd;

import java.io.Serializable;

/**
 * A wallpaper in a list, in the wallpapers history table or in the pg_wallpapers cache. tagId is
 * the wallpaper's id (the server's id, or the save time for a picture of the user's own). type
 * tells where it comes from: 0 the "add" tile, 2 a picture from the device, 3 a wallpaper of the
 * wallpaper server (or of a theme), 4 a theme's built-in picture. A bean whose adType is TYPE_AD is
 * an ad slot of a wallpaper list and carries no wallpaper. Serializable, as the wallpaper screens
 * get it as an Intent extra.
 */
public class WallpaperBean implements IAd, Serializable {
    private long id;
    private long tagId;
    private int type;
    private boolean selected;
    private int imgResId;
    private String thumbPath;
    private String imgPath;
    private String name;
    private int likeCnt;
    private int viewCnt;
    private int adType = TYPE_NONE;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(int viewCnt) {
        this.viewCnt = viewCnt;
    }

    /**
     * True unless the wallpaper comes from the wallpaper server (type 3): the lists open the
     * network wallpaper screen only for those.
     */
    public boolean isLocalData() {
        return type != 3;
    }

    @Override
    public boolean isAdData() {
        return adType == TYPE_AD;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public void setAdType(int type) {
        this.adType = type;
    }
}
