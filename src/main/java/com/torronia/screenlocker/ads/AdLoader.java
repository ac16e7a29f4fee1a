/*
 * Loads native ads for numbered screen slots by walking a comma-separated platform list from
 * LockerConfig, falling back to the next entry when a platform fails. loadFirstAd and loadAdAt
 * start at index 0. getSlotConfig and getPlatformAt pick the entry at index, and dispatchPlatform
 * routes AD, FB, YM and MV to the AdMob, Facebook, CTService and MobVista loaders. Those loaders
 * inflate a slot layout and bind the loaded ad into it. On success a loader resets index and calls
 * onAdShown; on failure it calls onAdFail and then loadNextAd. index is one field on the
 * singleton, shared by every slot's chain.
 */
package com.torronia.screenlocker.ads;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTImageRatioType;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.views.anima.transformer.RoundCornerTransformation;
import com.torronia.screenlocker.utils.DensityUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.torronia.screenlocker.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader {

    /**
     * The single shared instance. The constructor is private, so getInstance is the only way to
     * reach the loader, and every caller works on the same index field.
     */
    private static final AdLoader instance = new AdLoader();
    /**
     * Index of the first entry in a slot's platform list. loadFirstAd, loadAdAt and resetIndex all
     * put index back to this value.
     */
    private final int baseIndex = 0;
    /**
     * Position in the current slot's comma-separated platform list. getPlatformAt reads it,
     * loadNextAd adds one on each fallback, and a successful load sets it back to baseIndex. It is
     * not tied to a slot, so two slots loading at the same moment read and move the same counter.
     */
    private int index = baseIndex;

    private AdLoader() {
    }

    public static AdLoader getInstance() {
        return instance;
    }

    //带返回的请求广告
    private void requestAdvanceNative(final String slotId, final AdLoadCallback callback) {
        // Each request gets its own NativeAdWrapper, and the listener set on it turns the result
        // into AdLoadCallback calls. A non-null native becomes onAdLoaded2, while a null success
        // or a failure becomes onAdFailed with the same wrapper. With a null callback the result
        // is dropped and nothing is reported to anyone.
        final NativeAdWrapper wrapper = new NativeAdWrapper();
        wrapper.setAdListener(new NativeAdWrapper.NativeAdLoadListener() {
            @Override
            public void onAdSucceeded(final CTNative ctNative) {
                // A null callback skips both branches, so neither success nor failure reaches the
                // caller and no fallback can be triggered from here.
                if (callback != null) {
                    if (ctNative != null) {
                        // The native is stored before the callback runs, because `onAdLoaded2`
                        // handlers read it back through `getNativeAd()`.
                        wrapper.setNativeAd(ctNative);
                        callback.onAdLoaded2(wrapper);
                    } else {
                        // A success event without a native is reported as a failure, so callers
                        // only see onAdLoaded2 when getNativeAd will return something.
                        callback.onAdFailed(wrapper);
                    }
                }
            }

            @Override
            public void onAdFailed(CTNative ctNative) {
                if (callback != null) {
                    callback.onAdFailed(wrapper);
                }
            }
        });

        // The outcome arrives through the wrapper's event listener rather than a return value. The
        // request uses the application context from PGApp and asks for
        // CTImageRatioType.RATIO_19_TO_10 images.
        CTService.getAdvanceNative(slotId, PGApp.getContext(), CTImageRatioType.RATIO_19_TO_10, wrapper.getAdEventListener());
    }

    /**
     * Public entry used by showYeahMobiView; it only forwards to requestAdvanceNative, so the
     * callback behaviour described there applies unchanged.
     */
    public void loadAdvanceNative(String slotId, final AdLoadCallback callback) {
        requestAdvanceNative(slotId, callback);
    }

    /**
     * Result callback for one CTService advance-native request. Both methods receive the wrapper
     * created for that request, but only onAdLoaded2 guarantees that getNativeAd holds a native.
     */
    public interface AdLoadCallback {

        void onAdLoaded2(NativeAdWrapper ad);

        void onAdFailed(NativeAdWrapper ad);

    }

    /**
     * 设置加载中的控件状态
     *
     * @param isVisible 是否显示
     * @param pbLoading 加载的控件
     */
    private void setLoadingVisible(boolean isVisible, ProgressBar pbLoading) {
        // Null-safe because the ProgressBar comes from findViewById, which returns null when a
        // layout has no R.id.ad_pb_loading. GONE rather than INVISIBLE also frees the bar's space
        // in the layout.
        if (pbLoading != null) {
            pbLoading.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 重置mIndex状态为0
     */
    private void resetIndex() {
        // Called from the success path of all four platforms, so the next chain for any slot
        // starts from the first configured platform again.
        index = baseIndex;
    }

    /**
     * Events a screen receives while a slot's ad loads. onAdStatus carries 0 when the cover image
     * finished loading and -1 when it failed, both sent from the Glide listeners in the bind
     * methods. onAdStart fires before a platform request, so a chain that falls back through three
     * platforms calls it up to three times. platform is one of AD, FB, YM or MV, and position is
     * the caller's value passed back unchanged.
     */
    public interface AdEventListener {
        /**
         * 广告加载事件统计
         */
        void onAdStatus(int eventCategory, String platform, int position);

        /**
         * 广告开始加载
         * param 平台种类
         */
        void onAdStart(String platform, int position);

        /**
         * 广告已被展示
         * param 平台种类 plat, v view
         */
        void onAdShown(String platform, View view, int position);

        /**
         * 广告加载失败
         * param 平台
         */
        void onAdFail(String platform, int position);

        /**
         * 广告被点击
         * param 平台种类 plat,
         */
        void onAdClick2(String platform, int position);
    }

    /**
     * 加载下一个广告
     *
     * @param slot     广告版位
     * @param position 广告位置
     * @param listener 广告监听
     */
    public void loadNextAd(byte slot, int position, AdEventListener listener) {
        // Fallback step: advances index by one and retries the same slot with the next listed
        // platform. With the list AD,FB,YM, an AD failure at index 0 moves to 1 and loads FB, and
        // an FB failure moves to 2 for YM. A further failure moves to 3, which is past the three
        // entries, so getPlatformAt returns null and the chain stops without more callbacks.
        index++;
        loadAdPlatform(index, slot, position, listener);
    }

    /**
     * 从第一个平台开始加载广告
     *
     * @param slot     广告版位
     * @param listener 广告加载事件
     */
    public void loadFirstAd(byte slot, AdEventListener listener) {
        // Starts a chain at the first listed platform with position 0. Use loadAdAt to pass
        // another position through to the listener.
        loadAdPlatform(baseIndex, slot, 0, listener);
    }

    /**
     * Same as loadFirstAd but with the caller's position, which every listener callback for this
     * chain carries back, including the calls from fallbacks.
     */
    public void loadAdAt(byte slot, int position, AdEventListener listener) {
        loadAdPlatform(baseIndex, slot, position, listener);
    }

    /**
     * 加载广告
     *
     * @param mIndex   广告平台index
     * @param slot     广告位置标识
     * @param position 广告位置
     * @param listener ad加载事件监听
     */
    private void loadAdPlatform(int mIndex, byte slot, final int position, final AdEventListener listener) {
        // Sets the shared index before reading the config, because getPlatformAt uses this.index
        // rather than the mIndex parameter. When no platform string comes back (a slot without
        // config, an empty list, or an index past the end), the method returns without touching
        // the listener. In that case the caller gets neither onAdStart nor onAdFail.
        this.index = mIndex;
        // 如：FB
        String adConfig = getSlotConfig(slot);
        if (!TextUtils.isEmpty(adConfig)) {
            final String platform = adConfig;
            // The log shows the chosen platform, the slot and the index together, which is the
            // easiest way to follow a fallback chain across several attempts.
            LogUtils.logInfo("platform>>>" + platform + "\nslot>>>" + slot
                    + "\nmIndex>>>" + index);
            dispatchPlatform(platform, slot, position, listener);
        }
    }

    /**
     * 获取该位置对应的平台配置 如：FB
     *
     * @param slot 广告位
     * @return 返回当前平台，如 FB
     */
    private String getSlotConfig(byte slot) {
        // Maps the slot number to its comma-separated platform list from LockerConfig and then
        // picks the entry at the current index. A slot with no case here, such as 7, leaves
        // adConfig null, and getPlatformAt turns that into null, so no load starts.
        String adConfig = null;
        // 1 充电, 2 应用锁, 4 锁屏壁纸, 5 锁屏天气, 6 应用壁纸流
        switch (slot) {
            case 1:
                adConfig = LockerConfig.getChargeAdConfig();
                break;
            case 2:
                adConfig = LockerConfig.getAppLockerAdConfig();
                break;
            case 4:
                adConfig = LockerConfig.getScreenWallpaperAdConfig();
                break;
            case 5:
                adConfig = LockerConfig.getScreenWeatherAdConfig();
                break;
            case 6:
                adConfig = LockerConfig.getAppWallpaperStreamAdConfig();
                break;
        }
        // The list is reduced to one code here. For example, AD,FB,YM with index 1 gives FB, and
        // the caller never sees the rest of the list.
        adConfig = getPlatformAt(adConfig);
        return adConfig;
    }

    /**
     * @param adConfig 逗号分隔的平台配置，如 AD,FB,YM
     * @return 当前index对应的平台
     */
    private String getPlatformAt(String adConfig) {
        // Splits on bare commas and returns the entry at this.index without trimming, so "AD, FB"
        // yields " FB" at index 1, and dispatchPlatform matches that to no case. A null or empty
        // config, or an index at or past the entry count, gives null. String.split drops trailing
        // empty strings, so "AD,FB," has two entries, not three.
        LogUtils.logInfo("adConfig>>>" + adConfig);
        if (!TextUtils.isEmpty(adConfig)) {
            String[] adSlots = adConfig.split(",");
            // The length check is what ends a fallback chain: with two entries, index 2 fails this
            // test and the method returns null instead of throwing.
            if (adSlots.length > this.index) {
                String adSlot = adSlots[this.index];
                return adSlot;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 根据平台分发
     *
     * @param platform 当前广告平台
     * @param slot     广告版位
     * @param listener 广告加载事件
     */
    private void dispatchPlatform(String platform, byte slot, int position, AdEventListener listener) {
        // Routes by exact, case-sensitive code. A code outside AD, FB, YM and MV falls through the
        // switch with no call at all. That ends the chain without onAdStart, onAdFail or a
        // fallback to the next list entry.
        switch (platform) {
            case "AD":
                loadAdMob(slot, position, listener);
                break;
            case "FB":
                loadFacebook(slot, position, listener);
                break;
            case "YM":
                loadYeahMobi(slot, position, listener);
                break;
            case "MV":
                loadMobVista(slot, position, listener);
                break;
        }
    }

    /**
     * AdMob 展示各个位置广告
     *
     * @param slot     广告版位
     * @param listener 广告事件监听
     */
    private void loadAdMob(byte slot, int position, final AdEventListener listener) {
        // Slots 1 and 2 skip AdMob on screens no larger than 480 by 800, and slots 3, 4 and 6
        // always skip it. A skip goes straight to loadNextAd without onAdStart or onAdFail, so
        // listeners never learn that AdMob was passed over. Slot 5 always requests. For example, a
        // 480x800 screen with slot 1 list AD,FB moves to index 1 and loads FB.
        View adView;
        switch (slot) {
            case 1:
                int width = ScreenUtils.getScreenWidth(PGApp.getContext());
                int height = ScreenUtils.getScreenHeight(PGApp.getContext());
                final int finalPosition = position;
                // Both dimensions must be small to skip: a 480x854 screen fails the height test
                // and still loads the AdMob charge layout.
                if (width <= 480 && height <= 800) {
                    loadNextAd((byte) 1, finalPosition, listener);
                    break;
                }
                // Inflated with a null parent, so the root's layout_ attributes from XML are
                // dropped. The view gets its size only from whatever parent the caller later adds
                // it to.
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_charge_admob, null);
                String adSlotId = LockerConfig.getChargeAdMobAdsSlotId();
                LogUtils.logInfo("ChargeAdMobSlotId>>>" + adSlotId);
                // The slot id comes from LockerConfig at call time, so a changed config takes
                // effect on the next load without restarting the chain.
                showAdMobView(adView, listener, adSlotId, slot, finalPosition);
                break;
            case 2:
                int width2 = ScreenUtils.getScreenWidth(PGApp.getContext());
                int height2 = ScreenUtils.getScreenHeight(PGApp.getContext());
                final int finalPosition2 = position;
                if (width2 <= 480 && height2 <= 800) {
                    loadNextAd((byte) 2, finalPosition2, listener);
                    break;
                }
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_admob_app_locker_content, null);
                String adSlotId2 = LockerConfig.getApplockerAdMobAdsSlotId();
                LogUtils.logInfo("AppLockerAdMobSlotId>>>" + adSlotId2);
                showAdMobView(adView, listener, adSlotId2, slot, finalPosition2);
                break;
            // Slots 3, 4 and 6 have no AdMob layout and hand over at once. Because loadNextAd runs
            // synchronously, a list holding only AD for these slots stops here with no callbacks
            // at all.
            case 3:
                final int finalPosition3 = position;
                loadNextAd((byte) 3, finalPosition3, listener);
                break;
            case 4:
                loadNextAd((byte) 4, position, listener);
                break;
            case 5:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_screen_weather_admob, null);
                String adSlotId3 = LockerConfig.getWeatherAdMobAdsSlotId();
                LogUtils.logInfo("WeatherAdMobSlotId>>>" + adSlotId3);
                showAdMobView(adView, listener, adSlotId3, slot, position);
                break;
            case 6:
                final int finalPosition4 = position;
                loadNextAd((byte) 6, finalPosition4, listener);
                break;
        }
    }

    /**
     * Facebook 展示各个位置广告
     *
     * @param slot     广告版位
     * @param listener 广告事件监听
     */
    private void loadFacebook(byte slot, int position, AdEventListener listener) {
        // Each slot inflates its own layout and takes its placement id from LockerConfig, except
        // slot 3, which uses a literal string. showFacebookView then does the request and the
        // per-slot binding. All six slots use the same layouts as the YM and MobVista loaders, so
        // the binders can find views by the same ids whichever platform filled them.
        View adView;
        String adSlotId;
        switch (slot) {
            case 1:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content2, null);
                adSlotId = LockerConfig.getChargeFacebookAdsSlotId();
                LogUtils.logInfo("ChargeFacebookSlotId>>>" + adSlotId);
                showFacebookView(adView, listener, adSlotId, slot, position);
                break;
            case 2:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content, null);
                adSlotId = LockerConfig.getApplockerFacebookAdsSlotId();
                LogUtils.logInfo("AppLockerFacebookSlotId>>>" + adSlotId);
                showFacebookView(adView, listener, adSlotId, slot, position);
                break;
            case 3:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_wallpaper_ads, null);
                adSlotId = "YOUR_FACEBOOK_PLACEMENT_ID";
                showFacebookView(adView, listener, adSlotId, slot, position);
                break;
            case 4:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content_circle, null);
                adSlotId = LockerConfig.getScreenWallpaperFacebookAdsSlotId();
                LogUtils.logInfo("ScreenWallpaperFacebookSlotId>>>" + adSlotId);
                showFacebookView(adView, listener, adSlotId, slot, position);
                break;
            case 5:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_native, null);
                adSlotId = LockerConfig.getWeatherFacebookAdsSlotId();
                LogUtils.logInfo("WeatherFacebookSlotId>>>" + adSlotId);
                showFacebookView(adView, listener, adSlotId, slot, position);
                break;
            case 6:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_app_wallpaper_stream_fb_ads, null);
                adSlotId = LockerConfig.getAppWallpaperFacebookAdsSlotId();
                LogUtils.logInfo("AppWallpaperFacebookSlotId>>>" + adSlotId);
                showFacebookView(adView, listener, adSlotId, slot, position);
                break;
        }
    }

    /**
     * YeahMobi 展示各个位置广告
     *
     * @param slot     广告版位
     * @param listener 广告事件监听
     */
    private void loadYeahMobi(final byte slot, final int position, final AdEventListener listener) {
        // Mirrors loadFacebook: the same layout per slot, an id from LockerConfig (slot 3 a
        // literal), then showYeahMobiView. Slot 6 reuses the layout named for the Facebook stream
        // ad, so appWallpaperYeahMobiAdDo must find its views by the ids that layout defines.
        View adView;
        switch (slot) {
            case 1:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content2, null);
                String charge_slotId = LockerConfig.getChargeYeahMobiAdsSlotId();
                LogUtils.logInfo("ChargeYeahMobiSlotId>>>" + charge_slotId);
                showYeahMobiView(adView, listener, charge_slotId, slot, position);
                break;
            case 2:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content, null);
                String applocker_slotId = LockerConfig.getApplockerYeahMobiAdsSlotId();
                LogUtils.logInfo("AppLockerYeahMobiSlotId>>>" + applocker_slotId);
                showYeahMobiView(adView, listener, applocker_slotId, slot, position);
                break;
            case 3:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_wallpaper_ads, null);
                String slotId = "YOUR_WALLPAPER_SLOT_ID";
                showYeahMobiView(adView, listener, slotId, slot, position);
                break;
            case 4:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content_circle, null);
                String screen_slotId = LockerConfig.getScreenWallpaperYeahMobiAdsSlotId();
                LogUtils.logInfo("ScreenWallpaperYeahMobiSlotId>>>" + screen_slotId);
                showYeahMobiView(adView, listener, screen_slotId, slot, position);
                break;
            case 5:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_native, null);
                String weather_slotId = LockerConfig.getWeatherYeahMobiAdsSlotId();
                LogUtils.logInfo("WeatherYeahMobiSlotId>>>" + weather_slotId);
                showYeahMobiView(adView, listener, weather_slotId, slot, position);
                break;
            case 6:
                int contentView = R.layout.view_app_wallpaper_stream_fb_ads;
                adView = LayoutInflater.from(PGApp.getContext()).inflate(contentView, null);
                String appWallpaperStreamSlotId = LockerConfig.getAppWallpaperYeahMobiAdsSlotId();
                LogUtils.logInfo("AppWallpaperYeahMobiSlotId>>>" + appWallpaperStreamSlotId);
                showYeahMobiView(adView, listener, appWallpaperStreamSlotId, slot, position);
                break;
        }
    }

    /**
     * AdMob
     *
     * @param adView   AdMob 视图
     * @param listener 广告事件监听
     * @param slotId   AdMob广告位id
     * @param slot     广告版位
     * @param position 广告位置
     */
    private void showAdMobView(View adView, final AdEventListener listener, String slotId, final byte slot, final int position) {
        // Builds an AdMob NativeExpressAdView sized 320 by 250 dp with the slot's ad unit id,
        // places it inside the layout's R.id.container, and loads a plain AdRequest. onAdShown
        // receives the inflated layout, not the ad view, so callers attach content and the ad
        // comes along as its child. The progress bar is shown while loading and hidden by each of
        // the four listener callbacks.
        final View content = adView;
        final LinearLayout adContainer = (LinearLayout) content.findViewById(R.id.container);
        NativeExpressAdView mAdView = new NativeExpressAdView(PGApp.getContext());
        mAdView.setAdSize(new AdSize(320, 250));
        mAdView.setAdUnitId(slotId);
        // Video creatives start muted, so an autoplaying video on the lock or charge screen makes
        // no sound until the user acts.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        mAdView.setVideoOptions(videoOptions);
        mAdView.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Nexus 5 上使用软件渲染
        if (Build.MODEL.equals("Nexus 5")) {
            mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Reported before loadAd at the end of the method, so onAdStart always comes before the
        // loaded or failed callback for this attempt.
        listener.onAdStart("AD", position);
        final ProgressBar pbAdLoading = (ProgressBar) content.findViewById(R.id.ad_pb_loading);
        setLoadingVisible(true, pbAdLoading);
        // The listener is set before loadAd is called, so no load result can arrive without these
        // callbacks in place.
        mAdView.setAdListener(new AdListener() {
            //banner 当广告点击时触发
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An open also hides the spinner, because AdMob may open the ad before onAdLoaded
                // has hidden it.
                setLoadingVisible(false, pbAdLoading);
                listener.onAdClick2("AD", position);
            }

            //banner 当用户离开广告返回应用时调用
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                setLoadingVisible(false, pbAdLoading);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Success resets the chain so the next load of any slot starts at the first listed
                // platform. The platform code is saved through LockerConfig.setAdsPlatform before
                // onAdShown, so a listener that reads it sees AD.
                resetIndex();
                setLoadingVisible(false, pbAdLoading);
                LockerConfig.setAdsPlatform("AD");
                listener.onAdShown("AD", content, position);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Reports the failure, then tries the next platform right away. The spinner is
                // hidden only after loadNextAd returns, which means after the next platform's
                // loader has already run.
                listener.onAdFail("AD", position);
                loadNextAd(slot, position, listener);
                setLoadingVisible(false, pbAdLoading);
            }
        });
        // Without an R.id.container in the layout the ad view is still loaded and its callbacks
        // still fire, but it is not placed in content.
        if (null != adContainer) {
            adContainer.addView(mAdView);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Facebook
     *
     * @param adView   facebook广告视图
     * @param listener 广告事件监听
     * @param slotId   Facebook slotId
     * @param slot     广告版位
     * @param position 广告位置
     */
    private void showFacebookView(View adView, final AdEventListener listener, String slotId, final byte slot, final int position) {
        // Creates a Facebook NativeAd for the placement id and reports onAdStart. On load it binds
        // the ad into the inflated layout through bindFacebookAd before passing the layout to
        // onAdShown, so the listener receives an already filled view. onError reports the failure
        // and moves to the next platform. The MobVista arguments of bindFacebookAd are null on
        // this path, so no MvNativeHandler registration happens.
        final View nAView = adView;
        final NativeAd nativeAd = new NativeAd(PGApp
                .getContext(), slotId);
        // onAdStart is sent before the listener is set and before the ad is asked for, matching
        // the order used by the other platforms.
        listener.onAdStart("FB", position);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {

            // 点击时候的反馈
            @Override
            public void onAdClicked(Ad ad) {
                // Clicks are reported with the same position as the load, so the listener can
                // match the click to the slot's entry.
                listener.onAdClick2("FB", position);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Reset and platform record come first, as in the other loaders, so the shared
                // index is back at 0 before any binding work runs.
                resetIndex();
                LockerConfig.setAdsPlatform("FB");
                // Binding happens before onAdShown, so the listener gets views that already hold
                // the texts, the AdChoices view and click registration. The cover image may still
                // be downloading at that point.
                bindFacebookAd(slot, nativeAd, nAView, position, listener, null, null);
                listener.onAdShown("FB", nAView, position);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                listener.onAdFail("FB", position);
                // The same slot and position go to the next platform, so fallback results reach
                // this listener with unchanged arguments.
                loadNextAd(slot, position, listener);
            }
        });
        nativeAd.b();
    }

    /**
     * Chooses the binder by slot for a Facebook NativeAd. It is reached from showFacebookView with
     * null mvNativeHandler and mCampaign, and from loadMobVistaAd for type 3 campaigns with both
     * set. In the second case the binders also register the view with the MobVista handler. Slot
     * 3's binder takes no listener, so it reports no onAdStatus, and a slot outside 1 to 6 binds
     * nothing.
     */
    private void bindFacebookAd(byte slot, NativeAd nativeAd, View adView, int position, AdEventListener listener, MvNativeHandler mvNativeHandler, Campaign mCampaign) {
        switch (slot) {
            case 1:
                chargeLockerFacebookAdDo(nativeAd, adView, position, listener, mvNativeHandler, mCampaign);
                break;
            case 2:
                appLockerFacebookAdDo(nativeAd, adView, position, listener, mvNativeHandler, mCampaign);
                break;
            case 3:
                ScreenWallpaperFacebookAdDo(nativeAd, adView, position, mvNativeHandler, mCampaign);
                break;
            case 4:
                screenLockerFacebookAdDo(nativeAd, adView, position, listener, mvNativeHandler, mCampaign);
                break;
            case 5:
                adWallpaperStreamFacebookAdDo(nativeAd, adView, position, listener, mvNativeHandler, mCampaign);
                break;
            case 6:
                adAppWallpaperFacebookAdDo(nativeAd, adView, position, listener, mvNativeHandler, mCampaign);
                break;
        }
    }

    /**
     * Binds without a cover image or progress bar. The title and action text are the only
     * clickable views, and the whole layout is registered as the ad's view. When both the MobVista
     * handler and campaign are given, registration happens at once here, while the other Facebook
     * binders wait for the cover image.
     */
    private void ScreenWallpaperFacebookAdDo(NativeAd nativeAd, View view, final int position, MvNativeHandler mvNativeHandler, Campaign mCampaign) {
        LinearLayout adChoicesContainer = null;
        AdChoicesView adChoicesView = null;
        ImageView adIcon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        TextView tvAction = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) view.findViewById(R.id.ad_tv_desc);
        NativeAd.a(nativeAd.e(), adIcon);
        adTitle.setText(nativeAd.g());
        adBody.setText(nativeAd.k());
        tvAction.setText(nativeAd.j());
        // AdChoicesView is added on each bind, so the layout must be freshly inflated for each ad,
        // or the container collects several AdChoices views. Every loader in this class inflates a
        // new layout per request.
        adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        adChoicesView = new AdChoicesView(PGApp.getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(tvAction);
        // Registration comes after all views are filled, so the ad's click handling covers the
        // title and action views as they will be shown.
        nativeAd.registerViewForInteraction(view, clickableViews);
        if (mvNativeHandler != null && mCampaign != null) {
            mvNativeHandler.registerView(view, mCampaign);
        }
    }

    /**
     * Hides the spinner and the sponsor label, fills the views, and loads the cover with Glide
     * when the cover URL is non-empty. A successful image load shows the sponsor label, reports
     * onAdStatus 0 and registers the MobVista handler when present, while a failure reports -1.
     * With an empty URL neither status is reported and MobVista registration never happens.
     */
    private void adWallpaperStreamFacebookAdDo(NativeAd nativeAd, final View view, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler, final Campaign mCampaign) {
        LinearLayout adChoicesContainer = null;
        AdChoicesView adChoicesView = null;
        ImageView adIcon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) view.findViewById(R.id.ad_tv_desc);
        final TextView sponsor = (TextView) view.findViewById(R.id.sponsored_label);
        final ProgressBar pbAdLoading = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        // The spinner is hidden before the image request starts, so this binder shows no progress
        // while the cover downloads.
        pbAdLoading.setVisibility(View.GONE);
        sponsor.setVisibility(View.GONE);
        adTitle.setText(nativeAd.g());
        adBody.setText(nativeAd.i());
        tvAction.setText(nativeAd.j());
        NativeAd.a(nativeAd.e(), adIcon);
        String imgUrl = nativeAd.getAdCoverImage().getUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            final ImageView ivBig = adCover;
            // Both callbacks return false, which leaves Glide to set the drawable or the error
            // placeholder on ivBig itself. Returning true would stop Glide from updating the view.
            Glide.with(PGApp.getContext()).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onAdStatus(-1, "FB", position);
                    pbAdLoading.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onAdStatus(0, "FB", position);
                    pbAdLoading.setVisibility(View.GONE);
                    sponsor.setVisibility(View.VISIBLE);
                    // MobVista registration waits for the cover, so the view counted by MobVista
                    // already shows its image; both the handler and the campaign must be non-null.
                    if (mvNativeHandler != null && mCampaign != null) {
                        mvNativeHandler.registerView(view, mCampaign);
                    }
                    return false;
                }
            }).dontAnimate().into(ivBig);
        }
        if (nativeAd.n() == null) {
            sponsor.setVisibility(View.VISIBLE);
        } else {
            sponsor.setVisibility(View.GONE);
        }
        adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        adChoicesView = new AdChoicesView(PGApp.getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(tvAction);
        // Only the title and the action text take clicks; taps on the cover or body fall to the
        // layout without triggering the ad.
        nativeAd.registerViewForInteraction(view, clickableViews);
    }

    /**
     * Binds a Facebook ad into the charge-screen layout: a fixed height, texts, icon, cover image,
     * AdChoices and click registration. The sponsor label stays hidden until the cover loads.
     * MobVista view registration also waits for that load and needs both the handler and the
     * campaign.
     */
    private void chargeLockerFacebookAdDo(NativeAd nativeAd, final View adView, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler, final Campaign mCampaign) {
        LinearLayout adChoicesContainer = null;
        AdChoicesView adChoicesView = null;
        ImageView adIcon = (ImageView) adView.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) adView.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adView.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        final TextView sponsor = (TextView) adView.findViewById(R.id.sponsored_label);
        final ProgressBar pbAdLoading = (ProgressBar) adView.findViewById(R.id.ad_pb_loading);
        // Integer division runs first: a 1080-pixel-wide screen gives 1080 / 3 * 2 = 720, and a
        // 1081 screen also gives 720 because 1081 / 3 truncates to 360.
        final int layoutHeight = ScreenUtils.getScreenWidth(PGApp.getContext()) / 3 * 2;
        // -1 is MATCH_PARENT. These params replace any the view had, which matters because it was
        // inflated without a parent and has no XML size applied.
        adView.setLayoutParams(new ViewGroup.LayoutParams(-1, layoutHeight));
        pbAdLoading.setVisibility(View.GONE);
        sponsor.setVisibility(View.GONE);
        adTitle.setText(nativeAd.g());
        adBody.setText(nativeAd.i());
        tvAction.setText(nativeAd.j());
        NativeAd.a(nativeAd.e(), adIcon);
        String imgUrl = nativeAd.getAdCoverImage().getUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            final ImageView ivBig = adCover;
            // A cover result always hides the spinner; only success also shows the sponsor label
            // and sends onAdStatus 0.
            Glide.with(PGApp.getContext()).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onAdStatus(-1, "FB", position);
                    pbAdLoading.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onAdStatus(0, "FB", position);
                    sponsor.setVisibility(View.VISIBLE);
                    pbAdLoading.setVisibility(View.GONE);
                    if (mvNativeHandler != null && mCampaign != null) {
                        mvNativeHandler.registerView(adView, mCampaign);
                    }
                    return false;
                }
            }).dontAnimate().into(ivBig);
        }
        adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        adChoicesView = new AdChoicesView(PGApp.getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(tvAction);
        nativeAd.registerViewForInteraction(adView, clickableViews);
    }

    /**
     * The title row is hidden and the AdChoices frame shown until the cover image loads, at which
     * point the title row appears. If the image fails or the URL is empty, the title row stays
     * hidden. The spinner keeps whatever visibility the layout gives it until a Glide callback
     * hides it.
     */
    private void appLockerFacebookAdDo(NativeAd nativeAd, final View view, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler, final Campaign mCampaign) {
        final LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.ad_layout_title);
        FrameLayout choicesLayout = (FrameLayout) view.findViewById(R.id.ad_choices_layout);
        LinearLayout adChoicesContainer = null;
        AdChoicesView adChoicesView = null;
        ImageView adIcon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) view.findViewById(R.id.ad_tv_desc);
        final ProgressBar pbAdLoading = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        titleLayout.setVisibility(View.GONE);
        choicesLayout.setVisibility(View.VISIBLE);
        // FbAppLockerMaxHeight = 760
        adCover.setMaxHeight(760);
        adTitle.setText(nativeAd.g());
        adBody.setText(nativeAd.i());
        tvAction.setText(nativeAd.j());
        NativeAd.a(nativeAd.e(), adIcon);
        String imgUrl = nativeAd.getAdCoverImage().getUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            final ImageView ivBig = adCover;
            Glide.with(PGApp.getContext()).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onAdStatus(-1, "FB", position);
                    pbAdLoading.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onAdStatus(0, "FB", position);
                    pbAdLoading.setVisibility(View.GONE);
                    // The title row appears only with the cover, so a failed image leaves just the
                    // cover area, the texts below it and the AdChoices frame.
                    titleLayout.setVisibility(View.VISIBLE);
                    if (mvNativeHandler != null && mCampaign != null) {
                        mvNativeHandler.registerView(view, mCampaign);
                    }
                    return false;
                }
            }).dontAnimate().into(ivBig);
        }
        adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        adChoicesView = new AdChoicesView(PGApp.getContext(), nativeAd, true);
        // Added once per bind into a freshly inflated layout; binding the same view twice would
        // stack a second AdChoices view.
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(tvAction);
        nativeAd.registerViewForInteraction(view, clickableViews);
    }

    /**
     * Same flow as appLockerFacebookAdDo, except the spinner is hidden before the image request,
     * so no progress shows while the cover downloads. The title row and MobVista registration
     * still wait for a successful cover load.
     */
    private void screenLockerFacebookAdDo(NativeAd nativeAd, final View view, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler, final Campaign mCampaign) {
        LinearLayout adChoicesContainer = null;
        AdChoicesView adChoicesView = null;
        ImageView adIcon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) view.findViewById(R.id.ad_tv_desc);
        final LinearLayout layoutTitle = (LinearLayout) view.findViewById(R.id.ad_layout_title);
        final ProgressBar pbAdLoading = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        FrameLayout choicesLayout = (FrameLayout) view.findViewById(R.id.ad_choices_layout);
        layoutTitle.setVisibility(View.GONE);
        choicesLayout.setVisibility(View.VISIBLE);
        pbAdLoading.setVisibility(View.GONE);
        // FbScreenContentMaxHeight = 760
        adCover.setMaxHeight(760);
        adTitle.setText(nativeAd.g());
        adBody.setText(nativeAd.i());
        tvAction.setText(nativeAd.j());
        NativeAd.a(nativeAd.e(), adIcon);
        String imgUrl = nativeAd.getAdCoverImage().getUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            final ImageView ivBig = adCover;
            Glide.with(PGApp.getContext()).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onAdStatus(-1, "FB", position);
                    pbAdLoading.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onAdStatus(0, "FB", position);
                    pbAdLoading.setVisibility(View.GONE);
                    // Revealed together with the cover, so the title never shows over an empty
                    // image area.
                    layoutTitle.setVisibility(View.VISIBLE);
                    if (mvNativeHandler != null && mCampaign != null) {
                        mvNativeHandler.registerView(view, mCampaign);
                    }
                    return false;
                }
            }).dontAnimate().into(ivBig);
        }

        adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        adChoicesView = new AdChoicesView(PGApp.getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(tvAction);
        nativeAd.registerViewForInteraction(view, clickableViews);
    }

    /**
     * Sizes the cover to half the screen width and to that width plus 30dp in height before
     * loading, then rounds it with RoundCornerTransformation, giving the same half-width for both
     * arguments. For example, a 1080-pixel screen gives a 540-pixel-wide cover that is 540 plus
     * the pixel size of 30dp tall. No body text, spinner or sponsor label is touched in this
     * layout.
     */
    private void adAppWallpaperFacebookAdDo(NativeAd nativeAd, final View view, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler, final Campaign mCampaign) {
        LinearLayout adChoicesContainer = null;
        AdChoicesView adChoicesView = null;
        ImageView adIcon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) view.findViewById(R.id.ad_tv_title);
        final int screenWidth = (ScreenUtils.getScreenWidth(PGApp.getContext()) / 2);
        // The existing layout params are changed in place; the new size applies at the next layout
        // pass, before the image arrives.
        adCover.getLayoutParams().height = screenWidth + DensityUtils.dpToPx(30f);
        adCover.getLayoutParams().width = screenWidth;
        adTitle.setText(nativeAd.g());
        tvAction.setText(nativeAd.j());
        NativeAd.a(nativeAd.e(), adIcon);
        String imgUrl = nativeAd.getAdCoverImage().getUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            final ImageView ivBig = adCover;
            Glide.with(PGApp.getContext()).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onAdStatus(-1, "FB", position);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onAdStatus(0, "FB", position);
                    if (mvNativeHandler != null && mCampaign != null) {
                        mvNativeHandler.registerView(view, mCampaign);
                    }
                    return false;
                }
            }).dontAnimate().transform(new BitmapTransformation[]{new RoundCornerTransformation(PGApp.getContext(), screenWidth, screenWidth)}).into(ivBig);
        }
        adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        adChoicesView = new AdChoicesView(PGApp.getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(tvAction);
        // Click registration covers only the title and the action text, as in the other Facebook
        // binders.
        nativeAd.registerViewForInteraction(view, clickableViews);
    }

    /**
     * YeahMobi
     *
     * @param adView   yeahmobi广告视图
     * @param listener 广告事件监听
     * @param slotId   YeahMobi slotId
     * @param slot     广告版位
     * @param position 广告位置
     */
    private void showYeahMobiView(final View adView, final AdEventListener listener, String slotId, final byte slot, final int position) {
        // Requests a CTService native only when NetworkUtils reports a network. Otherwise it
        // returns with no callback and no fallback, so the chain for this slot ends here. On
        // success, onAdShown receives the view returned by bindYeahMobiAd, the CTAdvanceNative
        // that took adContent through addADLayoutToADContainer. The other platforms pass the
        // inflated layout instead.
        final View adContent = adView;
        if (NetworkUtils.isNetworkAvailable(PGApp.getContext())) {
            listener.onAdStart("YM", position);
            loadAdvanceNative(slotId, new AdLoadCallback() {
                @Override
                public void onAdLoaded2(final NativeAdWrapper ad) {
                    // Reset and the platform record happen before binding, as in the other
                    // loaders; the bound CTAdvanceNative, not adContent, is the view the listener
                    // must attach.
                    resetIndex();
                    LockerConfig.setAdsPlatform("YM");
                    View view = bindYeahMobiAd(slot, ad, adContent, position, listener);
                    listener.onAdShown("YM", view, position);
                }

                @Override
                public void onAdFailed(NativeAdWrapper ad) {
                    listener.onAdFail("YM", position);
                    // Fallback uses the same slot and position, so a YM failure continues the
                    // chain exactly as an AdMob or Facebook failure does.
                    loadNextAd(slot, position, listener);
                }
            });
        }
    }

    /**
     * Returns the CTAdvanceNative from the slot's binder. A slot outside 1 to 6 returns null, and
     * showYeahMobiView passes that null on to onAdShown.
     */
    private View bindYeahMobiAd(byte slot, NativeAdWrapper ad, View adContent, int position, AdEventListener listener) {
        View itemView = null;
        switch (slot) {
            case 1:
                itemView = chargeLockerYeahMobiAdDo(ad, adContent, position, listener);
                break;
            case 2:
                itemView = appLockerYeahMobiAdDo(ad, adContent, position, listener);
                break;
            case 3:
                itemView = screenWallpaperYeahMobiAdDo(ad, adContent, position, listener);
                break;
            case 4:
                itemView = screenWeatherYeahMobiAdDo(ad, adContent, position, listener);
                break;
            case 5:
                itemView = appWallpaperStreamYeahMobiAdDo(ad, adContent, position, listener);
                break;
            case 6:
                itemView = appWallpaperYeahMobiAdDo(ad, adContent, position, listener);
                break;
        }
        return itemView;
    }

    /**
     * The cast expects the wrapper to hold a CTAdvanceNative, the type requested through
     * CTService.getAdvanceNative on the onAdLoaded2 path. Clicks reach the listener through the
     * wrapper's click listener, set before the views are bound; onAdClose is ignored.
     */
    private View chargeLockerYeahMobiAdDo(final NativeAdWrapper ad, final View adContent, final int position, final AdEventListener listener) {
        final CTAdvanceNative ctAdvanceNative = (CTAdvanceNative) ad.getNativeAd();
        // 增加点击事件
        ad.setClickListener(new NativeAdWrapper.NativeAdClickListener() {
            @Override
            public void onAdClick(CTNative ctNative) {
                listener.onAdClick2("YM", position);
            }

            @Override
            public void onAdClose(CTNative ctNative) {
            }
        });
        ImageView ivLogo = (ImageView) adContent.findViewById(R.id.ad_iv_logo);
        ImageView ivChoice = (ImageView) adContent.findViewById(R.id.ad_iv_right);
        final ImageView ivCover = (ImageView) adContent.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adContent.findViewById(R.id.ad_tv_download);
        TextView tvTitle = (TextView) adContent.findViewById(R.id.ad_tv_title);
        TextView tvBody = (TextView) adContent.findViewById(R.id.ad_tv_desc);
        final ProgressBar pbAdLoading = (ProgressBar) adContent.findViewById(R.id.ad_pb_loading);
        final int layoutWidth = ScreenUtils.getScreenWidth(PGApp.getContext());
        // Same two-thirds rule as the Facebook charge binder: 720 pixels tall on a 1080-pixel-wide
        // screen, applied to adContent before the CTAdvanceNative takes it.
        final int layoutHeight = layoutWidth / 3 * 2;
        adContent.setLayoutParams(new ViewGroup.LayoutParams(-1, layoutHeight));
        final TextView sponsor = (TextView) adContent.findViewById(R.id.sponsored_label);
        // Spinner shown and sponsor label hidden until Glide reports on the cover. Both outcomes
        // hide the spinner, and only success shows the sponsor label.
        pbAdLoading.setVisibility(View.VISIBLE);
        sponsor.setVisibility(View.GONE);
        // Icon and AdChoices icon load without listeners, so only the cover image affects
        // onAdStatus.
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getIconUrl()).into(ivLogo);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getAdChoiceIconUrl()).into(ivChoice);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                listener.onAdStatus(-1, "YM", position);
                pbAdLoading.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onAdStatus(0, "YM", position);
                pbAdLoading.setVisibility(View.GONE);
                sponsor.setVisibility(View.VISIBLE);
                return false;
            }
        }).dontAnimate().into(ivCover);
        tvTitle.setText(ctAdvanceNative.getTitle());
        tvBody.setText(ctAdvanceNative.getDesc());
        tvAction.setText(ctAdvanceNative.getButtonStr());
        // The content layout goes into the CTAdvanceNative and is then registered as its click
        // area. Both steps come after the texts are set, and the returned CTAdvanceNative is the
        // view the caller shows.
        ctAdvanceNative.addADLayoutToADContainer(adContent);
        ctAdvanceNative.registeADClickArea(adContent);
        return ctAdvanceNative;
    }


    /**
     * Wraps the content height, shows the spinner and the AdChoices frame, and keeps the title row
     * hidden until the cover image loads. Only the cover affects status: onAdStatus 0 after the
     * title row appears, or -1 on failure.
     */
    private View appLockerYeahMobiAdDo(final NativeAdWrapper ad, final View adContent, final int position, final AdEventListener listener) {
        final CTAdvanceNative ctAdvanceNative = (CTAdvanceNative) ad.getNativeAd();
        // 增加点击事件
        ad.setClickListener(new NativeAdWrapper.NativeAdClickListener() {
            @Override
            public void onAdClick(CTNative ctNative) {
                listener.onAdClick2("YM", position);
            }

            @Override
            public void onAdClose(CTNative ctNative) {
            }
        });
        ImageView ivLogo = (ImageView) adContent.findViewById(R.id.ad_iv_logo);
        ImageView ivChoice = (ImageView) adContent.findViewById(R.id.ad_iv_right);
        final ImageView ivCover = (ImageView) adContent.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adContent.findViewById(R.id.ad_tv_download);
        TextView tvTitle = (TextView) adContent.findViewById(R.id.ad_tv_title);
        TextView tvBody = (TextView) adContent.findViewById(R.id.ad_tv_desc);
        final LinearLayout titleLayout = (LinearLayout) adContent.findViewById(R.id.ad_layout_title);
        FrameLayout choicesLayout = (FrameLayout) adContent.findViewById(R.id.ad_choices_layout);
        final ProgressBar pbAdLoading = (ProgressBar) adContent.findViewById(R.id.ad_pb_loading);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the ad is as wide as its parent and as
        // tall as its contents.
        adContent.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        pbAdLoading.setVisibility(View.VISIBLE);
        choicesLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getIconUrl()).into(ivLogo);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getAdChoiceIconUrl()).into(ivChoice);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                listener.onAdStatus(-1, "YM", position);
                pbAdLoading.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Spinner and title row change before onAdStatus, so a listener that reacts to 0
                // already sees the finished layout.
                pbAdLoading.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                listener.onAdStatus(0, "YM", position);
                return false;
            }
        }).dontAnimate().into(ivCover);
        tvTitle.setText(ctAdvanceNative.getTitle());
        tvBody.setText(ctAdvanceNative.getDesc());
        tvAction.setText(ctAdvanceNative.getButtonStr());
        ctAdvanceNative.addADLayoutToADContainer(adContent);
        ctAdvanceNative.registeADClickArea(adContent);
        return ctAdvanceNative;
    }

    /**
     * Loads only the icon and the AdChoices icon, with no cover image, spinner or status callback,
     * so this slot's listener receives onAdClick2 but never onAdStatus. It is the only YM binder
     * that null-checks the listener before a click.
     */
    private View screenWallpaperYeahMobiAdDo(final NativeAdWrapper ad, final View adContent, final int position, final AdEventListener listener) {
        final CTAdvanceNative ctAdvanceNative = (CTAdvanceNative) ad.getNativeAd();
        // 增加点击事件
        ad.setClickListener(new NativeAdWrapper.NativeAdClickListener() {
            @Override
            public void onAdClick(CTNative ctNative) {
                if (listener != null) {
                    listener.onAdClick2("YM", position);
                }
            }

            @Override
            public void onAdClose(CTNative ctNative) {
            }
        });
        ImageView ivLogo = (ImageView) adContent.findViewById(R.id.ad_iv_logo);
        ImageView ivChoice = (ImageView) adContent.findViewById(R.id.ad_iv_right);
        TextView tvAction = (TextView) adContent.findViewById(R.id.ad_tv_download);
        TextView tvTitle = (TextView) adContent.findViewById(R.id.ad_tv_title);
        TextView tvBody = (TextView) adContent.findViewById(R.id.ad_tv_desc);
        adContent.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getIconUrl()).into(ivLogo);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getAdChoiceIconUrl()).into(ivChoice);
        tvTitle.setText(ctAdvanceNative.getTitle());
        tvBody.setText(ctAdvanceNative.getDesc());
        tvAction.setText(ctAdvanceNative.getButtonStr());
        ctAdvanceNative.addADLayoutToADContainer(adContent);
        ctAdvanceNative.registeADClickArea(adContent);
        return ctAdvanceNative;
    }

    /**
     * Like appLockerYeahMobiAdDo, except the spinner's visibility is not set before the request,
     * so it shows whatever the layout declares until a cover result hides it. The cover load also
     * keeps Glide's default animation because dontAnimate is not called.
     */
    private View screenWeatherYeahMobiAdDo(final NativeAdWrapper ad, final View adContent, final int position, final AdEventListener listener) {
        final CTAdvanceNative ctAdvanceNative = (CTAdvanceNative) ad.getNativeAd();
        // 增加点击事件
        ad.setClickListener(new NativeAdWrapper.NativeAdClickListener() {
            @Override
            public void onAdClick(CTNative ctNative) {
                listener.onAdClick2("YM", position);
            }

            @Override
            public void onAdClose(CTNative ctNative) {
            }
        });
        ImageView ivLogo = (ImageView) adContent.findViewById(R.id.ad_iv_logo);
        ImageView ivChoice = (ImageView) adContent.findViewById(R.id.ad_iv_right);
        final ImageView ivCover = (ImageView) adContent.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adContent.findViewById(R.id.ad_tv_download);
        TextView tvTitle = (TextView) adContent.findViewById(R.id.ad_tv_title);
        TextView tvBody = (TextView) adContent.findViewById(R.id.ad_tv_desc);
        final LinearLayout titleLayout = (LinearLayout) adContent.findViewById(R.id.ad_layout_title);
        FrameLayout choicesLayout = (FrameLayout) adContent.findViewById(R.id.ad_choices_layout);
        final ProgressBar pbAdLoading = (ProgressBar) adContent.findViewById(R.id.ad_pb_loading);
        adContent.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        titleLayout.setVisibility(View.GONE);
        choicesLayout.setVisibility(View.VISIBLE);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getIconUrl()).into(ivLogo);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getAdChoiceIconUrl()).into(ivChoice);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                listener.onAdStatus(-1, "YM", position);
                pbAdLoading.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                pbAdLoading.setVisibility(View.GONE);
                // Title row appears only on success; on failure the spinner is hidden and the
                // title row stays GONE.
                titleLayout.setVisibility(View.VISIBLE);
                listener.onAdStatus(0, "YM", position);
                return false;
            }
        }).into(ivCover);
        tvTitle.setText(ctAdvanceNative.getTitle());
        tvBody.setText(ctAdvanceNative.getDesc());
        tvAction.setText(ctAdvanceNative.getButtonStr());
        ctAdvanceNative.addADLayoutToADContainer(adContent);
        ctAdvanceNative.registeADClickArea(adContent);
        return ctAdvanceNative;
    }

    /**
     * Sponsor label hidden until the cover loads; width matches the parent and height wraps the
     * content. The spinner is hidden on either image outcome but is not shown beforehand.
     */
    private View appWallpaperStreamYeahMobiAdDo(final NativeAdWrapper ad, final View adContent, final int position, final AdEventListener listener) {
        final CTAdvanceNative ctAdvanceNative = (CTAdvanceNative) ad.getNativeAd();
        // 增加点击事件
        ad.setClickListener(new NativeAdWrapper.NativeAdClickListener() {
            @Override
            public void onAdClick(CTNative ctNative) {
                listener.onAdClick2("YM", position);
            }

            @Override
            public void onAdClose(CTNative ctNative) {
            }
        });
        ImageView ivLogo = (ImageView) adContent.findViewById(R.id.ad_iv_logo);
        ImageView ivChoice = (ImageView) adContent.findViewById(R.id.ad_iv_right);
        final ImageView ivCover = (ImageView) adContent.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adContent.findViewById(R.id.ad_tv_download);
        TextView tvTitle = (TextView) adContent.findViewById(R.id.ad_tv_title);
        TextView tvBody = (TextView) adContent.findViewById(R.id.ad_tv_desc);
        final TextView sponsor = (TextView) adContent.findViewById(R.id.sponsored_label);
        final ProgressBar pbAdLoading = (ProgressBar) adContent.findViewById(R.id.ad_pb_loading);
        sponsor.setVisibility(View.GONE);
        adContent.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getIconUrl()).into(ivLogo);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getAdChoiceIconUrl()).into(ivChoice);
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                listener.onAdStatus(-1, "YM", position);
                pbAdLoading.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onAdStatus(0, "YM", position);
                pbAdLoading.setVisibility(View.GONE);
                // Only a successful cover shows the sponsor label, so a failed image leaves the ad
                // without it.
                sponsor.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(ivCover);
        tvTitle.setText(ctAdvanceNative.getTitle());
        tvBody.setText(ctAdvanceNative.getDesc());
        tvAction.setText(ctAdvanceNative.getButtonStr());
        ctAdvanceNative.addADLayoutToADContainer(adContent);
        ctAdvanceNative.registeADClickArea(adContent);
        return ctAdvanceNative;
    }

    /**
     * Uses the same half-width sizing and rounded corners as the Facebook app wallpaper binder: on
     * a 1080-pixel screen the cover is 540 wide and 540 plus 30dp tall. No icon or body text is
     * bound, and the AdChoices icon goes into R.id.ad_iv_right. The cover is loaded only when the
     * image URL is non-empty, and only then is onAdStatus reported.
     */
    private View appWallpaperYeahMobiAdDo(final NativeAdWrapper ad, final View adContent, final int position, final AdEventListener listener) {
        final CTAdvanceNative ctAdvanceNative = (CTAdvanceNative) ad.getNativeAd();
        // 增加点击事件
        ad.setClickListener(new NativeAdWrapper.NativeAdClickListener() {
            @Override
            public void onAdClick(CTNative ctNative) {
                listener.onAdClick2("YM", position);
            }

            @Override
            public void onAdClose(CTNative ctNative) {
            }
        });
        final ImageView ivCover = (ImageView) adContent.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adContent.findViewById(R.id.ad_tv_download);
        TextView tvTitle = (TextView) adContent.findViewById(R.id.ad_tv_title);
        ImageView ivRight = (ImageView) adContent.findViewById(R.id.ad_iv_right);
        final int screenWidth = (ScreenUtils.getScreenWidth(PGApp.getContext()) / 2);
        ivCover.getLayoutParams().height = screenWidth + DensityUtils.dpToPx(30f);
        ivCover.getLayoutParams().width = screenWidth;
        tvTitle.setText(ctAdvanceNative.getTitle());
        tvAction.setText(ctAdvanceNative.getButtonStr());
        // The AdChoices icon is loaded without a listener, so its failure reports nothing.
        Glide.with(PGApp.getContext()).load(ctAdvanceNative.getAdChoiceIconUrl()).into(ivRight);
        String imgUrl = ctAdvanceNative.getImageUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            final ImageView ivBig = ivCover;
            Glide.with(PGApp.getContext()).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    listener.onAdStatus(-1, "YM", position);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    listener.onAdStatus(0, "YM", position);
                    return false;
                }
            }).dontAnimate().transform(new BitmapTransformation[]{new RoundCornerTransformation(PGApp.getContext(), screenWidth, screenWidth)}).into(ivBig);
        }
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adContent);
        // As in the other YM binders, the content goes into the CTAdvanceNative before its click
        // area is registered, and the CTAdvanceNative is returned as the view to show.
        ctAdvanceNative.addADLayoutToADContainer(adContent);
        ctAdvanceNative.registeADClickArea(adContent);
        return ctAdvanceNative;
    }

    /**
     * 同步当前充电加锁的展示次数
     */
    public void syncChargeCoverTimes() {
        // Calls LockerConfig.saveChargeAdCoverShowTimes only when getChargeCoverShowTimes and
        // getChargeAdCoverShowTimes return different values. Equal values leave everything as it
        // is.
        if (LockerConfig.getChargeCoverShowTimes() != LockerConfig.getChargeAdCoverShowTimes()) {
            LockerConfig.saveChargeAdCoverShowTimes();
        }
    }

    /**
     * Preload Ad on MobVista.
     *
     * @param unitId
     */
    private void preloadMobVista(String unitId) {
        // preload ad on MobVista
        MobVistaSDK mobVistaSDK = MobVistaSDKFactory.getMobVistaSDK();
        // Asks the MobVista SDK to preload one ad for the unit id, with the same ad_num of 1 that
        // loadMobVistaAd uses. It is called from loadMobVistaAd's success path with that load's
        // slot id.
        Map<String, Object> map = new HashMap<>();
        map.put("layout_type", 0);
        map.put("unit_id", unitId);
        map.put("ad_num", 1);
        mobVistaSDK.preload(map);
    }

    /**
     * Builds an MvNativeHandler for the slot id and reports onAdStart before load. The handler is
     * final and captured by the listener, because the binders need it to register the view once
     * the cover image is ready. The method is public, so a caller can pass its own layout; adView
     * must then contain the ids the slot's binder looks up.
     */
    public void loadMobVistaAd(final View adView, final AdEventListener listener, final String slotId, final byte slot, final int position) {
        Map<String, Object> map = MvNativeHandler.getNativeProperties(slotId);
        // Only the first campaign is bound below, and ad_num asks the handler for one ad.
        map.put("ad_num", 1);
        final MvNativeHandler mvNativeHandler = new MvNativeHandler(map, PGApp.getContext());
        mvNativeHandler.setAdListener(new NativeListener.NativeAdListener() {

            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                LogUtils.logInfo("onAdLoaded");
                // A null or empty campaign list counts as neither success nor failure: no
                // onAdShown, no onAdFail and no fallback, so the chain stops here.
                if (campaigns != null && campaigns.size() > 0) {
                    // On a non-empty result a preload for the same slot id starts, the chain index
                    // is reset and MV recorded. onAdShown fires before binding, so the listener
                    // gets adView while its texts and images are still being filled.
                    preloadMobVista(slotId);
                    resetIndex();
                    LockerConfig.setAdsPlatform("MV");
                    listener.onAdShown("MV", adView, position);

                    Campaign mCampaign = campaigns.get(0);
                    // 按广告来源类型渲染：6 AdMob，7 MyTarget，3 Facebook，其他 MobVista
                    if (mCampaign.getType() == 6) {
                        Log.i("chen_gang", "AdMob");
                    } else if (mCampaign.getType() == 7) {
                        Log.i("chen_gang", "MyTager");
                    } else if (mCampaign.getType() == 3) {
                        Log.i("chen_gang", "facebook");
                        // Type 3 campaigns carry a Facebook NativeAd, bound through the Facebook
                        // binders with the handler and campaign. Those binders then also register
                        // adView with MobVista once the cover loads.
                        NativeAd nativeAd = (NativeAd) mCampaign.getNativead();
                        bindFacebookAd(slot, nativeAd, adView, position, listener, mvNativeHandler, mCampaign);
                    } else {
                        Log.i("chen_gang", "MobVista");
                        // Any other type is bound from the Campaign's own fields through
                        // bindMobVistaAd.
                        bindMobVistaAd(slot, mCampaign, adView, position, listener, mvNativeHandler);
                    }
                }
            }

            @Override
            public void onAdLoadError(String message) {
                LogUtils.logInfo("onAdLoadError");
                // An error message equal to "1111" is neither reported nor followed by a fallback,
                // which ends the chain. Any other message reports onAdFail and moves to the next
                // platform.
                if (!message.equals("1111")) {
                    listener.onAdFail("MV", position);
                    loadNextAd(slot, position, listener);
                }
            }

            @Override
            public void onAdClick(Campaign mCampaign) {
                LogUtils.logInfo("onAdClick");
                //点击时调用的方法
                listener.onAdClick2("MV", position);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogUtils.logInfo("onAdFramesLoaded");
            }
        });
        //对广告进行加载
        listener.onAdStart("MV", position);
        // onAdStart is sent after the listener is set, so the start always comes before any load
        // result for this attempt.
        mvNativeHandler.load();
    }

    /**
     * Uses the same per-slot layouts as the Facebook and YM loaders, with slot ids read from
     * LockerConfig (slot 3 uses a literal) and handed to loadMobVistaAd. A slot outside 1 to 6
     * inflates nothing and sends no callback.
     */
    private void loadMobVista(final byte slot, final int position, final AdEventListener listener) {
        View adView = null;
        switch (slot) {
            case 1:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content2, null);
                final String chargeSlotId = LockerConfig.getAdMobvistaChargeSlot();
                LogUtils.logInfo("ChargeMobVistaSlotId>>>" + chargeSlotId);
                loadMobVistaAd(adView, listener, chargeSlotId, slot, position);
                break;
            case 2:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content, null);
                final String lockerSlotId = LockerConfig.getAdMobVistaApplockSlot();
                LogUtils.logInfo("AppLockerMobVistaSlotId>>>" + lockerSlotId);
                loadMobVistaAd(adView, listener, lockerSlotId, slot, position);
                break;
            case 3:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_wallpaper_ads, null);
                loadMobVistaAd(adView, listener, "YOUR_WALLPAPER_SLOT_ID", slot, position);
                break;
            case 4:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content_circle, null);
                final String wallSlotId = LockerConfig.getAdMobVistaScreenWallpaperSlot();
                LogUtils.logInfo("ScreenWallpaperMobVistaSlotId>>>" + wallSlotId);
                loadMobVistaAd(adView, listener, wallSlotId, slot, position);
                break;
            case 5:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_native, null);
                final String weatherSlotId = LockerConfig.getAdMobVistaWeatherSlot();
                LogUtils.logInfo("WeatherMobVistaSlotId>>>" + weatherSlotId);
                loadMobVistaAd(adView, listener, weatherSlotId, slot, position);
                break;
            case 6:
                adView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_app_wallpaper_stream_fb_ads, null);
                final String appWallpaperSlotId = LockerConfig.getAdMobVistaAppWallpaperSlot();
                LogUtils.logInfo("AppWallpaperMobVistaSlotId>>>" + appWallpaperSlotId);
                loadMobVistaAd(adView, listener, appWallpaperSlotId, slot, position);
                break;
        }
    }

    /**
     * Chooses the binder by slot for campaigns bound from their own fields, that is, any type
     * other than 3, 6 or 7. Slots 1, 2, 4, 5 and 6 have binders here.
     */
    private void bindMobVistaAd(byte slot, Campaign mCampaign, View adView, int position, AdEventListener listener, MvNativeHandler mvNativeHandler) {
        switch (slot) {
            case 1:
                chargeLockerMobVistaAdDo(mCampaign, adView, position, listener, mvNativeHandler);
                break;
            case 2:
                appLockerMobVistaAdDo(mCampaign, adView, position, listener, mvNativeHandler);
                break;
            case 4:
                screenLockerMobVistaAdDo(mCampaign, adView, position, listener, mvNativeHandler);
                break;
            case 5:
                adWallpaperStreamMobVistaAdDo(mCampaign, adView, position, listener, mvNativeHandler);
                break;
            case 6:
                adAppWallpaperMobVistaAdDo(mCampaign, adView, position, listener, mvNativeHandler);
                break;
        }
    }

    /**
     * Applies the two-thirds height (720 pixels for a 1080-pixel-wide screen) and binds
     * call-to-action, name, icon and description from the Campaign. The cover loads only when
     * getImageUrl is non-empty. The spinner shows and the sponsor label hides until a cover
     * result, and success also registers adView with the handler. With an empty image URL the view
     * is never registered and no status is reported.
     */
    private void chargeLockerMobVistaAdDo(final Campaign mCampaign, final View adView, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler) {
        final int layoutWidth = ScreenUtils.getScreenWidth(PGApp.getContext());
        final int layoutHeight = layoutWidth / 3 * 2;
        adView.setLayoutParams(new ViewGroup.LayoutParams(-1, layoutHeight));
        ImageView adLogo = (ImageView) adView.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) adView.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adView.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        final ProgressBar pbAdLoading = (ProgressBar) adView.findViewById(R.id.ad_pb_loading);
        final TextView sponsor = (TextView) adView.findViewById(R.id.sponsored_label);

        pbAdLoading.setVisibility(View.VISIBLE);
        sponsor.setVisibility(View.GONE);
        tvAction.setText(mCampaign.getAdCall());
        adTitle.setText(mCampaign.getAppName());
        Glide.with(PGApp.getContext()).load(mCampaign.getIconUrl()).into(adLogo);
        adBody.setText(mCampaign.getAppDesc());
        // Without a cover URL the spinner shown above stays visible, because only the Glide
        // callbacks hide it.
        if (!TextUtils.isEmpty(mCampaign.getImageUrl())) {
            Glide.with(PGApp.getContext()).load(mCampaign.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    setLoadingVisible(false, pbAdLoading);
                    if (listener != null) {
                        listener.onAdStatus(-1, "MV", position);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    setLoadingVisible(false, pbAdLoading);
                    if (sponsor != null) {
                        sponsor.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onAdStatus(0, "MV", position);
                    }
                    // Registration happens only after the cover is on screen, so MobVista sees the
                    // filled view.
                    if (mvNativeHandler != null) {
                        mvNativeHandler.registerView(adView, mCampaign);
                    }
                    return false;
                }
            }).into(adCover);
        }
    }

    /**
     * Layout params stay as inflated. The title row stays hidden until the cover loads, and the
     * spinner keeps its layout visibility until a cover result. Registration with the handler
     * happens only after a successful cover load.
     */
    private void appLockerMobVistaAdDo(final Campaign mCampaign, final View adView, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler) {
        ImageView adLogo = (ImageView) adView.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) adView.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adView.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        final LinearLayout titleLayout = (LinearLayout) adView.findViewById(R.id.ad_layout_title);
        final ProgressBar pbAdLoading = (ProgressBar) adView.findViewById(R.id.ad_pb_loading);
        titleLayout.setVisibility(View.GONE);
        tvAction.setText(mCampaign.getAdCall());
        adTitle.setText(mCampaign.getAppName());
        Glide.with(PGApp.getContext()).load(mCampaign.getIconUrl()).into(adLogo);
        adBody.setText(mCampaign.getAppDesc());
        if (!TextUtils.isEmpty(mCampaign.getImageUrl())) {
            Glide.with(PGApp.getContext()).load(mCampaign.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    setLoadingVisible(false, pbAdLoading);
                    if (listener != null) {
                        listener.onAdStatus(-1, "MV", position);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    setLoadingVisible(false, pbAdLoading);
                    if (titleLayout != null) {
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onAdStatus(0, "MV", position);
                    }
                    if (mvNativeHandler != null) {
                        mvNativeHandler.registerView(adView, mCampaign);
                    }
                    return false;
                }
            }).into(adCover);
        }
    }

    /**
     * Wraps the content height and rounds the cover with RoundCornerTransformation, giving -2 for
     * both arguments. Otherwise the flow matches appLockerMobVistaAdDo: the title row is revealed
     * and the view registered only after the cover loads.
     */
    private void screenLockerMobVistaAdDo(final Campaign mCampaign, final View adView, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler) {
        ImageView adLogo = (ImageView) adView.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) adView.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adView.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        final LinearLayout titleLayout = (LinearLayout) adView.findViewById(R.id.ad_layout_title);
        final ProgressBar pbAdLoading = (ProgressBar) adView.findViewById(R.id.ad_pb_loading);
        adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        titleLayout.setVisibility(View.GONE);
        tvAction.setText(mCampaign.getAdCall());
        adTitle.setText(mCampaign.getAppName());
        Glide.with(PGApp.getContext()).load(mCampaign.getIconUrl()).into(adLogo);
        adBody.setText(mCampaign.getAppDesc());
        if (!TextUtils.isEmpty(mCampaign.getImageUrl())) {
            Glide.with(PGApp.getContext()).load(mCampaign.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    setLoadingVisible(false, pbAdLoading);
                    if (listener != null) {
                        listener.onAdStatus(-1, "MV", position);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    setLoadingVisible(false, pbAdLoading);
                    if (titleLayout != null) {
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onAdStatus(0, "MV", position);
                    }
                    if (mvNativeHandler != null) {
                        mvNativeHandler.registerView(adView, mCampaign);
                    }
                    return false;
                }
            }).dontAnimate().transform(new BitmapTransformation[]{new RoundCornerTransformation(PGApp.getContext(), -2, -2)}).into(adCover);
        }
    }

    /**
     * Binds texts and icon and loads the cover without touching the sponsor label or layout
     * params. The spinner is hidden on either cover result, and success registers adView with the
     * handler.
     */
    private void adWallpaperStreamMobVistaAdDo(final Campaign mCampaign, final View adView, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler) {
        ImageView adLogo = (ImageView) adView.findViewById(R.id.ad_iv_logo);
        ImageView adCover = (ImageView) adView.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adView.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        TextView adBody = (TextView) adView.findViewById(R.id.ad_tv_desc);
        final ProgressBar pbAdLoading = (ProgressBar) adView.findViewById(R.id.ad_pb_loading);
        tvAction.setText(mCampaign.getAdCall());
        adTitle.setText(mCampaign.getAppName());
        Glide.with(PGApp.getContext()).load(mCampaign.getIconUrl()).into(adLogo);
        adBody.setText(mCampaign.getAppDesc());
        if (!TextUtils.isEmpty(mCampaign.getImageUrl())) {
            Glide.with(PGApp.getContext()).load(mCampaign.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    setLoadingVisible(false, pbAdLoading);
                    if (listener != null) {
                        listener.onAdStatus(-1, "MV", position);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    setLoadingVisible(false, pbAdLoading);
                    if (listener != null) {
                        listener.onAdStatus(0, "MV", position);
                    }
                    if (mvNativeHandler != null) {
                        mvNativeHandler.registerView(adView, mCampaign);
                    }
                    return false;
                }
            }).into(adCover);
        }
    }

    /**
     * Sizes the cover as in the other app wallpaper binders (540 by 540 plus 30dp on a 1080-pixel
     * screen) with rounded corners. The campaign icon goes into R.id.ad_iv_right, the view that
     * the YM binder fills with the AdChoices icon. Status and handler registration follow only a
     * cover load, so an empty image URL leaves the view unregistered.
     */
    private void adAppWallpaperMobVistaAdDo(final Campaign mCampaign, final View adView, final int position, final AdEventListener listener, final MvNativeHandler mvNativeHandler) {
        ImageView adCover = (ImageView) adView.findViewById(R.id.ad_iv_pic);
        TextView tvAction = (TextView) adView.findViewById(R.id.ad_tv_download);
        TextView adTitle = (TextView) adView.findViewById(R.id.ad_tv_title);
        ImageView ivLogo = (ImageView) adView.findViewById(R.id.ad_iv_right);
        final int screenWidth = (ScreenUtils.getScreenWidth(PGApp.getContext()) / 2);
        // Height is the half-width plus 30dp, so the cover is taller than wide by that fixed
        // amount on every screen size.
        adCover.getLayoutParams().height = screenWidth + DensityUtils.dpToPx(30f);
        adCover.getLayoutParams().width = screenWidth;
        tvAction.setText(mCampaign.getAdCall());
        adTitle.setText(mCampaign.getAppName());
        Glide.with(PGApp.getContext()).load(mCampaign.getIconUrl()).into(ivLogo);
        if (!TextUtils.isEmpty(mCampaign.getImageUrl())) {
            Glide.with(PGApp.getContext()).load(mCampaign.getImageUrl()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onAdStatus(-1, "MV", position);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onAdStatus(0, "MV", position);
                    }
                    if (mvNativeHandler != null) {
                        mvNativeHandler.registerView(adView, mCampaign);
                    }
                    return false;
                }
            }).dontAnimate().transform(new BitmapTransformation[]{new RoundCornerTransformation(PGApp.getContext(), screenWidth, screenWidth)}).into(adCover);
        }
    }

}
