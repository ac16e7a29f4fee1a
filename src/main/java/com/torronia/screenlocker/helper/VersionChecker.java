/*
 * Fetches daily update info from LockerApi at most once per calendar day, stores it through
 * DailyUpdateGsonBean.store and records the day in LockerConfig. A static checking flag keeps a
 * second request from starting while one is in flight; both callbacks clear it.
 */
package com.torronia.screenlocker.helper;

import com.google.gson.Gson;
import com.torronia.screenlocker.api.LockerApi;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 检测版本工具类
 */

public class VersionChecker {
    private static boolean checking;

    /**
     * 检测每日更新
     * 判断版本与设置是否有更新
     */
    public static void checkDailyUpdate() {
        // Only day-of-year is compared, so a stored 45 from an earlier year also matches on day 45
        // and skips the fetch. The day is saved only after success, so a failed fetch is retried
        // on the next call.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (LockerConfig.getLastCheckVersionDate() != today) {
            fetchDailyUpdate(today, null);
            AdFetcher.fetchAds();
        }
    }

    public interface UpdateCallback {
        void onSuccess();

        void onFailure();
    }

    public static void fetchDailyUpdate(final long today, final UpdateCallback callback) {
        if (checking)
            return;
        checking = true;
        LockerApi.getDailyUpdateInfo(new Callback<DailyUpdateGsonBean>() {

            @Override
            public DailyUpdateGsonBean parseNetworkResponse(Response response) throws IOException {
                String json = response.body().string();
                return new Gson().fromJson(json, DailyUpdateGsonBean.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                checking = false;
                if (callback != null)
                    callback.onFailure();
                e.printStackTrace();
            }

            @Override
            public void onResponse(DailyUpdateGsonBean response) {
                checking = false;
                // This is also false when Gson yields null, e.g. for an empty body, which is
                // reported as failure and leaves the stored day unchanged.
                if (response instanceof DailyUpdateGsonBean) {
                    response.store();
                    // 存储本次检测更新日期
                    LockerConfig.setLastCheckVersionDate(today);
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    if (callback != null)
                        callback.onFailure();
                }
            }
        });
    }
}
