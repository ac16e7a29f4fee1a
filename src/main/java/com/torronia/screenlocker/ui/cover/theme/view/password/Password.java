/*
 * Holds one keyboard option for a selection list: a numeric type, a drawable icon id, a selected
 * flag and a key string, which is set but has no getter here.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

public class Password {



    private int type;
    private int iconRes;
    private boolean selected;
    private String key;


    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
