package com.torronia.screenlocker.data.bean;

import java.util.List;

/**
 * One page of wallpapers from the wallpaper server; the keys are the field names. curPage is the
 * page this reply holds; wpList is null when the reply has none.
 */
public class WallpaperGsonBean {
    private int curPage;
    private int totalPages;
    private List<WallpaperInfoGsonBean> wpList;

    public int getCurPage() {
        return curPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<WallpaperInfoGsonBean> getWpList() {
        return wpList;
    }
}
