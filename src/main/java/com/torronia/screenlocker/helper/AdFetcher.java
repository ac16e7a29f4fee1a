package com.torronia.screenlocker.helper;

import com.google.gson.Gson;
import com.torronia.screenlocker.api.LockerApi;
import com.torronia.screenlocker.data.bean.AdGsonBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取自家广告信息
 */

public class AdFetcher {

    /**
     * Fetches the house ad (locker/adsinfo) and merges it into the stored one; see
     * AdGsonBean.update for what a new refno resets.
     */
    public static void fetchAds() {
        LockerApi.getAdsInfo(new Callback<AdGsonBean>() {

            @Override
            public AdGsonBean parseNetworkResponse(Response response) throws IOException {
                return new Gson().fromJson(response.body().string(), AdGsonBean.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(AdGsonBean response) {
                AdGsonBean.restore().update(response);
            }
        });
    }
}
