/*
 * Builds the list of pass key choices shown to the user. Each entry is a PassKeyBean made from an
 * id, a text read from string resources through PGApp's context, and one of the PK_TYPE_* codes.
 */
package com.torronia.screenlocker.data.config;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.PassKeyBean;

import java.util.ArrayList;

public class PassKeyConfig {
    public static final int PK_TYPE_DIY = 0;
    public static final int PK_TYPE_MSG = PK_TYPE_DIY + 1;
    public static final int PK_TYPE_DATE = PK_TYPE_MSG + 1;

    public static final String PK_ID_DIY = "diy";

    /**
     * Each call builds a new list and reads the strings at that moment, so the text follows the
     * current locale. The list holds five message entries with ids "1", "2", "3", "5" and "6",
     * then the DIY entry last, with id PK_ID_DIY. PK_TYPE_DATE is not used by any entry.
     */
    public static ArrayList<PassKeyBean> getPassKeyList() {
        ArrayList<PassKeyBean> list = new ArrayList<>();
        list.add(new PassKeyBean("1", getString(R.string.pk_msg_cn), PK_TYPE_MSG));
        list.add(new PassKeyBean("2", getString(R.string.pk_msg_fk), PK_TYPE_MSG));
        list.add(new PassKeyBean("3", getString(R.string.pk_msg_ft), PK_TYPE_MSG));
        list.add(new PassKeyBean("5", getString(R.string.pk_msg_pet), PK_TYPE_MSG));
        list.add(new PassKeyBean("6", getString(R.string.pk_msg_car), PK_TYPE_MSG));
        list.add(new PassKeyBean(PK_ID_DIY, getString(R.string.pk_diy), PK_TYPE_DIY));
        return list;
    }

    private static String getString(int resId) {
        return PGApp.getContext().getString(resId);
    }
}
