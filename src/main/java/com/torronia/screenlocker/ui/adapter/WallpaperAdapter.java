/*
 * Backs a staggered wallpaper feed into which native ads are mixed as placeholder beans in the
 * same list as the wallpapers. Ad views are requested from AdLoader under cache keys 0 to
 * adCacheSize − 1 and stored in adViews by AdCallback. Each ad position is pinned to a key in
 * positionAdMap, handed out round-robin by adCursor. appendWallpapers decides where placeholders
 * go, onBindViewHolder pins keys and triggers the next load, and clicks reload the clicked key.
 * Cell heights and background colors are drawn once per position and reused on every rebind.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.ads.AdLoader;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.theme.ThemeHelper;
import com.torronia.screenlocker.ui.activity.SetNetWallpaperActivity;
import com.torronia.screenlocker.ui.views.dialog.SwitchPasswordDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WallpaperBean> wallpapers = new ArrayList<>();
    private LayoutInflater inflater;
    private int width;
    private int baseHeight;
    private List<Integer> itemHeights = new ArrayList<>();
    private List<Integer> bgColors = new ArrayList<>();
    private List<Integer> heightOptions = new ArrayList<>();
    /**
     * Indexes into heightOptions and the palette for positions 0–2, so the first three cells take
     * heights and colors in this order.
     */
    private int[] patternOrder = new int[]{0, 1, 2};//前3个item的高度顺序
    private AdCallback adCallback;//广告事件监听
    /**
     * Only advances on appends made while ads are cached; an ad bean goes in when it is a multiple
     * of adInterval + 1.
     */
    private int adCounter = 0;//广告插入控制
    /**
     * Highest cache key requested so far; it climbs from 0 to adCacheSize − 1 as new ad positions
     * are bound, after which only click reloads request ads.
     */
    private int adLoadIndex = 0;//广告加载Index
    private int adInterval = 1;//广告间隔
    private int adCacheSize = 4;//缓存的广告总数
    private Map<Integer, View> adViews = new HashMap<>();//广告布局
    /**
     * Pins each ad position to a cache key so scrolling back to it shows the same ad view.
     */
    private Map<Integer, Integer> positionAdMap = new HashMap<>();//当前位置广告对应的缓存key
    private boolean adLoading = false;//广告是否加载
    private int adCursor = 0;//广告缓存获取指针,形成循环滚动

    /**
     * Reads interval and cache size from LockerConfig, derives the three heights and starts
     * loading cache key 0 right away.
     */
    public WallpaperAdapter(int[] size) {
        adInterval = LockerConfig.getAdsIntervalAppWallpaper();
        adCacheSize = LockerConfig.getAdsCacheTotalNumber();
        if (size != null && size.length == 2) {
            width = size[0];
            baseHeight = size[1];
        }
        heightOptions.add(baseHeight);
        // Heights are the base, 88% and 118% of it, truncated: base 100 gives 100, 88 and 118.
        heightOptions.add((int) (baseHeight * 0.88f));
        heightOptions.add((int) (baseHeight * 1.18f));
        Collections.shuffle(Arrays.asList(patternOrder));
        adViews.clear();
        positionAdMap.clear();
        loadAd(adLoadIndex, false);
    }

    /**
     * 加载一个广告
     *
     * @param position 广告缓存的Key
     */
    private void loadAd(int position, boolean isForceRefresh) {
        // Nothing is requested when ads are exempted, the interval is negative, the cache size is
        // zero or the cache already holds adCacheSize views.
        if (isAdEnabled() && adInterval >= 0 && adCacheSize > 0) {
            if (adViews == null) adViews = new HashMap<>();
            if (adViews.size() < adCacheSize) {
                if (adCallback == null) adCallback = new AdCallback(this);
                // One callback serves every load, so whichever load finishes next sees the
                // refreshOnLoad value of the latest call.
                adCallback.refreshOnLoad = isForceRefresh;
                AdLoader.getInstance().loadAdAt((byte) 6, position, adCallback);
            }
        }
    }

    public void appendWallpapers(List<WallpaperBean> wallpapers) {
        if (this.wallpapers == null) this.wallpapers = new ArrayList<>();
        if (wallpapers != null) {
            int getItemCount = wallpapers.size();
            // Only appends after the first batch can get an ad, so the list never opens with one.
            // With interval 1, appends two, four and so on get an ad bean ahead of their
            // wallpapers; with interval 0 every later append does.
            if (this.wallpapers.size() > 0 && this.adInterval >= 0 && this.adCacheSize > 0) {
                if (adViews != null && adViews.size() > 0) {
                    try {
                        if (adCounter % (adInterval + 1) == 0) {
                            getItemCount++;
                            this.wallpapers.add(createAdBean());
                        }
                        adCounter++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //没有缓存的广告且未在加载时重新加载
                    if (!adLoading && adLoadIndex == 0) loadAd(adLoadIndex, false);
                }
            }
            // The retry above only restarts key 0; once later keys were requested it does nothing.
            this.wallpapers.addAll(wallpapers);
            // The count includes the ad bean when one was added, so it and the new wallpapers are
            // announced as one inserted range.
            notifyItemRangeInserted(this.wallpapers.size() - getItemCount, getItemCount);//局部刷新
        }
    }

    /**
     * Placeholder with only the ad type set; getItemViewType sees it through isAdData and maps it
     * to the ad cell.
     */
    private WallpaperBean createAdBean() {
        WallpaperBean wallpaperBean = new WallpaperBean();
        wallpaperBean.setAdType(1);
        return wallpaperBean;
    }

    @Override
    public int getItemViewType(int position) {
        WallpaperBean wallpaper = getWallpaper(position);
        int viewType = wallpaper.isAdData() ? 0 : 1;
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_wallpaper_ad, parent, false);
            holder = new AdViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_wallpaper_falls, parent, false);
            holder = new WallpaperViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WallpaperBean wallpaper = getWallpaper(position);
        if (wallpaper != null) {
            if (holder instanceof WallpaperViewHolder) {
                // 展现图片壁纸
                WallpaperViewHolder wph = (WallpaperViewHolder) holder;
                // Height comes from the per-position table, which gives the staggered look and
                // keeps it stable on rebind.
                wph.itemView.getLayoutParams().height = getItemHeight(position);
                holder.itemView.setBackgroundResource(getBgColor(position));
                wph.likes.setText(wallpaper.getLikeCnt() + "");
                wph.views.setText(wallpaper.getViewCnt() + "");
                //加载小图
                Glide.with(PGApp.getContext()).load(wallpaper.getThumbPath())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(wph.pic);
                wph.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In a dynamic theme any tap opens the dialog; otherwise only wallpapers
                        // not stored locally open the set-wallpaper screen, and local ones do
                        // nothing.
                        if (ThemeHelper.isDynamicTheme()) {
                            showAdDialog();
                        } else if (!wallpaper.isLocalData()) {
                            wallpaper.setType(3);
                            SetNetWallpaperActivity.start(PGApp.getContext(), wallpaper);
                        }
                    }
                });
            } else if (holder instanceof AdViewHolder) {
                AdViewHolder avh = (AdViewHolder) holder;
                if (adViews != null && adViews.size() > 0) {
                    try {
                        int adKey = 0;
                        // A position already bound keeps its key; a new one takes the cursor's key
                        // and the cursor wraps. With cache size 4, the first four ad positions get
                        // keys 0–3 and the fifth gets 0 again.
                        if (positionAdMap.containsKey(position)) {
                            adKey = positionAdMap.get(position);
                        } else {
                            // Guards the modulo below against a zero cache size.
                            if (adCacheSize <= 0) return;
                            //设置新的缓存
                            adKey = adCursor % adCacheSize;
                            positionAdMap.put(position, adKey);
                            //重置指针
                            adCursor++;
                            if (adCursor >= adCacheSize) adCursor = 0;
                            //获取下一个广告
                            if (adLoadIndex < adCacheSize - 1) {
                                adLoadIndex++;
                                loadAd(adLoadIndex, false);
                            }
                        }
                        View view = adViews.get(adKey);
                        if (avh != null) {
                            avh.setAdView(view);
                            Analytics.getInstance().logEvent("WallpaperAD_02", "AD_Impression", "X" + getAdPlatformName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取广告渠道名称用于打event
     *
     * @return
     */
    private String getAdPlatformName() {
        // Prefers the platform stored in LockerConfig and falls back to the first entry of the
        // stream ad config, which may be null.
        String platform = LockerConfig.getAdsPlatform();
        if (TextUtils.isEmpty(platform)) {
            platform = getAdConfigPlatform();
        }
        return platform;
    }

    /**
     * 获取广告配置渠道名称
     *
     * @return
     */
    public static String getAdConfigPlatform() {
        // Returns the text before the first comma: "a,b" gives "a". An empty config, or one that
        // splits into no parts such as ",", gives null.
        String config = LockerConfig.getAppWallpaperStreamAdConfig();
        if (!TextUtils.isEmpty(config)) {
            String[] array = config.split(",");
            if (array.length > 0) {
                return array[0];
            }
        }
        return null;
    }

    /**
     * 壁纸流广告是否开启
     *
     * @return
     */
    public boolean isAdEnabled() {
        //true:关闭了广告，false：未关闭
        return !LockerConfig.exemptAdvertisement();
    }

    private WallpaperBean getWallpaper(int position) {
        try {
            // Out-of-range positions print the exception and give null.
            return wallpapers != null ? wallpapers.get(position) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getItemHeight(int position) {
        if (itemHeights == null) itemHeights = new ArrayList<>();
        if (heightOptions == null) heightOptions = new ArrayList<>();
        // Heights are filled lazily up to the position and this method never replaces a stored
        // one, so a cell keeps its height. Past the first three positions, each entry is one of
        // the three options chosen at random; a failed lookup gives 0.
        int size = position + 1 - itemHeights.size();//需要补齐的item数
        for (int i = 0; i < size; i++) {
            if (position < 3) {//只对前3个进行高度的排序,patternOrder下标对应heightOptions中的值,heightOptions:0->baseHeight,1->baseHeight*0.88f,2->baseHeight*1.18f
                itemHeights.add(heightOptions.get(patternOrder[position]));
            } else {
                itemHeights.add(heightOptions.get(new Random().nextInt(heightOptions.size())));
            }
        }
        int height = 0;
        try {
            height = itemHeights.get(position);
        } catch (Exception e) {
        }
        return height;
    }

    private int getBgColor(int position) {
        if (bgColors == null) bgColors = new ArrayList<>();
        // Same lazy fill as the heights, using palette colors; the first three take patternOrder
        // as a palette index, and a failed lookup falls back to the first color.
        int size = position + 1 - bgColors.size();//需要补齐的item数
        for (int i = 0; i < size; i++) {
            if (position < 3) {//只对前3个进行颜色的排序
                bgColors.add(Global.WP_BG_COLORS[patternOrder[position]]);
            } else {
                bgColors.add(Global.WP_BG_COLORS[new Random().nextInt(Global.WP_BG_COLORS.length)]);
            }
        }
        int color;
        try {
            color = bgColors.get(position);
        } catch (Exception e) {
            color = Global.WP_BG_COLORS[0];
        }
        return color;
    }

    /**
     * 弹出动态密码应用的引导框
     */
    private void showAdDialog() {
        // Confirming dispatches event 6 through EventDispatcher; skipping does nothing.
        SwitchPasswordDialog dialog = new SwitchPasswordDialog(PGApp.getContext(), 2);
        dialog.setListener(new SwitchPasswordDialog.SwitchPasswordListener() {
            @Override
            public void onConfirm() {
                EventDispatcher.getInstance().dispatch(6);
            }

            @Override
            public void onSkip() {

            }
        });
        dialog.show();
    }

    /**
     * Holds the adapter only weakly, so a pending ad request does not keep it alive; once it is
     * collected, the handlers leave it alone and only log.
     */
    static class AdCallback implements AdLoader.AdEventListener {

        private final WeakReference<WallpaperAdapter> adapterRef;
        private boolean refreshOnLoad = false;

        public AdCallback(WallpaperAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onAdStart(String platform, int index) {
            if (adapterRef != null && adapterRef.get() != null) {
                WallpaperAdapter adapter = adapterRef.get();
                // The loading flag stops appendWallpapers from retrying while a request is out;
                // the LockerConfig impression and result flags are reset before the request is
                // logged.
                adapter.adLoading = true;
            }
            LockerConfig.setAdImpression(false);
            LockerConfig.setAdResSuccess(false);
            Analytics.getInstance().logEvent("WallpaperAD_02", "AD_Request", platform);
        }

        @Override
        public void onAdShown(String platform, View view, int index) {
            try {
                if (adapterRef != null && adapterRef.get() != null) {
                    WallpaperAdapter adapter = adapterRef.get();
                    adapter.adLoading = false;
                    if (adapter.adViews != null) {
                        // Stores the view under the key it was loaded for, replacing any older
                        // one.
                        if (adapter.adViews.containsKey(index)) {
                            adapter.adViews.remove(index);
                        }
                        adapter.adViews.put(index, view);
                    }
                    //重刷缓存过的position
                    if (refreshOnLoad) {
                        // For click-triggered reloads, rebinds every position pinned to this key
                        // so they pick up the new view.
                        for (Map.Entry entry : adapter.positionAdMap.entrySet()) {
                            if ((int) entry.getValue() == index) {
                                adapter.notifyItemChanged((int) entry.getKey());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (e != null) e.printStackTrace();
            }
            Analytics.getInstance().logEvent("WallpaperAD_02", "AD_loading", platform);
            LockerConfig.setAdResSuccess(true);
        }

        @Override
        public void onAdFail(String platform, int index) {
            if (adapterRef != null && adapterRef.get() != null) {
                WallpaperAdapter adapter = adapterRef.get();
                adapter.adLoading = false;
            }
            Analytics.getInstance().logEvent("WallpaperAD_02", "AD_loading", "0code003" + platform);
        }

        @Override
        public void onAdClick2(String platform, int index) {
            try {
                if (adapterRef != null && adapterRef.get() != null) {
                    WallpaperAdapter adapter = adapterRef.get();
                    if (adapter.adViews != null) {
                        // The clicked view is dropped and the same key is reloaded with refresh
                        // on, so positions pinned to it get a new ad. The logged count is how many
                        // positions share that key.
                        adapter.adViews.remove(index);
                        adapter.loadAd(index, true);
                    }
                    int count = 0;
                    for (Map.Entry entry : adapter.positionAdMap.entrySet()) {
                        if ((int) entry.getValue() == index) count++;
                    }
                    Analytics.getInstance().logEvent("WallpaperAD_02", "Click", platform + count);
                }
            } catch (Exception e) {
                if (e != null) e.printStackTrace();
            }
        }

        @Override
        public void onAdStatus(int code, String platform, int index) {
            switch (code) {
                // Only status -1 is logged; other codes are ignored.
                case -1:
                    Analytics.getInstance().logEvent("WallpaperAD_02", "AD_ResLoading", "code004" + platform);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Ad placeholders are counted too, since they live in the same list.
        return wallpapers == null ? 0 : wallpapers.size();
    }

    public void clearWallpapers() {
        if (wallpapers != null) {
            // Heights and colors are kept, so positions filled again later reuse them.
            wallpapers.clear();
            notifyDataSetChanged();
        }
    }

    public void clearAdViews(){
        // Empties the view cache and the position pinning; adCursor and adLoadIndex are left as
        // they are.
        if(adViews!=null){
            adViews.clear();
        }
        if(positionAdMap!=null){
            positionAdMap.clear();
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;

        public AdViewHolder(View view) {
            super(view);
            container = (ViewGroup) view.findViewById(R.id.item_layout_container);
        }

        public void setAdView(View view) {
            if (container != null) {
                // Clears the container first so only one ad view sits in it, and takes a key's
                // view out of the cell that still shows it.
                container.removeAllViews();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }

        }
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private ImageView pic;
        private TextView views;
        private TextView likes;

        public WallpaperViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.item_iv_pic);
            views = (TextView) view.findViewById(R.id.item_tv_views);
            likes = (TextView) view.findViewById(R.id.item_tv_likes);
        }
    }
}
