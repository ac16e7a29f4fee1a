/*
 * Static helpers for keyboard-choice lists and password comparison. The list builders create new
 * unselected Password objects on every call. Password checks compare case-insensitively and fall
 * back to a hashed comparison when the saved value is long. The keyboard tests read the keyboard
 * type configured in LockerConfig.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.text.TextUtils;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.Md5Utils;

import java.util.ArrayList;
import java.util.List;

public class PasswordUtils {


    /**
     * Four options in a fixed order: types 4, 3, 1, 2.
     */
    public static List<Password> defaultPasswords(){

        List<Password> passwords = new ArrayList<>();


        Password diamond = new Password();
        diamond.setSelected(false);
        diamond.setIconRes(R.drawable.ic_diamond_keypad);
        diamond.setType(4);
        diamond.setKey("PG_MIXED_DIAMAND_PASSWORD");
        passwords.add(diamond);

        Password square = new Password();
        square.setSelected(false);
        square.setIconRes(R.drawable.ic_square_keypad);
        square.setType(3);
        square.setKey("PG_MIXED_SQUARE_PASSWORD");
        passwords.add(square);

        Password number = new Password();
        number.setSelected(false);
        number.setIconRes(R.drawable.ic_number_keypad);
        number.setType(1);
        number.setKey("NUMBER_PASSWORD");
        passwords.add(number);

        Password pattern = new Password();
        pattern.setSelected(false);
        pattern.setIconRes(R.drawable.ic_pattern_keypad);
        pattern.setType(2);
        pattern.setKey("PATTERN_PASSWORD");
        passwords.add(pattern);

        return passwords;
    }


    /**
     * The base four options plus a type 0 entry that sets no icon, so its iconRes stays 0.
     */
    public static List<Password> passwordsWithNone(){
        List<Password> resources = new ArrayList<>();
        resources.addAll(basePasswords());

        Password none = new Password();
        none.setSelected(false);
        none.setType(0);
        none.setKey("NONE_PASSWORD");
        resources.add(none);

        return  resources;
    }



    public static List<Password> basePasswords(){
        List<Password> resources = new ArrayList<>();
        Password pgdiamond = new Password();
        pgdiamond.setSelected(false);
        pgdiamond.setIconRes(R.drawable.ic_diamond_keypad);
        pgdiamond.setType(4);
        pgdiamond.setKey("PG_MIXED_DIAMAND_PASSWORD");
        resources.add(pgdiamond);

        Password pg = new Password();
        pg.setSelected(false);
        pg.setIconRes(R.drawable.ic_square_keypad);
        pg.setType(3);
        pg.setKey("PG_MIXED_SQUARE_PASSWORD");
        resources.add(pg);

        Password pin = new Password();
        pin.setSelected(false);
        pin.setIconRes(R.drawable.ic_number_keypad);
        pin.setType(1);
        pin.setKey("NUMBER_PASSWORD");
        resources.add(pin);

        Password pattern = new Password();
        pattern.setSelected(false);
        pattern.setIconRes(R.drawable.ic_pattern_keypad);
        pattern.setType(2);
        pattern.setKey("PATTERN_PASSWORD");
        resources.add(pattern);
        return resources;
    }






    /**
     * 真。密码验证
     */
    public static boolean verifyPassword(String savedPassword,String enteredPassword,String longPassword) {
        // First compares the entry as given. Only if that fails and the saved value is long is the
        // entry hashed with Md5Utils and compared again. A hashed match with a non-empty
        // longPassword replaces the saved password with it. An empty entry or saved value never
        // matches, so '' against '' is false.
        boolean isRight;
        isRight = equalsIgnoreCase(enteredPassword, savedPassword);
        if (!isRight) {
            if (isLongPassword(savedPassword)) {
                enteredPassword = md5(enteredPassword);
                isRight = equalsIgnoreCase(enteredPassword, savedPassword);
                if (isRight) {
                    if (!TextUtils.isEmpty(longPassword)) {
                        LockerConfig.setPassword(longPassword);
                    }
                }
            }
        }
        return isRight;
    }


    /**
     * 判断一个密码是否是长密码[md5加密的]
     */
    public static boolean isLongPassword(String password) {
        // More than nine characters counts as long, e.g. ten characters is long and nine is not;
        // null or empty is never long.
        return !TextUtils.isEmpty(password) && password.length() > 9;
    }


    private static boolean equalsIgnoreCase(String str1, String str2) {
        // An empty or null value on either side gives false before any lowercasing.
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        }
        return str1.toLowerCase().equals(str2.toLowerCase());
    }

    private static String md5(String password) {
        return Md5Utils.hashString(password);
    }


    public static boolean isNumberKeyboard() {
        return isKeyboard(1);
    }

    public static boolean isMixedKeyboard() {
        return isKeyboard(3) ||
                isKeyboard(4);
    }

    private static boolean isKeyboard(int keyboardType) {
        return LockerConfig.getPasswordKeyboard() == keyboardType;
    }




    /**
     * Type 8 counts as mixed here, unlike isMixedKeyboard, which accepts only 3 and 4.
     */
    public static boolean isMixedType(int type){
        return type == 4 ||
                type == 3 || type == 8;
    }


}
