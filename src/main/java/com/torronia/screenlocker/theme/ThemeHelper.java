/*
 * Wraps three theme requests: a paged list, last-update info and a single theme's detail. Each
 * parses the body with Gson in parseNetworkResponse and hands the result to an optional caller
 * callback with a success flag. A true flag means the request finished without error, even when
 * the parsed object is null or of another type. The file also converts Gson beans into ThemeBean
 * and reads the current theme from LockerConfig.
 */
package com.torronia.screenlocker.theme;

import com.google.gson.Gson;
import com.torronia.screenlocker.api.LockerApi;
import com.torronia.screenlocker.data.bean.LastUpdateBean;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.bean.gson.ThemeContentGsonBean;
import com.torronia.screenlocker.data.bean.gson.ThemeListGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ThemeHelper {

    public interface ThemeListCallback {
        public void onThemeListLoaded(boolean isSuccess, ThemeListGsonBean themeListGsonBean);
    }

    public interface LastUpdateCallback {
        public void onLastUpdateLoaded(boolean isSuccess, LastUpdateBean lastUpdateBean);
    }

    public interface ThemeCallback {
        public void onThemeLoaded(boolean isSuccess, ThemeBean themeBean);
    }

    /**
     * Only theme ids 2 and 3 count as dynamic.
     */
    public static boolean isDynamicTheme() {
        int themeId = getCurrentThemeId();
        return themeId == 2 || themeId == 3;
    }

    public static int getCurrentThemeId() {
        return LockerConfig.getThemeData().getId();
    }

    /**
     * 获取主题列表
     *
     * @param page     第几页
     * @param callback 回调
     */
    public static void fetchThemeList(final int page, final ThemeListCallback callback) {
        LockerApi.getThemeList(page, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                // The body is read and parsed here, and onResponse later receives this parsed
                // object.
                String result = response.body().string();
                ThemeListGsonBean themeListGsonBean = new Gson().fromJson(result, ThemeListGsonBean.class);
                return themeListGsonBean;
            }

            @Override
            public void onError(Call call, Exception e) {
                // Every callback may be null; on error it gets false and a null bean.
                if (callback != null) callback.onThemeListLoaded(false, null);
            }

            @Override
            public void onResponse(Object response) {
                // A result of an unexpected type is reported as success with a null list.
                if (callback != null) callback.onThemeListLoaded(true, toThemeListBean(response));
            }
        });
    }

    /**
     * 获取最后更新信息
     *
     * @param callback 回调
     */
    public static void fetchLastUpdate(final LastUpdateCallback callback) {
        LockerApi.getThemeLastUpdate(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                String result = response.body().string();
                LastUpdateBean lastUpdateBean = new Gson().fromJson(result, LastUpdateBean.class);
                return lastUpdateBean;
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) callback.onLastUpdateLoaded(false, null);
            }

            @Override
            public void onResponse(Object response) {
                if (callback != null) {
                    // This is the same type guard as toThemeListBean, done inline: an unexpected
                    // result still reports success, with a null bean.
                    if (response != null && response instanceof LastUpdateBean)
                        callback.onLastUpdateLoaded(true, (LastUpdateBean) response);
                    else
                        callback.onLastUpdateLoaded(true, null);
                }
            }
        });
    }

    /**
     * 获取主题信息
     */
    public static void fetchThemeDetail(int themeId, final ThemeCallback callback) {
        LockerApi.getThemeInfo(themeId, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                String result = response.body().string();
                ThemeContentGsonBean themeContentGsonBean = new Gson().fromJson(result, ThemeContentGsonBean.class);
                return themeContentGsonBean;
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) callback.onThemeLoaded(false, null);
            }

            @Override
            public void onResponse(Object response) {
                // The parsed detail is converted to a ThemeBean here, so the caller never sees the
                // Gson type.
                if (callback != null) callback.onThemeLoaded(true, toThemeBean(response));
            }
        });
    }


    /**
     * 确保是 ThemeListGsonBean 类的Response对象转换成 ThemeListGsonBean
     */
    private static ThemeListGsonBean toThemeListBean(Object response) {
        ThemeListGsonBean themeListGsonBean = null;

        // instanceof is already false for null, so a null response returns null.
        if (response != null && response instanceof ThemeListGsonBean) {
            themeListGsonBean = (ThemeListGsonBean) response;
        }

        return themeListGsonBean;
    }

    /**
     * 确保是 ThemeContentGsonBean 类的Response对象转换成 ThemeBean
     */
    private static ThemeBean toThemeBean(Object response) {

        if (response != null && response instanceof ThemeContentGsonBean) {
            return convertTheme((ThemeContentGsonBean) response);
        }

        return null;
    }


    /**
     * 把主题列表Gson转成ThemeBean列表
     */
    public static List<ThemeBean> convertThemeList(ThemeListGsonBean themeListGsonBean) {
        // Null input or null content gives null, not an empty list; empty content gives an empty
        // list.
        if (themeListGsonBean == null || themeListGsonBean.getContent() == null) return null;
        List<ThemeBean> themeBeanList = new ArrayList<>();
        List<ThemeContentGsonBean> themeContentGsonBeanList = themeListGsonBean.getContent();
        for (ThemeContentGsonBean themeContentGsonBean : themeContentGsonBeanList) {
            // A null element becomes a null entry, because convertTheme returns null for it.
            themeBeanList.add(convertTheme(themeContentGsonBean));
        }
        return themeBeanList;
    }

    /***
     *  把Gson转成对象
     */
    public static ThemeBean convertTheme(ThemeContentGsonBean themeGsonBean) {
        if (themeGsonBean == null) return null;
        ThemeBean themeBean = new ThemeBean();
        themeBean.setId(themeGsonBean.getId());
        themeBean.setPath(themeGsonBean.getPath());
        // The Gson name fills the thumb name, while the theme name comes separately from
        // getThemeName.
        themeBean.setThumbName(themeGsonBean.getName());
        themeBean.setThumbPath(themeGsonBean.getThumbPath());
        themeBean.setVersion(themeGsonBean.getVersion());
        themeBean.setType(themeGsonBean.getType());
        themeBean.setHomeRes(themeGsonBean.getHomeRes());
        themeBean.setWallPaperId(themeGsonBean.getWallpaperId());
        themeBean.setLayout(themeGsonBean.getLayout());
        themeBean.setPackageName(themeGsonBean.getPkgName());
        themeBean.setThemeName(themeGsonBean.getThemeName());
        themeBean.setMvRes(themeGsonBean.getMvRes());
        // Both checksums are copied as they are.
        themeBean.setChecksum(themeGsonBean.getChecksum());
        themeBean.setChecksum1(themeGsonBean.getChecksum1());
        return themeBean;
    }
}
