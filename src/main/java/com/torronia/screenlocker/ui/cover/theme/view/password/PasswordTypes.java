/*
 * Static helpers for password keyboard types. They build lists of selectable keyboard entries,
 * test type codes and the configured keyboard type, and check an entered password against a stored
 * one. The type codes set here are 0 (none), 1 (number), 2 (pattern), and 3 and 4 (mixed square
 * and diamond); isPgKeyboardType also accepts 8.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.text.TextUtils;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.PasswordHasher;

import java.util.ArrayList;
import java.util.List;

public class PasswordTypes {
    /**
     * Returns a new list on each call, with type codes 4, 3, 1, 2 in that order, all unselected;
     * these are the same entries that getBasePasswordTypes builds.
     */
    public static List<PasswordKeyboardItem> getPasswordTypes(){
        List<PasswordKeyboardItem>list=new ArrayList<>();
        PasswordKeyboardItem diamond=new PasswordKeyboardItem();
        diamond.setSelected(false);
        diamond.setIconResId(R.drawable.ic_diamond_keypad);
        diamond.setKeyboardType(4);
        diamond.setTypeName("PG_MIXED_DIAMAND_PASSWORD");
        list.add(diamond);

        PasswordKeyboardItem square=new PasswordKeyboardItem();
        square.setSelected(false);
        square.setIconResId(R.drawable.ic_square_keypad);
        square.setKeyboardType(3);
        square.setTypeName("PG_MIXED_SQUARE_PASSWORD");
        list.add(square);

        PasswordKeyboardItem number=new PasswordKeyboardItem();
        number.setSelected(false);
        number.setIconResId(R.drawable.ic_number_keypad);
        number.setKeyboardType(1);
        number.setTypeName("NUMBER_PASSWORD");
        list.add(number);

        PasswordKeyboardItem pattern=new PasswordKeyboardItem();
        pattern.setSelected(false);
        pattern.setIconResId(R.drawable.ic_pattern_keypad);
        pattern.setKeyboardType(2);
        pattern.setTypeName("PATTERN_PASSWORD");
        list.add(pattern);
        return list;
    }

    /**
     * Appends a type 0 entry after the four base entries; it gets no icon, so its iconResId stays
     * 0.
     */
    public static List<PasswordKeyboardItem> getPasswordTypesWithNone(){
        List<PasswordKeyboardItem> list=new ArrayList<>();
        list.addAll(getBasePasswordTypes());
        PasswordKeyboardItem none=new PasswordKeyboardItem();
        none.setSelected(false);
        none.setKeyboardType(0);
        none.setTypeName("NONE_PASSWORD");
        list.add(none);
        return list;
    }

    public static List<PasswordKeyboardItem> getBasePasswordTypes(){
        List<PasswordKeyboardItem>list=new ArrayList<>();
        PasswordKeyboardItem diamond=new PasswordKeyboardItem();
        diamond.setSelected(false);
        diamond.setIconResId(R.drawable.ic_diamond_keypad);
        diamond.setKeyboardType(4);
        diamond.setTypeName("PG_MIXED_DIAMAND_PASSWORD");
        list.add(diamond);

        PasswordKeyboardItem square=new PasswordKeyboardItem();
        square.setSelected(false);
        square.setIconResId(R.drawable.ic_square_keypad);
        square.setKeyboardType(3);
        square.setTypeName("PG_MIXED_SQUARE_PASSWORD");
        list.add(square);

        PasswordKeyboardItem number=new PasswordKeyboardItem();
        number.setSelected(false);
        number.setIconResId(R.drawable.ic_number_keypad);
        number.setKeyboardType(1);
        number.setTypeName("NUMBER_PASSWORD");
        list.add(number);

        PasswordKeyboardItem pattern=new PasswordKeyboardItem();
        pattern.setSelected(false);
        pattern.setIconResId(R.drawable.ic_pattern_keypad);
        pattern.setKeyboardType(2);
        pattern.setTypeName("PATTERN_PASSWORD");
        list.add(pattern);
        return list;
    }

    /**
     * First compares the two values ignoring case. If that fails and the stored value is longer
     * than nine characters, the entered value goes through PasswordHasher.getStringMd5 and is
     * compared again. A match on that second try stores rawEnteredPassword through LockerConfig
     * when it is non-empty. An empty entered or stored value never matches.
     */
    public static boolean verifyAndStorePassword(String storedPassword, String enteredPassword, String rawEnteredPassword) {
        boolean isMatch = isSameIgnoreCase(enteredPassword, storedPassword);

        if (!isMatch && isLongPassword(storedPassword)) {
            enteredPassword = normalizePassword(enteredPassword);
            isMatch = isSameIgnoreCase(enteredPassword, storedPassword);
            if (isMatch && !TextUtils.isEmpty(rawEnteredPassword)) {
                LockerConfig.setPassword(rawEnteredPassword);
            }
        }

        return isMatch;
    }

    /**
     * More than nine characters: a 10-character value is long, a 9-character one is not.
     */
    public static boolean isLongPassword(String password) {
        return !TextUtils.isEmpty(password) && password.length() > 9;
    }

    /**
     * Accepts 3, 4 and 8, while isMixedKeyboard checks only 3 and 4.
     */
    public static boolean isPgKeyboardType(int Type){
        if (Type == 4 || Type == 3 || Type == 8) {
            return true;
        }

         return false;
    }

    private static boolean isSameIgnoreCase(String str1, String str2) {
        return !TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && str1.toLowerCase().equals(str2.toLowerCase());
    }

    private static String normalizePassword(String password) {
        return PasswordHasher.getStringMd5(password);
    }

    public static boolean isNumberKeyboard() {
        return isKeyboardType(1);
    }

    public static boolean isMixedKeyboard() {
        return isKeyboardType(3) || isKeyboardType(4);
    }

    /**
     * Reads LockerConfig on every call, so results follow the current setting.
     */
    private static boolean isKeyboardType(int type) {
        int passwordType = LockerConfig.getPasswordKeyboard();
        return passwordType == type;
    }
}
