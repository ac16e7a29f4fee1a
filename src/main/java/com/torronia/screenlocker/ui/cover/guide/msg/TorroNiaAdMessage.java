/*
 * Builds a guide message for an ad stored as an AdGsonBean. The bean's description becomes the
 * content, and the action for type 2 opens the bean's URL. shouldDisplay applies a chain of checks
 * on the bean, the language, the install age, the hour and the keyboard setting, and marks the
 * bean as shown once every check passes.
 */
package com.torronia.screenlocker.ui.cover.guide.msg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.AdGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.message.parser.IMessageAction;

import java.util.Calendar;

public class TorroNiaAdMessage extends GuideMessage {

    /**
     * All fields are filled here, so the content reflects the bean stored when the message is
     * built, not any later change.
     */
    public TorroNiaAdMessage() {
        setTitle(PGApp.getContext().getString(R.string.app_name));//title
        setContent(buildContent());//content
        setPackageName(PGApp.getContext().getPackageName());//pkg
        setTime(System.currentTimeMillis());
        setType(1);//type
        setMessageAction(new IMessageAction() {
            @Override
            public int getActionResId(int type) {
                PGApp.getContext();
                // Type 2 opens the ad URL and type 4 does nothing; every type, handled or not,
                // returns 0.
                switch (type) {
                    case 4:
                        break;
                    case 2:
                        openAdUrl();

                        break;
                }
                return 0;
            }
        });

    }

    /**
     * Falls back to the string resource when no bean is stored or its description is empty.
     */
    private String buildContent() {
        String content = PGApp.getContext().getString(R.string.torronia_ad_content);
        AdGsonBean bean = AdGsonBean.restore();
        if (bean != null && !TextUtils.isEmpty(bean.getDesc())) {
            content = bean.getDesc();
        }
        return content;
    }

    private void openAdUrl() {
        AdGsonBean bean = AdGsonBean.restore();
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl()));
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        GCommons.startActivitySafely(PGApp.getContext(), intent);
    }

    @Override
    public boolean shouldDisplay() {
        Context context = PGApp.getContext();
        AdGsonBean bean = AdGsonBean.restore();
        if (bean == null || bean.hasShowed()) {
            return false;
        } else if (!bean.needShowAd()) {
            return false;
        } else if (!LanguageManager.isEnglish(context)) {
            return false;
        }

        /**
         * Only after Pin Genie has been installed for at least 48 hours.
         */
        if (System.currentTimeMillis() - LockerConfig.getInstallTime() < 172800000L) {
            // 172800000 ms is 48 × 3600000 ms; an install 47 hours ago gives 169200000, which is
            // below the limit, so this returns false.
            return false;
        }

        /**
         * Only from 9pm on.
         */
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so only hours 21, 22 and 23 pass; at 20:59 the hour is 20
        // and this returns false.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 21) {
            return false;
        }

        // Only for password keyboard types above 2.
        if (LockerConfig.getPasswordKeyboard() <= 2) {
            return false;
        }

        // This runs only when every check passes, so a call that returns true also changes the
        // bean.
        bean.setHasShowed(true);
        return true;
    }
}
