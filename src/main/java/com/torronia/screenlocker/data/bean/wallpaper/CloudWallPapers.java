package com.torronia.screenlocker.data.bean.wallpaper;

import java.util.List;

/**
 * One page of the wallpaper server's wallpaper list, read by Gson; the keys are the field names.
 * wpList is null when the reply has none.
 */
public class CloudWallPapers {
    private int totalPages;
    private List<WpListBean> wpList;

    public int getTotalPages() {
        return totalPages;
    }

    public List<WpListBean> getWpList() {
        return wpList;
    }

    /**
     * One wallpaper: the picture is path + name and its thumbnail thumbPath + name.
     */
    public static class WpListBean {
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
}
