package com.torronia.screenlocker.data.bean;

import java.io.Serializable;

/**
 * A wallpaper tag of the "tl" lists that the wallpaper server sends; the keys are the field
 * names. The tag's picture is url + name. Serializable, as WallpaperListActivity gets it as an
 * Intent extra.
 */
public class TagGsonBean implements Serializable {
    private int id;
    private String name;
    private String desc;
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
