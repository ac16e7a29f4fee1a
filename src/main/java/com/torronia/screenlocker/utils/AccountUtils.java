/*
 * Returns one account name from AccountManager. It prefers the first name that matches the
 * platform email pattern, passes TextHelper.isValidEmail and has a type containing com.google.
 * Failing that, it returns the first account's name if that name passes isValidEmail, and
 * otherwise an empty string, which is also the result when an exception is caught.
 */
package com.torronia.screenlocker.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * 账户工具类
 */
public class AccountUtils {

    /**
     * 获取设备中的Google邮箱登录帐号，没有则取第一个有效的帐号。
     *
     * @return 帐号名，获取不到时返回空字符串
     */
    public static String getGoogleAccountName(Context context) {
        String gmail = "";
        try {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(context).getAccounts();
            if (accounts != null) {
                for (Account account : accounts) {
                    if (emailPattern.matcher(account.name).matches() && account.type.contains("com.google") && TextHelper.isValidEmail(account.name)) {
                        gmail = account.name;
                        return gmail;
                    }
                }
                return accounts.length > 0 && TextHelper.isValidEmail(accounts[0].name) ? accounts[0].name : gmail;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gmail;
    }
}
