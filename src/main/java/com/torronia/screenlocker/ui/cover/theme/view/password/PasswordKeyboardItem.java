/*
 * Plain data holder for one selectable keyboard type, pairing a drawable resource id and an
 * integer type code with a display name and a selected flag; every field is written through its
 * setter with no validation.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

public class PasswordKeyboardItem {
    private int iconResId; //图标

    private int keyboardType ;//键盘类型
    private String typeName;
    private boolean selected; //是否选中

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
