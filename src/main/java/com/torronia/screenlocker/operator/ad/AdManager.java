/*
 * Runs a fallback chain of native ad networks for the locker's ad slots and fills inflated layouts
 * with whichever ad arrives first. A caller starts with loadFirstPlatform or loadFromFirstIndex.
 * loadAtIndex reads the slot's comma-separated platform list from LockerConfig and picks the entry
 * at the shared index cursor, and dispatchPlatform routes that entry to the AdMob, Facebook or
 * MobVista loader. Each loader inflates a slot-specific layout and requests an ad; on success it
 * resets the cursor, records the platform and hands the view to the caller's IAdRequest, and on
 * failure it reports onAdFailed and moves on to the next list entry until the list runs out. A
 * separate path, showLockAd and showLockAdUrl, shows configured image ads on a locker view through
 * view fields that are rebound on each call.
 */
package com.torronia.screenlocker.operator.ad;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.LockAd;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.LockAdsDao;
import com.torronia.screenlocker.operator.thread.BackgroundThread;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.loader.AdBuilder;
import com.torronia.screenlocker.ui.loader.AdModule;
import com.torronia.screenlocker.ui.loader.Config;
import com.torronia.screenlocker.ui.views.anima.transformer.RoundTransformation2;
import com.torronia.screenlocker.utils.DeviceUtils;
import com.torronia.screenlocker.utils.DimenUtils;
import com.torronia.screenlocker.utils.LogUtils;
import com.torronia.screenlocker.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is used through the instance from getInstance, so baseIndex, index and the lock-ad
 * view fields are shared by every caller of that one object.
 */
public class AdManager {

    /**
     * Created lazily in getInstance and null until the first call.
     */
    private static AdManager instance;
    //index of the first platform and of the platform currently loading
    private int baseIndex;
    /**
     * A single cursor into whichever slot list is being walked, not kept per slot. A success on
     * one slot resets it for every slot, and getPlatformAtIndex reads this field directly instead
     * of taking a parameter.
     */
    private int index;
    private static AdModule adModule;

    static {
        // Built once when the class is loaded, before any instance exists; getAdModule hands out
        // this same object on every call.
        adModule = new AdModule((byte) 1, false, true, 60 * 1000, Config.defaultPlatforms);
    }

    /**
     * Private, so getInstance is the only way to obtain an instance; both cursors start at 0.
     */
    private AdManager() {
        baseIndex = 0;
        index = baseIndex;
    }

    /**
     * Returns the static module built in the class initializer; calling it does not create the
     * singleton.
     */
    public static AdModule getAdModule() {
        return adModule;
    }

    /**
     * Returns a new builder on every call; nothing is cached or shared between callers.
     */
    public static AdBuilder newAdBuilder() {
        return new AdBuilder();
    }

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building an
     * instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called from every success callback, so the next request for any slot starts again at the
     * head of its list.
     */
    private void resetIndex() {
        //重置广告索引
        index = baseIndex;
    }

    /**
     * Fallback step called from the failure callbacks. With the list "FB,AD,MV" and index 0, a
     * Facebook error moves index to 1 and loads "AD", and a second failure moves it to 2 and loads
     * "MV". A third failure makes index 3, getPlatformAtIndex returns null, and the chain ends
     * with no further callback.
     */
    public void loadNextPlatform(byte slot, int requestId, IAdRequest adRequest) {
        //load next platform in line
        index++;
        loadAtIndex(index, slot, requestId, adRequest);
    }

    /**
     * Starts the chain at the head of the slot's list with request id 0; callers that need to tell
     * requests apart use loadFromFirstIndex instead.
     */
    public void loadFirstPlatform(byte slot, IAdRequest adRequest) {
        loadAtIndex(baseIndex, slot, 0, adRequest);
    }

    /**
     * Same as loadFirstPlatform but keeps the caller's request id, which is echoed back in every
     * IAdRequest callback for this chain.
     */
    public void loadFromFirstIndex(byte slot, int requestId, IAdRequest adRequest) {
        loadAtIndex(baseIndex, slot, requestId, adRequest);
    }

    /**
     * The cursor is written before getPlatformConfig runs because the lookup reads the field, not
     * the argument.
     */
    private void loadAtIndex(int i, byte slot, int requestId, IAdRequest adRequest) {
        index = i;
        String platform = getPlatformConfig(slot);
        // A null or empty platform ends the request here with no callback to adRequest. This
        // happens for an unknown slot, an empty config, or an index past the end of the list.
        if (!TextUtils.isEmpty(platform)) {
            LogUtils.logInfo("platform>>>" + platform + "\nslot>>>" + slot + "\nmIndex>>>" + index);
            dispatchPlatform(platform, slot, requestId, adRequest);
        }
    }

    /**
     * Maps a slot number to its stored platform list: 1 reads getChargeAdConfig, 2
     * getAppLockerAdConfig, 4 getScreenWallpaperAdConfig, 5 getScreenWeatherAdConfig and 6
     * getAppWallpaperStreamAdConfig. Any other value, including 3, leaves the config null and so
     * yields no platform.
     */
    private String getPlatformConfig(byte slot) {
        String adConfig = null;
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
            default:
                break;
        }
        return getPlatformAtIndex(adConfig);
    }

    /**
     * Splits on commas without trimming, so "FB, AD" gives " AD" at index 1, which matches no case
     * in dispatchPlatform. Java's split also drops trailing empty entries, so "FB,," has length 1.
     * The method returns null when the config is empty or the cursor is at or past the list
     * length; for example, "FB,AD" with index 2 gives null.
     */
    private String getPlatformAtIndex(String adConfig) {
        LogUtils.logInfo("adConfig>>>" + adConfig);
        String platform = null;
        if (!TextUtils.isEmpty(adConfig)) {
            String[] adPlatforms = adConfig.split(",");
            if (adPlatforms.length > index) {
                platform = adPlatforms[index];
            }
        }
        return platform;
    }

    /**
     * Codes are matched exactly and case-sensitively. "YM" goes to the same AdMob loader as "AD",
     * and any other code matches nothing, so the chain stops with no onAdFailed. The caller has
     * already ruled out a null platform, which matters because switching on a null String throws.
     */
    private void dispatchPlatform(String platform, byte slot, int requestId, IAdRequest adRequest) {
        switch (platform) {
            case "FB":
                loadFacebookAd(slot, requestId, adRequest);
                break;
            case "AD":
                loadAdmobAd(slot, requestId, adRequest);
                break;
            case "MV":
                loadMobVistaAd(slot, requestId, adRequest);
                break;
            case "YM":
                loadAdmobAd(slot, requestId, adRequest);
                break;
        }
    }

    /**
     * Inflates both an app-install view and a content view up front, because the AdLoader is
     * registered for both formats and only learns which one it got in the callback; the view that
     * does not match is not used. Slots 1 and 5 share one pair of layouts, 2 and 4 another, and 6
     * has its own; other slots send no request and produce no callback. Inflating with a null root
     * leaves the root without layout params, which the fill methods set where they need a fixed
     * height.
     */
    private void loadAdmobAd(byte slot, int requestId, IAdRequest adRequest) {
        NativeAppInstallAdView installAdView;
        NativeContentAdView contentAdView;
        switch (slot) {
            case 1:
                installAdView = (NativeAppInstallAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_app_install_charge_am, null);
                contentAdView = (NativeContentAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_content_charge_admob, null);
                requestAdmobAds(installAdView, contentAdView, adRequest, LockerConfig.getAdsConfig().getAmChargeSlotId(), slot, requestId);
                break;
            case 2:
                installAdView = (NativeAppInstallAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_app_install_applock_am, null);
                contentAdView = (NativeContentAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_content_applock_admob, null);
                requestAdmobAds(installAdView, contentAdView, adRequest, LockerConfig.getAdsConfig().getAmAppLockSlotId(), slot, requestId);
                break;
            case 4:
                installAdView = (NativeAppInstallAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_app_install_applock_am, null);
                contentAdView = (NativeContentAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_content_applock_admob, null);
                requestAdmobAds(installAdView, contentAdView, adRequest, LockerConfig.getAdsConfig().getAmScreenWallpaperSlotId(), slot, requestId);
                break;
            case 5:
                installAdView = (NativeAppInstallAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_app_install_charge_am, null);
                contentAdView = (NativeContentAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_content_charge_admob, null);
                requestAdmobAds(installAdView, contentAdView, adRequest, LockerConfig.getAdsConfig().getAmWeatherSlotId(), slot, requestId);
                break;
            case 6:
                installAdView = (NativeAppInstallAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_app_install_ws_am, null);
                contentAdView = (NativeContentAdView) LayoutInflater.from(PGApp.getContext()).inflate(R.layout.ad_content_ws_admob, null);
                requestAdmobAds(installAdView, contentAdView, adRequest, LockerConfig.getAdsConfig().getAmWallpaperStreamSlotId(), slot, requestId);
                break;
        }

    }

    /**
     * Reads the Facebook placement id for the slot, inflates the matching layout and passes both
     * on; slots other than 1, 2, 4, 5 and 6 fall through without a request or a callback.
     */
    private void loadFacebookAd(byte slot, int requestId, IAdRequest adRequest) {
        View fbAdView;
        switch (slot) {
            case 1:
                String ChargeFacebookSlotId = LockerConfig.getAdsConfig().getFbChargeSlotId();
                LogUtils.logInfo("ChargeFacebookSlotId>>>" + ChargeFacebookSlotId);
                fbAdView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.fb_native_ad_charging_layout, null);
                requestFacebookAd(fbAdView, adRequest, ChargeFacebookSlotId, slot, requestId);
                break;
            case 2:
                String AppLockerFacebookSlotId = LockerConfig.getAdsConfig().getFbAppLockSlotId();
                LogUtils.logInfo("AppLockerFacebookSlotId>>>" + AppLockerFacebookSlotId);
                fbAdView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.fb_native_ad_applock_layout, null);
                requestFacebookAd(fbAdView, adRequest, AppLockerFacebookSlotId, slot, requestId);
                break;
            case 4:
                String ScreenWallpaperFacebookSlotId = LockerConfig.getAdsConfig().getFbScreenWallpaperSlotId();
                LogUtils.logInfo("ScreenWallpaperFacebookSlotId>>>" + ScreenWallpaperFacebookSlotId);
                fbAdView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.fb_native_ad_screen_wallpaper_layout, null);
                requestFacebookAd(fbAdView, adRequest, ScreenWallpaperFacebookSlotId, slot, requestId);
                break;
            case 5:
                String WeatherFacebookSlotId = LockerConfig.getAdsConfig().getFbWeatherSlotId();
                LogUtils.logInfo("WeatherFacebookSlotId>>>" + WeatherFacebookSlotId);
                fbAdView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.fb_native_ad_weather_layout, null);
                requestFacebookAd(fbAdView, adRequest, WeatherFacebookSlotId, slot, requestId);
                break;
            case 6:
                String WallpaperFacebookSlotId = LockerConfig.getAdsConfig().getFbWallpaperStreamSlotId();
                LogUtils.logInfo("AppWallpaperFacebookSlotId>>>" + WallpaperFacebookSlotId);
                fbAdView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.fb_native_ad_app_wallpaper_layout, null);
                requestFacebookAd(fbAdView, adRequest, WallpaperFacebookSlotId, slot, requestId);
                break;

        }

    }

    /**
     * Same per-slot selection for MobVista. Each slot gets its unit id and its own layout, and
     * that layout must suit the fill method that buildMobVistaView later picks for the same slot.
     */
    private void loadMobVistaAd(byte slot, int requestId, IAdRequest adRequest) {
        View mobVistaView;
        switch (slot) {
            case 1:
                String chargeMobVistaSlotId = LockerConfig.getAdsConfig().getMvChargeSlotId();
                LogUtils.logInfo("ChargeMobVistaSlotId>>>" + chargeMobVistaSlotId);
                mobVistaView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content2, null);
                requestMobVistaAd(mobVistaView, adRequest, chargeMobVistaSlotId, slot, requestId);
                break;
            case 2:
                String appLockerMobVistaSlotId = LockerConfig.getAdsConfig().getMvAppLockSlotId();
                LogUtils.logInfo("AppLockerMobVistaSlotId>>>" + appLockerMobVistaSlotId);
                mobVistaView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content, null);
                requestMobVistaAd(mobVistaView, adRequest, appLockerMobVistaSlotId, slot, requestId);
                break;
            case 4:
                String screenWallpaperMobVistaSlotId = LockerConfig.getAdsConfig().getMvScreenWallpaperSlotId();
                LogUtils.logInfo("ScreenWallpaperMobVistaSlotId>>>" + screenWallpaperMobVistaSlotId);
                mobVistaView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_content_circle, null);
                requestMobVistaAd(mobVistaView, adRequest, screenWallpaperMobVistaSlotId, slot, requestId);
                break;
            case 5:
                String weatherMobVistaSlotId = LockerConfig.getAdsConfig().getMvWeatherSlotId();
                LogUtils.logInfo("WeatherMobVistaSlotId>>>" + weatherMobVistaSlotId);
                mobVistaView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_ad_native, null);
                requestMobVistaAd(mobVistaView, adRequest, weatherMobVistaSlotId, slot, requestId);
                break;
            case 6:
                String appWallpaperMobVistaSlotId = LockerConfig.getAdsConfig().getMvWallpaperStreamSlotId();
                LogUtils.logInfo("AppWallpaperMobVistaSlotId>>>" + appWallpaperMobVistaSlotId);
                mobVistaView = LayoutInflater.from(PGApp.getContext()).inflate(R.layout.view_app_wallpaper_stream_fb_ads, null);
                requestMobVistaAd(mobVistaView, adRequest, appWallpaperMobVistaSlotId, slot, requestId);
                break;

        }

    }

    /**
     * Video ads start muted through the video options. Both format listeners do the same four
     * steps in order: reset the cursor, store "AD" as the current platform (also when the list
     * entry was "YM"), fill the matching pre-inflated view, then pass it to onAdReady. No
     * onAdRequested call is made on this path.
     */
    private void requestAdmobAds(final NativeAppInstallAdView installAdView, final NativeContentAdView contentAdView, final IAdRequest adRequest, String amSlotId, final byte slot, final int requestId) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        AdLoader adLoader = new AdLoader.Builder(PGApp.getContext(), amSlotId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        Log.i("chen_gang", "onAppInstallAdLoaded");
                        resetIndex();
                        LockerConfig.setAdsPlatform("AD");
                        // The view handed to onAdReady comes from buildAdmobInstallView, which
                        // returns null for a slot it has no case for.
                        View adView = buildAdmobInstallView(slot, ad, installAdView, requestId, adRequest);
                        adRequest.onAdReady("AD", adView, requestId);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        Log.i("chen_gang", "onContentAdLoaded");
                        resetIndex();
                        LockerConfig.setAdsPlatform("AD");
                        View adView = buildAdmobContentView(slot, ad, contentAdView, requestId, adRequest);
                        adRequest.onAdReady("AD", adView, requestId);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.i("chen_gang", "onAdClosed");
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.i("chen_gang", "onAdFailedToLoad");
                        // The failure is reported first, then the next platform in the list is
                        // tried with the same slot and request id. A caller can therefore see
                        // several onAdFailed calls for one request before an onAdReady or silence.
                        adRequest.onAdFailed("AD", requestId);
                        loadNextPlatform(slot, requestId, adRequest);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        Log.i("chen_gang", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.i("chen_gang", "onAdOpened");
                        // Opening the ad is reported through onAdClicked2, the same callback the
                        // Facebook and MobVista paths use for clicks.
                        adRequest.onAdClicked2("AD", requestId);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i("chen_gang", "onAdLoaded");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // A fresh request with no extra settings is built each time; results come back only
        // through the listeners registered above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void requestFacebookAd(final View fbAdView, final IAdRequest adRequest, String fbChargingSlotId, final byte slot, final int requestId) {
        // onAdRequested is reported right after the ad object is created and before the listener
        // is attached, so for Facebook the requested callback precedes any ready or failed
        // callback.
        final NativeAd nativeAd = new NativeAd(PGApp.getContext(), fbChargingSlotId);
        adRequest.onAdRequested("FB", requestId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void a(Ad ad) {
                Log.e("AdManager", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("AdManager", "Native ad failed to load: " + adError.a() + adError.b());
                // On error the failure is reported, and the chain moves to the next platform with
                // the same slot and request id.
                adRequest.onAdFailed("FB", requestId);
                loadNextPlatform(slot, requestId, adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("AdManager", "Native ad is loaded and ready to be displayed!");
                // Success resets the cursor and stores "FB" before binding. Binding happens before
                // onAdReady, so the caller receives an already-filled view. For slot 1 the binder
                // also reports onAdResult(0), so that slot can see code 0 both here and again when
                // the impression is logged.
                resetIndex();
                LockerConfig.setAdsPlatform("FB");
                bindFacebookAd(slot, nativeAd, fbAdView, requestId, adRequest, null, null);
                adRequest.onAdReady("FB", fbAdView, requestId);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("AdManager", "Native ad clicked!");
                adRequest.onAdClicked2("FB", requestId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("AdManager", "Native ad impression logged!");
                // Impression logging is reported as a successful result with code 0, the same code
                // the image loaders use on success.
                adRequest.onAdResult(0, "FB", requestId);
            }
        });

        nativeAd.a();
    }

    /**
     * Picks a binder by slot. The MobVista path also comes here with its own view, handler and
     * campaign, which the binders accept but do not use. A slot without a case leaves the view
     * unbound.
     */
    private void bindFacebookAd(byte slot, NativeAd ad, View adView, int requestId, IAdRequest adRequest, MvNativeHandler mvNativeHandler, Campaign campaign) {
        switch (slot) {
            case 1:
                bindFacebookAdLarge(ad, adView, requestId, adRequest, mvNativeHandler, campaign);
                break;
            case 2:
                bindFacebookAdMedium(ad, adView, requestId, adRequest, mvNativeHandler, campaign);
                break;
            case 3:
                bindFacebookAdSmall(ad, adView, requestId, mvNativeHandler, campaign);
                break;
            case 4:
                bindFacebookAdCompact(ad, adView, requestId, adRequest, mvNativeHandler, campaign);
                break;
            case 5:
                bindFacebookAdWide(ad, adView, requestId, adRequest, mvNativeHandler, campaign);
                break;
            case 6:
                bindFacebookAdStrip(ad, adView, requestId, adRequest, mvNativeHandler, campaign);
                break;
        }
    }

    /**
     * Every Facebook binder looks up the same ids, so the view passed in must contain them; a
     * missing id makes findViewById return null, and the first call on that view throws.
     */
    private void bindFacebookAdLarge(NativeAd ad, View view, int requestId, IAdRequest adRequest, MvNativeHandler mvNativeHandler, Campaign campaign) {
        NativeAdLayout nativeAdLayout = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
        // Integer division runs first. A 1080 px wide screen gives 1080 / 3 = 360, times 2 = 720
        // px tall, and a 1081 px screen also gives 720 because the remainder is dropped.
        int adHeight = DeviceUtils.getScreenWidth(PGApp.getContext()) /3*2;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));

        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(PGApp.getContext(), ad, nativeAdLayout);
        // Clearing the container first keeps a rebind of the same view from stacking a second
        // options view next to the first.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.h());
        nativeAdBody.setText(ad.j());
        // INVISIBLE rather than GONE keeps the call-to-action's space, so the layout does not
        // shift when the flag from f() is false.
        nativeAdCallToAction.setVisibility(ad.f() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.k());
        sponsoredLabel.setText(ad.m());
// Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action are listed as clickable; the root, media and icon
        // views are passed to registerViewForInteraction separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
// Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
        // Unlike the other binders, this one reports a successful result as soon as binding ends,
        // since there is no image load of its own to wait for.
        adRequest.onAdResult(0, "FB", requestId);


    }

    /**
     * Same binding as the large form, but the height is half the screen width: 1080 / 6 = 180,
     * times 3 = 540 px. No result is reported here, so for this slot the caller hears code 0 from
     * the impression callback.
     */
    private void bindFacebookAdMedium(NativeAd ad, View view, int requestId, IAdRequest adRequest, MvNativeHandler mvNativeHandler, Campaign campaign) {
        NativeAdLayout nativeAdLayout = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
        int adHeight = DeviceUtils.getScreenWidth(PGApp.getContext()) /6*3;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(PGApp.getContext(), ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.h());
        nativeAdBody.setText(ad.j());
        nativeAdCallToAction.setVisibility(ad.f() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.k());
        sponsoredLabel.setText(ad.m());
// Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
// Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Same steps and height as the medium form, but there is no IAdRequest parameter, so it cannot
     * report any result itself.
     */
    private void bindFacebookAdSmall(NativeAd ad, View view, int requestId, MvNativeHandler mvNativeHandler, Campaign campaign) {
        NativeAdLayout nativeAdLayout = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
        int adHeight = DeviceUtils.getScreenWidth(PGApp.getContext()) /6*3;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(PGApp.getContext(), ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.h());
        nativeAdBody.setText(ad.j());
        nativeAdCallToAction.setVisibility(!ad.f() ? View.INVISIBLE : View.VISIBLE);
        nativeAdCallToAction.setText(ad.k());
        sponsoredLabel.setText(ad.m());
// Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
// Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Same height rule as the medium form, so a 1080 px wide screen gives 540 px. The negated test
     * on the call-to-action flag gives the same visibility as in the other binders.
     */
    private void bindFacebookAdCompact(NativeAd ad, View view, int requestId, IAdRequest adRequest, MvNativeHandler mvNativeHandler, Campaign campaign) {
        NativeAdLayout nativeAdLayout = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
        int adHeight = DeviceUtils.getScreenWidth(PGApp.getContext()) /6*3;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,adHeight));
        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(PGApp.getContext(), ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.h());
        nativeAdBody.setText(ad.j());
        nativeAdCallToAction.setVisibility(!ad.f() ? View.INVISIBLE : View.VISIBLE);
        nativeAdCallToAction.setText(ad.k());
        sponsoredLabel.setText(ad.m());
// Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
// Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Sets no layout params, so the view keeps whatever size its layout file and later parent give
     * it.
     */
    private void bindFacebookAdWide(NativeAd ad, View view, int requestId, IAdRequest adRequest, MvNativeHandler mvNativeHandler, Campaign campaign) {
        NativeAdLayout nativeAdLayout = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(PGApp.getContext(), ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.h());
        nativeAdBody.setText(ad.j());
        nativeAdCallToAction.setVisibility(!ad.f() ? View.INVISIBLE : View.VISIBLE);
        nativeAdCallToAction.setText(ad.k());
        sponsoredLabel.setText(ad.m());
// Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
// Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Like the wide form, but the body text is never set, so the body view keeps whatever its
     * layout holds.
     */
    private void bindFacebookAdStrip(NativeAd ad, View view, int requestId, IAdRequest adRequest, MvNativeHandler mvNativeHandler, Campaign campaign) {
        NativeAdLayout nativeAdLayout = (NativeAdLayout) view.findViewById(R.id.native_ad_container);
        LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(PGApp.getContext(), ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = (TextView) view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(ad.h());
        nativeAdCallToAction.setVisibility(!ad.f() ? View.INVISIBLE : View.VISIBLE);
        nativeAdCallToAction.setText(ad.k());
        sponsoredLabel.setText(ad.m());
// Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
// Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                view,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Chooses a fill method by slot, matching the layouts inflated in loadAdmobAd: slots 1 and 5
     * use form A, 2 and 4 form B, and 6 form C. Any other slot returns null.
     */
    private View buildAdmobInstallView(byte slot, NativeAppInstallAd ad, NativeAppInstallAdView adView, int requestId, IAdRequest adRequest) {
        View view = null;
        switch (slot) {
            case 1:
                view = fillAdmobInstallViewA(ad, adView, requestId, adRequest);
                break;
            case 2:
                view = fillAdmobInstallViewB(ad, adView, requestId, adRequest);
                break;
            case 4:
                view = fillAdmobInstallViewB(ad, adView, requestId, adRequest);
                break;
            case 5:
                view = fillAdmobInstallViewA(ad, adView, requestId, adRequest);
                break;
            case 6:
                view = fillAdmobInstallViewC(ad, adView, requestId, adRequest);
                break;
        }
        return view;

    }

    /**
     * Mirror of buildAdmobInstallView for content ads, with the same slot grouping and the same
     * null result for other slots.
     */
    private View buildAdmobContentView(byte slot, NativeContentAd ad, NativeContentAdView contentAdView, int requestId, IAdRequest adRequest) {
        View view = null;
        switch (slot) {
            case 1:
                view = fillAdmobContentViewA(ad, contentAdView, requestId, adRequest);
                break;
            case 2:
                view = fillAdmobContentViewB(ad, contentAdView, requestId, adRequest);
                break;
            case 4:
                view = fillAdmobContentViewB(ad, contentAdView, requestId, adRequest);
                break;
            case 5:
                view = fillAdmobContentViewA(ad, contentAdView, requestId, adRequest);
                break;
            case 6:
                view = fillAdmobContentViewC(ad, contentAdView, requestId, adRequest);
                break;
        }
        return view;

    }

    /**
     * Fills the tall install layout. It sets the root height, text, icon and star rating, then
     * either the video media view or the first image. setNativeAd is called last, so the ad object
     * is attached after every asset view has been registered.
     */
    private View fillAdmobInstallViewA(NativeAppInstallAd ad, NativeAppInstallAdView view, final int requestId, final IAdRequest adRequest) {
        ImageView iconImage = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView mainImage = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadText = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView descText = (TextView) view.findViewById(R.id.ad_tv_desc);
        // The rating view is registered here because it is read back through getStarRatingView
        // further down.
        view.setStarRatingView(view.findViewById(R.id.app_install_stars));
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        //resize the main ad image's view
        int adHeight = DeviceUtils.getScreenWidth(PGApp.getContext()) /3*2;
        // Same two-thirds rule as the Facebook large form, giving 720 px on a 1080 px screen. The
        // spinner is hidden at once, because the text and icon are already in hand.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        progressBar.setVisibility(View.GONE);

        //Title, desc, calltoaction
        titleText.setText(ad.getHeadline());
        // Body and call-to-action are written only when non-empty, so an empty value leaves the
        // layout's default text in place.
        if (!TextUtils.isEmpty(ad.getBody())) {
            descText.setText(ad.getBody());
        }
        if (!TextUtils.isEmpty(ad.getCallToAction())) {
            downloadText.setText(ad.getCallToAction());
        }
        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) view.findViewById(R.id.app_install_media);

        //download icon
        com.google.android.gms.ads.formats.NativeAd.Image iconImg = ad.getIcon();
        // A missing icon removes the icon view with GONE, freeing its space.
        if (iconImg == null) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setImageDrawable(iconImg.getDrawable());
            iconImage.setVisibility(View.VISIBLE);
        }

        //Rating View
        if (ad.getStarRating() == null) {
            // A missing rating hides the bar with INVISIBLE, which keeps its space; otherwise the
            // Double rating is converted to float for the RatingBar.
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) view.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }

        //MediaView
        final VideoController videoController = ad.getVideoController();
        // The lifecycle callback only logs the end of playback and does not change what is shown.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                LogUtils.logInfo("Video status: Video playback has ended.");
                super.onVideoEnd();
            }
        });

        // Exactly one of the two is registered and shown. With video content the MediaView is used
        // and the image hidden. Otherwise the image view is registered and the first entry of
        // getImages is loaded through loadImageInto, whose result drives onAdResult.
        if (videoController.hasVideoContent()) {
            view.setMediaView(mediaView);
            GCommons.setViewsVisibility(View.VISIBLE, mediaView);
            GCommons.setViewsVisibility(View.GONE, mainImage);
        } else {
            view.setImageView(mainImage);
            GCommons.setViewsVisibility(View.GONE, mediaView);
            GCommons.setViewsVisibility(View.VISIBLE, mainImage);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
            if (images != null && images.size() > 0) {
                loadImageInto(images.get(0).getUri().toString(), mainImage, progressBar, null, requestId, adRequest);
            }
        }
        view.setNativeAd(ad);
        return view;
    }

    /**
     * Content-ad counterpart of form A. It uses the same two-thirds height, has no star rating,
     * uses the logo instead of an icon, and registers the headline, image and call-to-action views
     * before setNativeAd.
     */
    private View fillAdmobContentViewA(NativeContentAd ad, NativeContentAdView view, final int requestId, final IAdRequest adRequest) {
        ImageView iconImage = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView mainImage = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadText = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView descText = (TextView) view.findViewById(R.id.ad_tv_desc);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.app_install_stars);
        //resize the main ad image's view
        int adHeight = DeviceUtils.getScreenWidth(PGApp.getContext()) /3*2;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));

        GCommons.setViewsVisibility(View.GONE, progressBar);
        // The rating bar exists in the shared layout but stays hidden for content ads.
        GCommons.setViewsVisibility(View.GONE, ratingBar);

        //Title, desc, calltoaction
        titleText.setText(ad.getHeadline());
        if (!TextUtils.isEmpty(ad.getBody())) {
            descText.setText(ad.getBody());
        }
        if (!TextUtils.isEmpty(ad.getCallToAction())) {
            downloadText.setText(ad.getCallToAction());
        }

        //mainImage
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
        // Only the first image is used. With an empty list no image is loaded, and onAdResult is
        // never called for this ad.
        if (images.size() > 0) {
            loadImageInto(images.get(0).getUri().toString(), mainImage, progressBar, null, requestId, adRequest);
        }

        //download icon
        com.google.android.gms.ads.formats.NativeAd.Image iconImg = ad.getLogo();
        if (iconImg == null) {
            // A missing logo uses INVISIBLE here, keeping its space, whereas form A for install
            // ads removes its icon with GONE.
            iconImage.setVisibility(View.INVISIBLE);
        } else {
            iconImage.setImageDrawable(iconImg.getDrawable());
            iconImage.setVisibility(View.VISIBLE);
        }

        view.setHeadlineView(titleText);
        view.setImageView(mainImage);
        view.setCallToActionView(downloadText);
        view.setNativeAd(ad);
        return view;
    }

    /**
     * Fills the app-locker style install layout. Unlike form A it sets no root height. The
     * attribution label stays hidden until the main image loads, because loadImageInto receives
     * the label and makes it visible on success.
     */
    private View fillAdmobInstallViewB(NativeAppInstallAd ad, NativeAppInstallAdView view, final int requestId, final IAdRequest adRequest) {
        ImageView iconImage = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView mainImage = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadText = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        TextView tvAttributionNew = (TextView) view.findViewById(R.id.tv_ad_attribution);

        GCommons.setViewsVisibility(View.GONE, progressBar);
        GCommons.setViewsVisibility(View.GONE, tvAttributionNew);

        //Title, calltoaction
        titleText.setText(ad.getHeadline());
        // The 760 is in pixels and caps the image height; ImageView honours a maximum height only
        // when adjustViewBounds is on.
        mainImage.setMaxHeight(760);
        if (!TextUtils.isEmpty(ad.getCallToAction())) {
            downloadText.setText(ad.getCallToAction());
        }
        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) view.findViewById(R.id.app_install_media);

        //download icon
        com.google.android.gms.ads.formats.NativeAd.Image iconImg = ad.getIcon();
        if (iconImg == null) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setImageDrawable(iconImg.getDrawable());
            iconImage.setVisibility(View.VISIBLE);
        }

        //MediaView
        final VideoController videoController = ad.getVideoController();
        // With video the media view is registered and shown. Otherwise the media view is hidden
        // and the first image, if there is one, is loaded into mainImage.
        if (videoController.hasVideoContent()) {
            view.setMediaView(mediaView);
            GCommons.setViewsVisibility(View.VISIBLE, mediaView);
        } else {
            GCommons.setViewsVisibility(View.GONE, mediaView);
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
            if (images != null && images.size() > 0) {
                loadImageInto(images.get(0).getUri().toString(), mainImage, progressBar, tvAttributionNew, requestId, adRequest);
            }
        }
        view.setHeadlineView(titleText);
        view.setCallToActionView(downloadText);
        view.setNativeAd(ad);
        return view;
    }

    /**
     * Content-ad counterpart of form B. It has the same hidden spinner and attribution label, the
     * same 760 px cap and first-image load, uses the logo as its icon, and registers the image
     * view with the SDK.
     */
    private View fillAdmobContentViewB(NativeContentAd ad, NativeContentAdView view, final int requestId, final IAdRequest adRequest) {
        ImageView iconImage = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView mainImage = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadText = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        TextView tvAttributionNew = (TextView) view.findViewById(R.id.tv_ad_attribution);

        GCommons.setViewsVisibility(View.GONE, tvAttributionNew);
        progressBar.setVisibility(View.GONE);

        //Title, calltoaction
        titleText.setText(ad.getHeadline());
        mainImage.setMaxHeight(760);
        if (!TextUtils.isEmpty(ad.getCallToAction())) {
            downloadText.setText(ad.getCallToAction());
        }

        //download icon
        com.google.android.gms.ads.formats.NativeAd.Image iconImg = ad.getLogo();
        if (iconImg == null) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setImageDrawable(iconImg.getDrawable());
            iconImage.setVisibility(View.VISIBLE);
        }

        //mainImage
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
        if (images != null && images.size() > 0) {
            loadImageInto(images.get(0).getUri().toString(), mainImage, progressBar, tvAttributionNew, requestId, adRequest);
        }

        view.setHeadlineView(titleText);
        view.setImageView(mainImage);
        view.setCallToActionView(downloadText);
        view.setNativeAd(ad);
        return view;
    }

    /**
     * Fills the wallpaper-stream install layout. The main image is sized to half the screen width
     * and made 30 dp taller; on a 1080 px screen where dpToPx(30) gives 90 px, that is 540 by 630
     * px. The icon goes into the ad_iv_right view, the sponsored block is hidden, and the
     * attribution label is shown from the start.
     */
    private View fillAdmobInstallViewC(NativeAppInstallAd ad, NativeAppInstallAdView view, final int requestId, final IAdRequest adRequest) {
        ImageView mainImage = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadText = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        final ImageView releatedOption = (ImageView) view.findViewById(R.id.ad_iv_right);
        TextView tvAttributionNew = (TextView) view.findViewById(R.id.ad_attribution);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.sponsored_layout);

        GCommons.setViewsVisibility(View.VISIBLE, tvAttributionNew);
        GCommons.setViewsVisibility(View.GONE, layout);
        int width = (int) (DeviceUtils.getScreenWidth(PGApp.getContext()) / 2);
        int height = (int) (width + DimenUtils.dpToPx(30.0F));
        // The width and height are written in place on the layout params object the inflated
        // parent supplied for the image.
        mainImage.getLayoutParams().height = height;
        mainImage.getLayoutParams().width = width;

        //Title, calltoaction
        titleText.setText(ad.getHeadline());
        downloadText.setText(ad.getCallToAction());
        if (!TextUtils.isEmpty(ad.getCallToAction())) {
            downloadText.setText(ad.getCallToAction());
        }

        //download icon
        com.google.android.gms.ads.formats.NativeAd.Image iconImg = ad.getIcon();
        if (iconImg == null) {
            releatedOption.setVisibility(View.GONE);
        } else {
            releatedOption.setImageDrawable(iconImg.getDrawable());
            releatedOption.setVisibility(View.VISIBLE);
        }


        //mainImage
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
        if (images != null && images.size() > 0) {
            // Null is passed for both the spinner and the label, since this layout's sponsored
            // block is already hidden and the label already visible.
            loadImageInto(images.get(0).getUri().toString(), mainImage, null, null, requestId, adRequest);
        }

        view.setHeadlineView(titleText);
        view.setImageView(mainImage);
        view.setCallToActionView(downloadText);
        view.setNativeAd(ad);
        return view;
    }

    /**
     * Content-ad counterpart of form C. It uses the same image sizing, puts the logo into the
     * ad_iv_right view, and writes the call-to-action only when it is non-empty.
     */
    private View fillAdmobContentViewC(NativeContentAd ad, NativeContentAdView view, final int requestId, final IAdRequest adRequest) {
        ImageView mainImage = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadText = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        final ImageView releatedOption = (ImageView) view.findViewById(R.id.ad_iv_right);
        TextView tvAttributionNew = (TextView) view.findViewById(R.id.ad_attribution);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.sponsored_layout);

        GCommons.setViewsVisibility(View.VISIBLE, tvAttributionNew);
        GCommons.setViewsVisibility(View.GONE, layout);
        int width = (int) (DeviceUtils.getScreenWidth(PGApp.getContext()) / 2);
        int height = (int) (width + DimenUtils.dpToPx(30.0F));
        mainImage.getLayoutParams().height = height;
        mainImage.getLayoutParams().width = width;

        //Title, calltoaction
        titleText.setText(ad.getHeadline());
        if (!TextUtils.isEmpty(ad.getCallToAction())) {
            downloadText.setText(ad.getCallToAction());
        }

        //download icon
        com.google.android.gms.ads.formats.NativeAd.Image iconImg = ad.getLogo();
        if (iconImg == null) {
            releatedOption.setVisibility(View.GONE);
        } else {
            releatedOption.setImageDrawable(iconImg.getDrawable());
            releatedOption.setVisibility(View.VISIBLE);
        }

        //mainImage
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
        if (images != null && images.size() > 0) {
            loadImageInto(images.get(0).getUri().toString(), mainImage, null, null, requestId, adRequest);
        }

        view.setHeadlineView(titleText);
        view.setImageView(mainImage);
        view.setCallToActionView(downloadText);
        view.setNativeAd(ad);
        return view;
    }

    /**
     * Shared Glide loader for the AdMob forms; an empty URL returns without loading and without
     * any callback. On failure it hides the spinner and label and reports -1; on success it hides
     * the spinner, shows the label and reports 0, always under platform "AD". Both listener
     * methods return false, so Glide still does its own handling: it places the image on success
     * and applies its error handling on failure.
     */
    private void loadImageInto(String imgUrl, final ImageView imageView, final ProgressBar progressBar, final TextView textView, final int requestId, final IAdRequest adRequest) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(PGApp.getContext())
                    .load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {//失败
                            GCommons.setViewsVisibility(View.GONE, progressBar);
                            GCommons.setViewsVisibility(View.GONE, textView);
                            if (adRequest != null) {
                                adRequest.onAdResult(-1, "AD", requestId);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {//成功
                            GCommons.setViewsVisibility(View.GONE, progressBar);
                            GCommons.setViewsVisibility(View.VISIBLE, textView);
                            if (adRequest != null) {
                                adRequest.onAdResult(0, "AD", requestId);
                            }
                            return false;
                        }
                    }).into(imageView);
        }

    }


    /**
     * Compares the two stored counts and calls saveChargeAdCoverShowTimes only when they differ;
     * equal counts leave storage untouched. What gets saved is decided inside LockerConfig.
     */
    public void syncChargeAdCoverShowTimes() {
        int deviceShowTimes = LockerConfig.getChargeCoverShowTimes();
        int configShowTimes = LockerConfig.getChargeAdCoverShowTimes();
        if (deviceShowTimes != configShowTimes) {
            LockerConfig.saveChargeAdCoverShowTimes();
        }
    }

    /**
     * Builds a one-ad preload request for the given unit with layout_type 0 and passes it to the
     * MobVista SDK. It is called only after a load for that unit has returned at least one
     * campaign.
     */
    private void preloadMobVista(String unitId) {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        final Map<String, Object> preloadParams = new HashMap<>();
        preloadParams.put("layout_type", 0);
        preloadParams.put("unit_id", unitId);
        preloadParams.put("ad_num", 1);
        sdk.preload(preloadParams);
    }

    /**
     * Public entry that can be called directly as well as from loadMobVistaAd. The SDK properties
     * for the unit are fetched and ad_num is forced to 1, so only list.get(0) is used from a
     * result. onAdRequested is reported just before load is called.
     */
    public void requestMobVistaAd(final View mvAdView, final IAdRequest adRequest, final String unitId, final byte slot, final int requestId) {
        Map<String, Object> nativeProperties = MvNativeHandler.getNativeProperties(unitId);
        nativeProperties.put("ad_num", 1);
        final MvNativeHandler mvNativeHandler = new MvNativeHandler(nativeProperties, PGApp.getContext());
        mvNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                LogUtils.logInfo("onAdLoaded");
                // A null or empty campaign list does nothing: no onAdReady, no onAdFailed and no
                // fallback, so the request ends silently.
                if (list != null && list.size() > 0) {
                    preloadMobVista(unitId);
                    resetIndex();
                    LockerConfig.setAdsPlatform("MV");
                    // onAdReady is sent before the view is filled. The filling below, and for
                    // MobVista campaigns the image loads and click registration, finish
                    // afterwards, so the caller may show a view whose content is still arriving.
                    adRequest.onAdReady("MV", mvAdView, requestId);
                    Campaign campaign = list.get(0);
                    // Types 6 and 7 are only logged, leaving the view unfilled. Type 3 is bound
                    // with the Facebook binders, so mvAdView must then contain the Facebook ids
                    // they look up. Any other type goes to the MobVista fill methods.
                    if (campaign.getType() == 6) {
                        //admob广告
                        Log.i("chen_gang", "AdMob");
                    } else if (campaign.getType() == 7) {
                        // mytracer
                        Log.i("chen_gang", "MyTager");
                    } else if (campaign.getType() == 3) {
                        //facebook
                        Log.i("chen_gang", "facebook");
                        NativeAd facebookNative = (NativeAd) campaign.getNativead();
                        bindFacebookAd(slot, facebookNative, mvAdView, requestId, adRequest, mvNativeHandler, campaign);
                    } else {
                        //mobvista
                        Log.i("chen_gang", "MobVista");
                        buildMobVistaView(slot, campaign, mvAdView, requestId, adRequest, mvNativeHandler);
                    }

                }

            }

            @Override
            public void onAdLoadError(String s) {
                LogUtils.logInfo("onAdLoadError");
                // An error string equal to "1111" is ignored entirely; any other string is
                // reported, and the chain moves on. The string must be non-null, since equals is
                // called on it.
                if (!s.equals("1111")) {
                    adRequest.onAdFailed("MV", requestId);
                    loadNextPlatform(slot, requestId, adRequest);
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {
                LogUtils.logInfo("onAdClick");
                adRequest.onAdClicked2("MV", requestId);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                // Frame loads are only logged and do not affect the request.
                LogUtils.logInfo("onAdFramesLoaded");
            }
        });
        adRequest.onAdRequested("MV", requestId);
        mvNativeHandler.load();
    }

    /**
     * Dispatches by slot to the fill method matching the layout chosen in loadMobVistaAd; other
     * slots leave the view unfilled.
     */
    private void buildMobVistaView(byte slot, Campaign campaign, View view, int requestId, IAdRequest adRequest, MvNativeHandler mvNativeHandler) {
        switch (slot) {
            case 1:
                fillMobVistaA(campaign, view, requestId, adRequest, mvNativeHandler);
                break;
            case 2:
                fillMobVistaB(campaign, view, requestId, adRequest, mvNativeHandler);
                break;
            case 4:
                fillMobVistaC(campaign, view, requestId, adRequest, mvNativeHandler);
                break;
            case 5:
                fillMobVistaD(campaign, view, requestId, adRequest, mvNativeHandler);
                break;
            case 6:
                fillMobVistaE(campaign, view, requestId, adRequest, mvNativeHandler);
                break;
        }
    }

    /**
     * Fills the charge-slot layout at the two-thirds height, 720 px on a 1080 px screen. The
     * spinner starts visible and the sponsored label hidden, and both change only in the
     * main-image listener. Click registration with the handler happens only after the main image
     * loads, so an empty image URL or a failed load leaves the ad unregistered.
     */
    private void fillMobVistaA(Campaign campaign, View view, final int requestId, final IAdRequest adRequest, final MvNativeHandler mvNativeHandler) {
        int adHeight = DeviceUtils.getScreenWidth(PGApp.getContext()) /3*2;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));

        ImageView icon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView img = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadBtn = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView desc = (TextView) view.findViewById(R.id.ad_tv_desc);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        final TextView tvAttributionNew = (TextView) view.findViewById(R.id.sponsored_label);

        progressBar.setVisibility(View.VISIBLE);
        tvAttributionNew.setVisibility(View.GONE);
        downloadBtn.setText(campaign.getAdCall());
        titleText.setText(campaign.getAppName());
        //download icon
        Glide.with(PGApp.getContext()).load(campaign.getIconUrl()).into(icon);
        desc.setText(campaign.getAppDesc());

        //mainImage
        if(!TextUtils.isEmpty(campaign.getImageUrl())){
            Glide.with(PGApp.getContext())
                    .load(campaign.getImageUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            GCommons.setViewsVisibility(View.GONE, progressBar);
                            if (adRequest != null) {
                                adRequest.onAdResult(-1, "MV", requestId);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            GCommons.setViewsVisibility(View.GONE, progressBar);
                            GCommons.setViewsVisibility(View.VISIBLE, tvAttributionNew);
                            if (adRequest != null) {
                                adRequest.onAdResult(0, "MV", requestId);
                            }
                            // registerView runs inside the success callback, after the main image
                            // has arrived, which ties click tracking to a visible ad.
                            if (mvNativeHandler != null) {
                                mvNativeHandler.registerView(view, campaign);
                            }
                            return false;
                        }
                    }).into(img);
        }


    }

    /**
     * Fills the app-locker layout. The title row is hidden until the main image succeeds, and no
     * root height is set here. A failure hides the spinner and reports -1 but leaves the title row
     * hidden and the ad unregistered.
     */
    private void fillMobVistaB(Campaign campaign, View view, final int requestId, final IAdRequest adRequest,final MvNativeHandler mvNativeHandler) {
        ImageView icon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView img = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadBtn = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView desc = (TextView) view.findViewById(R.id.ad_tv_desc);
        final LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.ad_layout_title);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ad_pb_loading);

        titleLayout.setVisibility(View.GONE);
        downloadBtn.setText(campaign.getAdCall());
        titleText.setText(campaign.getAppName());
        //download icon
        Glide.with(PGApp.getContext()).load(campaign.getIconUrl()).into(icon);
        desc.setText(campaign.getAppDesc());

        //mainImage
        if(!TextUtils.isEmpty(campaign.getImageUrl())){
            Glide.with(PGApp.getContext())
                    .load(campaign.getImageUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (adRequest != null) {
                                adRequest.onAdResult(-1, "MV", requestId);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            GCommons.setViewsVisibility(View.GONE, progressBar);
                            GCommons.setViewsVisibility(View.VISIBLE, titleLayout);
                            if (adRequest != null) {
                                adRequest.onAdResult(0, "MV", requestId);
                            }
                            if (mvNativeHandler != null) {
                                mvNativeHandler.registerView(view, campaign);
                            }
                            return false;
                        }
                    }).into(img);
        }
    }

    /**
     * Fills the screen-wallpaper layout at match-parent width and wrap-content height. The main
     * image is drawn through RoundTransformation2 with dontAnimate, so Glide shows the transformed
     * bitmap without its default fade. The title row appears, and the view is registered, only
     * when that image succeeds.
     */
    private void fillMobVistaC(Campaign campaign, final View view, final int requestId, final IAdRequest adRequest, final MvNativeHandler mvNativeHandler) {
        ImageView icon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView img = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView downloadBtn = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView desc = (TextView) view.findViewById(R.id.ad_tv_desc);
        final LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.ad_layout_title);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ad_pb_loading);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleLayout.setVisibility(View.GONE);
        downloadBtn.setText(campaign.getAdCall());
        titleText.setText(campaign.getAppName());
        //download icon
        Glide.with(PGApp.getContext()).load(campaign.getIconUrl()).into(icon);
        desc.setText(campaign.getAppDesc());

        //mainImage
        if(!TextUtils.isEmpty(campaign.getImageUrl()))
        {
            Glide.with(PGApp.getContext())
                    .load(campaign.getImageUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (adRequest != null) {
                                adRequest.onAdResult(-1, "MV", requestId);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (titleLayout != null) {
                                titleLayout.setVisibility(View.VISIBLE);
                            }
                            if (adRequest != null) {
                                adRequest.onAdResult(0, "MV", requestId);
                            }
                            if (mvNativeHandler != null) {
                                mvNativeHandler.registerView(view, campaign);
                            }
                            return false;
                        }
                    }).dontAnimate().transform(new BitmapTransformation[]{new RoundTransformation2(PGApp.getContext(), -2, -2)}).into(img);
        }

    }

    /**
     * Fills the weather layout without changing its size or its title row; the spinner is only
     * ever hidden here, by either image callback.
     */
    private void fillMobVistaD(Campaign ad, View view, final int requestId, final IAdRequest adRequest,final MvNativeHandler mvNativeHandler) {
        ImageView icon = (ImageView) view.findViewById(R.id.ad_iv_logo);
        ImageView img = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView desc2Button = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleTextView = (TextView) view.findViewById(R.id.ad_tv_title);
        TextView desc1TextView = (TextView) view.findViewById(R.id.ad_tv_desc);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ad_pb_loading);

        desc2Button.setText(ad.getAdCall());
        titleTextView.setText(ad.getAppName());
        //download icon
        Glide.with(PGApp.getContext()).load(ad.getIconUrl()).into(icon);
        desc1TextView.setText(ad.getAppDesc());


        //mainImage
        if(!TextUtils.isEmpty(ad.getImageUrl())){
            Glide.with(PGApp.getContext())
                    .load(ad.getImageUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (adRequest != null) {
                                adRequest.onAdResult(-1, "MV", requestId);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (adRequest != null) {
                                adRequest.onAdResult(0, "MV", requestId);
                            }
                            if (mvNativeHandler != null) {
                                mvNativeHandler.registerView(view, ad);
                            }
                            return false;
                        }
                    }).into(img);
        }


    }

    /**
     * Fills the wallpaper-stream layout. The image gets the same half-width-plus-30 dp size as
     * AdMob form C and is rounded with the width passed as both RoundTransformation2 arguments.
     * The icon goes into ad_iv_right, and there is no spinner to manage, so the callbacks only
     * report the result and register the view on success.
     */
    private void fillMobVistaE(Campaign ad, View view, final int requestId, final IAdRequest adRequest, final MvNativeHandler mvNativeHandler) {
        ImageView img = (ImageView) view.findViewById(R.id.ad_iv_pic);
        TextView desc2Button = (TextView) view.findViewById(R.id.ad_tv_download);
        TextView titleText = (TextView) view.findViewById(R.id.ad_tv_title);
        final ImageView releatedOption = (ImageView) view.findViewById(R.id.ad_iv_right);

        int width = (int) (DeviceUtils.getScreenWidth(PGApp.getContext()) / 2);
        int height = (int) (width + DimenUtils.dpToPx(30.0F));
        // Written in place on the image's existing layout params, as in AdMob form C.
        img.getLayoutParams().height = height;
        img.getLayoutParams().width = width;

        desc2Button.setText(ad.getAdCall());
        titleText.setText(ad.getAppName());
        //download icon
        Glide.with(PGApp.getContext()).load(ad.getIconUrl()).into(releatedOption);

        //mainImage
        if(!TextUtils.isEmpty(ad.getImageUrl())){
            Glide.with(PGApp.getContext())
                    .load(ad.getImageUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            if (adRequest != null) {
                                adRequest.onAdResult(-1, "MV", requestId);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            if (adRequest != null) {
                                adRequest.onAdResult(0, "MV", requestId);
                            }
                            if (mvNativeHandler != null) {
                                mvNativeHandler.registerView(view, ad);
                            }
                            return false;
                        }
                    }).dontAnimate().transform(new BitmapTransformation[]{new RoundTransformation2(PGApp.getContext(), width, width)}).into(img);
        }
    }

    /**
     * Views of the locker most recently passed to bindSponsoredViews. loadLockAdImage reads these
     * fields directly, and its Glide success callback reads titleLayout only when it fires. If
     * another locker is bound in between, that locker's title row is shown instead.
     */
    private LinearLayout titleLayout;
    private TextView sponsoredLabel;
    private TextView downloadButton;
    private ImageView picView;

    /**
     * Must run before loadLockAdImage, which returns early when picView is null. It hides the
     * title row and sponsored label and sets the button to the view_detail string; the title row
     * becomes visible again only after a remote image loads.
     */
    private void bindSponsoredViews(View locker) {
        sponsoredLabel = (TextView) locker.findViewById(R.id.sponsored_label);
        downloadButton = (TextView) locker.findViewById(R.id.ad_tv_download);
        picView = (ImageView) locker.findViewById(R.id.ad_iv_pic);
        titleLayout = (LinearLayout) locker.findViewById(R.id.ad_layout_title);


        GCommons.setViewsVisibility(View.GONE, titleLayout);
        GCommons.setViewsVisibility(View.GONE, sponsoredLabel);

        // downloadButton is used here without a null check, so the locker must contain
        // ad_tv_download; the null check in loadLockAdImage comes later.
        downloadButton.setText(PGApp.getContext().getString(R.string.view_detail));


    }

    /**
     * Shows the next configured lock ad in rotation. With no list the views are still bound and
     * reset, but no image or click handler is set.
     */
    public void showLockAd(View locker, final ILockAdRequest lockAdRequest) {

        List<LockAd> locks = LockerConfig.getLockAdsConfigList();
        bindSponsoredViews(locker);
        if (locks == null || locks.size() <= 0) {
            return;
        }

        // The stored rotation position wraps to 0 when it is out of range, and the wrap is saved.
        // With 3 ads and a stored 3, the first ad is shown and 0 is stored. This local index
        // shadows the platform cursor field and leaves it untouched.
        int index = LockerConfig.getLockNextAds();
        if (index >= locks.size()) {
            index = 0;
            LockerConfig.setLockNextAds(0);
        }

        if (locks != null && locks.size() > 0) {
            // The same image URL is passed as both imageUrl and url. url only gates loading on
            // this path, while imageUrl is what gets loaded and what is cached on a click.
            final String url = locks.get(index).getImg_url();
            String imageUrl = url;
            final String clickUrl = locks.get(index).getClick_url();
            downloadButton.setText(PGApp.getContext().getString(R.string.view_detail));
            // Type 2 takes the Glide path in loadLockAdImage, where the rotation advances only
            // after the image has loaded. A failed load leaves the position unchanged, so the same
            // ad is tried next time.
            loadLockAdImage(imageUrl, url, clickUrl, lockAdRequest, 2);
        }
    }

    /**
     * Shows a single ad with type 1. The arguments fill loadLockAdImage's parameters by position:
     * title becomes imageUrl (the value cached on a click), desc1 becomes url (parsed as the image
     * Uri), and url becomes clickUrl (opened on a click).
     */
    public void showLockAdUrl(View locker, String title, String desc1, String url, final ILockAdRequest lockAdRequest) {

        bindSponsoredViews(locker);

        downloadButton.setText(PGApp.getContext().getString(R.string.view_detail));
        loadLockAdImage(title, desc1, url, lockAdRequest, 1);
    }

    /**
     * Returns before setting any click handler when url is empty or no picture view is bound. Type
     * 1 sets the image from a parsed Uri and advances the rotation right away. Every other type
     * loads imageUrl through Glide and, only on success, advances the rotation and shows the title
     * row.
     */
    private void loadLockAdImage(final String imageUrl, final String url, final String clickUrl, final ILockAdRequest lockAdRequest, int type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (picView == null) {
            return;
        }
        if (type != 1) {
            Glide.with(PGApp.getContext())
                    .load(imageUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // A failed load changes no state, and returning false lets Glide apply
                            // its own error handling to the picture view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            LockerConfig.accumulationLockNextAds();
                            GCommons.setViewsVisibility(View.VISIBLE, titleLayout);

                            return false;
                        }

                    })
                    .dontAnimate()
                    .into(picView);
        } else {
            Uri uri = Uri.parse(url);
            picView.setImageURI(uri);
            LockerConfig.accumulationLockNextAds();
        }

        // The picture and, when present, the download button get identical handlers: cache
        // imageUrl through a background post, then open clickUrl and notify the caller.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cacheLockAd(imageUrl);
                handleLockAdClick(clickUrl, lockAdRequest);
            }
        });
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacheLockAd(imageUrl);
                    handleLockAdClick(clickUrl, lockAdRequest);
                }
            });
        }

    }

    /**
     * The DAO write is handed to BackgroundThread.post instead of running inside the click
     * handler, so the handler does not wait on the save.
     */
    private void cacheLockAd(final String url) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                LockAdsDao.getInstance().saveLockAdsCache(url);

            }
        });
    }

    /**
     * Opens the click URL first and only then calls onComplete; a null listener is allowed and
     * simply skips the notification.
     */
    private void handleLockAdClick(String url, ILockAdRequest lockAdRequest) {
        IntentUtils.openUriInContext(url, PGApp.getContext());
        if (lockAdRequest != null) {
            lockAdRequest.onComplete();
        }
    }

    /**
     * Callback for lock ads; onComplete is called only after a tap on the picture or on the
     * download button.
     */
    public interface ILockAdRequest {

        void onComplete();

    }

    /**
     * Callbacks for the network ad chain. Each carries the platform code ("AD", "FB" or "MV") and
     * the request id the chain was started with.
     */
    public interface IAdRequest {

        /**
         * Sent by the Facebook and MobVista paths before their load begins; the AdMob path never
         * sends it.
         */
        void onAdRequested(String platform, int requestId);

        /**
         * Code 0 reports a loaded image, a Facebook impression, or a finished large Facebook
         * binding; -1 reports a failed image load.
         */
        void onAdResult(int code, String platform, int requestId);

        /**
         * Receives the filled root view. For MobVista it arrives before the content is filled, and
         * for AdMob it can be null when the slot has no fill method.
         */
        void onAdReady(String platform, View adView, int requestId);

        /**
         * Each call is followed by loadNextPlatform, which tries the next list entry or does
         * nothing once the list is used up.
         */
        void onAdFailed(String platform, int requestId);

        /**
         * Sent on a Facebook or MobVista click and when an AdMob ad is opened.
         */
        void onAdClicked2(String platform, int requestId);

    }


}
