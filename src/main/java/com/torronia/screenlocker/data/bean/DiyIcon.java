package com.torronia.screenlocker.data.bean;

/**
 * An icon of the icon camouflage grid: its label, its drawable resource, and whether it is marked
 * for deletion.
 */
public class DiyIcon {
    private String name;
    private int resIcon;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
