/*
 * Wraps the theme REST calls and turns their JSON replies into app beans. Each request method
 * hands PGRestClient an anonymous Callback. That callback reads the response body as a string,
 * parses it with Gson into a gson bean, and reports to the caller's callback with a success flag.
 * A transport error always gives (false, null). A reply that parses to something unexpected still
 * gives success true with a null payload. The theme list reply is passed on unconverted, so
 * callers use convertThemeList to get ThemeBean objects, while the single-theme reply is converted
 * here.
 */
package com.torronia.screenlocker.operator.theme;

import com.google.gson.Gson;
import com.torronia.screenlocker.data.bean.LastUpdateBean;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.bean.gson.ThemeContentGsonBean;
import com.torronia.screenlocker.data.bean.gson.ThemeListGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.network.PGRestClient;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 主题相关接口和操作实现类
 */

public class ThemeManager {

    /**
     * True only when the current theme id is 2 or 3; the id is read from LockerConfig again on
     * every call, not cached.
     */
    public static boolean isSpecialTheme() {
        int id = getCurrentThemeId();
        return id == 2 || id == 3;
    }


    public static int getCurrentThemeId() {
        return LockerConfig.getThemeData().getId();
    }

    /**
     * The page number goes to PGRestClient unchanged; with a null callBack the request still runs
     * but its result is dropped.
     */
    public static void requestThemeList(int page, final ThemeCallBack callBack) {

        PGRestClient.getThemeList(page, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                String json = response.body().string();
                // The body is read once as a string and mapped by Gson; a parse exception thrown
                // here is not caught in this method.
                return new Gson().fromJson(json, ThemeListGsonBean.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callBack != null) {
                    callBack.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Object response) {
                if (callBack != null) {
                    // parseThemeList gives null for anything that is not a ThemeListGsonBean, so
                    // success can be true with a null list and callers must null-check it.
                    callBack.onResult(true, parseThemeList(response));
                }
            }
        });
    }

    public static void requestLastUpdate(final UpdateThemeCallBack callBack) {
        PGRestClient.getThemeLastUpdate(new Callback() {

            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                String json = response.body().string();
                return new Gson().fromJson(json, LastUpdateBean.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callBack != null) {
                    callBack.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Object response) {
                if (callBack != null) {
                    // A reply that is not a LastUpdateBean is reported as success with a null
                    // bean, not through the error path.
                    if (response != null && response instanceof LastUpdateBean) {
                        callBack.onResult(true, (LastUpdateBean) response);
                    } else {
                        callBack.onResult(true, null);
                    }
                }
            }
        });
    }

    public static void requestThemeInfo(int themeId, final ThemeInfoCallBack callBack) {
        PGRestClient.getThemeInfo(themeId, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                String json = response.body().string();
                return new Gson().fromJson(json, ThemeContentGsonBean.class);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callBack != null) {
                    callBack.onResult(false, null);
                }
            }

            @Override
            public void onResponse(Object response) {
                if (callBack != null) {
                    // The gson bean is converted to a ThemeBean here, so this callback never
                    // receives the raw gson type.
                    callBack.onResult(true, parseThemeInfo(response));
                }
            }
        });
    }


    private static ThemeListGsonBean parseThemeList(Object object) {
        if (object != null && object instanceof ThemeListGsonBean) {
            return (ThemeListGsonBean) object;
        }
        return null;
    }

    private static ThemeBean parseThemeInfo(Object object) {
        if (object != null && object instanceof ThemeContentGsonBean) {
            return convertThemeContent((ThemeContentGsonBean) object);
        }
        return null;
    }

    /**
     * Gives null, not an empty list, when the bean or its content is null; empty content gives an
     * empty list, and a null entry becomes a null element because convertThemeContent returns null
     * for it.
     */
    public static List<ThemeBean> convertThemeList(ThemeListGsonBean gsonBean) {
        if (gsonBean == null || gsonBean.getContent() == null) {
            return null;
        }
        List<ThemeBean> list = new ArrayList<>();
        for (ThemeContentGsonBean contentGsonBean : gsonBean.getContent()) {
            list.add(convertThemeContent(contentGsonBean));
        }
        return list;
    }

    /**
     * Copies fields one at a time into a new ThemeBean; the gson name goes to thumbName and
     * pkgName to packageName, so renaming a field on either side needs this mapping updated.
     */
    public static ThemeBean convertThemeContent(ThemeContentGsonBean bean) {
        if (bean == null) {
            return null;
        }
        ThemeBean themeBean = new ThemeBean();
        themeBean.setId(bean.getId());
        themeBean.setPath(bean.getPath());
        themeBean.setThumbName(bean.getName());
        themeBean.setThumbPath(bean.getThumbPath());
        themeBean.setVersion(bean.getVersion());
        themeBean.setType(bean.getType());
        themeBean.setHomeRes(bean.getHomeRes());
        themeBean.setWallPaperId(bean.getWallpaperId());
        themeBean.setLayout(bean.getLayout());
        themeBean.setPackageName(bean.getPkgName());
        themeBean.setThemeName(bean.getThemeName());
        themeBean.setMvRes(bean.getMvRes());
        themeBean.setChecksum(bean.getChecksum());
        themeBean.setChecksum1(bean.getChecksum1());
        return themeBean;
    }


    public interface UpdateThemeCallBack {
        void onResult(boolean success, LastUpdateBean lastUpdateBean);
    }

    public interface ThemeCallBack {
        void onResult(boolean succ, ThemeListGsonBean themeListGsonBean);
    }

    public interface ThemeInfoCallBack {
        void onResult(boolean success, ThemeBean themeBean);
    }

}
