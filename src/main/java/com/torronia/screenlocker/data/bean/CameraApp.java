/*
 * Describes a camera app found on the device, offered for selection. It pairs the name inherited
 * from AppBean with its ActivityInfo, a selected flag and a type code drawn from the four
 * constants.
 */
package com.torronia.screenlocker.data.bean;

import android.content.pm.ActivityInfo;

/**
 * 从系统中获取的相机App，供选择使用
 */
public class CameraApp extends AppBean {
    /**
     * Values for setType(); type stays 0, equal to SINGLE, until it is set.
     */
    public static final int SINGLE = 0;
    public static final int SINGLE_SECURE = 1;
    public static final int STILL = 2;
    public static final int STILL_SECURE = 3;
    private boolean isSelected;
    private ActivityInfo activityInfo;
    private int type;

    public CameraApp(String name, ActivityInfo activityInfo) {
        this.name = name;
        this.activityInfo = activityInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
