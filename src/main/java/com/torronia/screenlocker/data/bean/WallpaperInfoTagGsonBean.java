package com.torronia.screenlocker.data.bean;

import java.util.List;

/**
 * The wallpaper server's details of one wallpaper: its like and view counts and its tags (tl,
 * null when the reply has none); the keys are the field names.
 */
public class WallpaperInfoTagGsonBean {
    private int likeCnt;
    private int viewCnt;
    private List<TagGsonBean> tl;

    public int getLikeCnt() {
        return likeCnt;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public List<TagGsonBean> getTl() {
        return tl;
    }
}
