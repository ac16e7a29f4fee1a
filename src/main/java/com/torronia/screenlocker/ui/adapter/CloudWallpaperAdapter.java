/*
 * Backs a staggered wallpaper grid in which network wallpapers and native ad cells share one list
 * of WallpaperBean items; an ad is a bean marked with an ad type. Batches arrive through
 * appendWallpapers, which may put one ad bean ahead of a batch once an ad view has loaded. Binding
 * then maps each ad position to one of up to maxAdViews ad slots in rotation. Ad views arrive
 * asynchronously through the nested AdRequest callback, which fills adViews by slot and, after a
 * click, reloads that slot and rebinds its cells. Item heights and background colors are picked
 * once per position and cached, so a cell keeps its look when it is rebound.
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
import com.torronia.screenlocker.operator.ad.AdManager;
import com.torronia.screenlocker.operator.firebase.AnalyticsManager;
import com.torronia.screenlocker.operator.theme.ThemeManager;
import com.torronia.screenlocker.ui.activity.SetNetWallpaperActivity;
import com.torronia.screenlocker.ui.views.dialog.SwitchToCustomizedDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CloudWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int screenWidth;
    private int screenHeight;
    private List<WallpaperBean> wallpapers = new ArrayList<>();
    /**
     * Per-position caches filled lazily by getItemHeight and getItemBackground; list index equals
     * adapter position.
     */
    private List<Integer> itemHeights = new ArrayList<>();
    private List<Integer> itemBackgrounds = new ArrayList<>();
    private List<Integer> heightOptions = new ArrayList<>();
    /**
     * Indexes into the height options and background colors used for positions 0 to 2, which skip
     * the random pick that later positions get.
     */
    private int[] positionOrder = {0, 1, 2};
    private LayoutInflater inflater;

    /**
     * Counts appends that found a loaded ad view. An ad bean is inserted when it is a multiple of
     * adInterval + 1, so with adInterval 1 every second such append gets one.
     */
    private int adCounter = 0;
    /**
     * Highest slot requested so far. Binding a new ad position advances it until maxAdViews - 1,
     * so slots are loaded one at a time rather than all at once.
     */
    private int nextAdSlot = 0;
    private int adInterval = 1;
    private int maxAdViews = 4;

    /**
     * Loaded ad view per slot; one view can back several ad positions.
     */
    private Map<Integer, View> adViews = new HashMap<>();
    /**
     * Adapter position of an ad cell mapped to the slot it shows, fixed the first time that
     * position is bound.
     */
    private Map<Integer, Integer> slotAdPositions = new HashMap<>();
    /**
     * True between onAdRequested and onAdReady or onAdFailed; while set, appendWallpapers does not
     * re-request slot 0.
     */
    private boolean adLoading = false;
    private int adRotation = 0;
    /**
     * One callback object is reused for every request, so its refresh flag is overwritten by each
     * requestAd call.
     */
    private AdRequest adRequest;

    public CloudWallpaperAdapter(int[] screenSize) {
        // If screenSize is null or not two long, both sizes stay 0 and every height option below
        // is 0.
        if (screenSize != null && screenSize.length == 2) {
            screenWidth = screenSize[0];
            screenHeight = screenSize[1];
        }
        // Three candidate heights: for a 1920 px screen these are 1920, 1689 and 2265 (the int
        // cast truncates 1689.6 and 2265.6).
        heightOptions.add(screenHeight);
        heightOptions.add((int) (screenHeight * 0.88f));
        heightOptions.add((int) (screenHeight * 1.18f));
        Collections.shuffle(Arrays.asList(positionOrder));
        adViews.clear();
        slotAdPositions.clear();
        // Slot 0 is requested up front so an ad view can be ready before the second append.
        requestAd(nextAdSlot, false);
    }

    /**
     * Returns without loading when ads are exempted, the interval or cap is unusable, or adViews
     * already holds maxAdViews views; otherwise asks AdManager to load into the given slot through
     * the shared callback.
     */
    private void requestAd(int slot, boolean refresh) {
        if (!isAdEnabled()) {
            return;
        }
        if (adInterval < 0 || maxAdViews <= 0) {
            return;
        }
        if (adViews == null) {
            adViews = new HashMap<>();
        }
        if (adViews.size() >= maxAdViews) {
            return;
        }
        if (adRequest == null) {
            adRequest = new AdRequest(this);
        }
        // true means the slot replaces a clicked ad, so onAdReady must rebind the cells already
        // showing that slot.
        adRequest.refresh = refresh;
        AdManager.getInstance().loadFromFirstIndex((byte) 6, slot, adRequest);
    }

    public void appendWallpapers(List<WallpaperBean> wallpapers) {
        if (this.wallpapers == null) {
            this.wallpapers = new ArrayList<>();
        }
        if (wallpapers == null) {
            return;
        }
        // count grows by one when an ad bean is inserted, so the insert notification covers both
        // the ad and the batch.
        int count = wallpapers.size();
        // No ad goes before the first batch; appending to an empty list only adds the wallpapers.
        if (this.wallpapers.size() > 0 && adInterval >= 0 && maxAdViews > 0) {
            if (adViews != null && adViews.size() > 0) {
                try {
                    // With adInterval 1, counter 0 inserts, 1 skips, 2 inserts, and so on.
                    if (adCounter % (adInterval + 1) == 0) {
                        this.wallpapers.add(createAdBean());
                        count++;
                    }
                    adCounter++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!adLoading && nextAdSlot == 0) {
                requestAd(nextAdSlot, false);
            }
        }
        this.wallpapers.addAll(wallpapers);
        // Example: 20 items, then a batch of 10 plus an ad gives 31 items, and the range starts at
        // 31 - 11 = 20, where the ad bean sits.
        notifyItemRangeInserted(this.wallpapers.size() - count, count);
    }

    @Override
    public int getItemViewType(int position) {
        return getWallpaper(position).isAdData() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // When adsDifference is off, ad beans fall through to the wallpaper layout and are bound
        // like ordinary cells.
        if (viewType == 0 && LockerConfig.adsDifference()) {
            View view = inflater.inflate(R.layout.item_wallpaper_ad, parent, false);
            return new AdViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_wallpaper_falls, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WallpaperBean bean = getWallpaper(position);
        if (bean == null) {
            return;
        }
        if (holder instanceof MyViewHolder) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Height and color come from the per-position caches, so a recycled cell gets back the
            // size it was first given, which keeps the staggered layout stable.
            viewHolder.itemView.getLayoutParams().height = getItemHeight(position);
            holder.itemView.setBackgroundResource(getItemBackground(position));
            viewHolder.likesText.setText(bean.getLikeCnt() + "");
            viewHolder.viewsText.setText(bean.getViewCnt() + "");
            Glide.with(PGApp.getContext())
                    .load(bean.getThumbPath())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(viewHolder.picView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Special themes open the customization dialog. Otherwise only network items
                    // open SetNetWallpaperActivity; tapping a local item does nothing.
                    if (ThemeManager.isSpecialTheme()) {
                        showCustomizedDialog();
                    } else {
                        if (!bean.isLocalData()) {
                            bean.setType(3);
                            SetNetWallpaperActivity.start(PGApp.getContext(), bean);
                        }
                    }
                }
            });
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // With no loaded ad view the cell is left as inflated.
            if (adViews == null || adViews.size() <= 0) {
                return;
            }
            try {
                int slot;
                // A position keeps the slot it was first given, so scrolling back shows the same
                // ad.
                if (slotAdPositions.containsKey(position)) {
                    slot = slotAdPositions.get(position);
                } else if (maxAdViews > 0) {
                    // New positions take slots in rotation: with maxAdViews 4, the first five ad
                    // positions get slots 0, 1, 2, 3 and 0.
                    slot = adRotation % maxAdViews;
                    slotAdPositions.put(position, slot);
                    if (++adRotation >= maxAdViews) {
                        adRotation = 0;
                    }
                    // Each newly mapped ad position also requests the next slot, until slot
                    // maxAdViews - 1 has been asked for.
                    if (nextAdSlot < maxAdViews - 1) {
                        requestAd(++nextAdSlot, false);
                    }
                } else {
                    return;
                }
                View adView = adViews.get(slot);
                if (adViewHolder != null) {
                    adViewHolder.setAdView(adView);
                    // The impression label is X followed by the platform name.
                    AnalyticsManager.getInstance().logEventWithParam("WallpaperAD_02",
                            "AD_Impression", "X" + getAdPlatform());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getAdPlatform() {
        // Falls back to the first entry of the stream ad config when no platform is configured.
        String platform = LockerConfig.getAdsPlatform();
        if (TextUtils.isEmpty(platform)) {
            platform = getStreamAdPlatform();
        }
        return platform;
    }

    private WallpaperBean createAdBean() {
        // Marked only by ad type 1; it carries no image or counts.
        WallpaperBean bean = new WallpaperBean();
        bean.setAdType(1);
        return bean;
    }

    /**
     * Returns the first comma-separated entry, so "a,b" gives "a"; returns null when the config is
     * empty.
     */
    public static String getStreamAdPlatform() {
        String config = LockerConfig.getAppWallpaperStreamAdConfig();
        if (!TextUtils.isEmpty(config)) {
            String[] configs = config.split(",");
            if (configs.length > 0) {
                return configs[0];
            }
        }
        return null;
    }

    public boolean isAdEnabled() {
        return !LockerConfig.exemptAdvertisement();
    }

    /**
     * Returns null instead of throwing for an out-of-range position or a null list.
     */
    private WallpaperBean getWallpaper(int position) {
        try {
            if (wallpapers != null) {
                return wallpapers.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the cache up to position on demand. Positions 0 to 2 index through positionOrder and
     * later ones take a random option; once stored, a value is reused on every later bind.
     */
    private int getItemHeight(int position) {
        if (itemHeights == null) {
            itemHeights = new ArrayList<>();
        }
        if (heightOptions == null) {
            heightOptions = new ArrayList<>();
        }
        int diff = position + 1 - itemHeights.size();
        for (int i = 0; i < diff; i++) {
            if (position < 3) {
                itemHeights.add(heightOptions.get(positionOrder[position]));
            } else {
                itemHeights.add(heightOptions.get(new Random().nextInt(heightOptions.size())));
            }
        }
        try {
            return itemHeights.get(position);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same lazy per-position cache as getItemHeight, drawing from Global.WP_BG_COLORS instead of
     * the height options.
     */
    private int getItemBackground(int position) {
        if (itemBackgrounds == null) {
            itemBackgrounds = new ArrayList<>();
        }
        int diff = position + 1 - itemBackgrounds.size();
        for (int i = 0; i < diff; i++) {
            if (position < 3) {
                itemBackgrounds.add(Global.WP_BG_COLORS[positionOrder[position]]);
            } else {
                itemBackgrounds.add(Global.WP_BG_COLORS[new Random().nextInt(Global.WP_BG_COLORS.length)]);
            }
        }
        try {
            return itemBackgrounds.get(position);
        } catch (Exception e) {
            return Global.WP_BG_COLORS[0];
        }
    }

    private void showCustomizedDialog() {
        SwitchToCustomizedDialog dialog = new SwitchToCustomizedDialog(PGApp.getContext(), 2);
        // onGo dispatches event 6 through EventDispatcher; onSkip does nothing here.
        dialog.setListener(new SwitchToCustomizedDialog.ClickListener() {
            @Override
            public void onGo() {
                EventDispatcher.getInstance().dispatch(6);
            }

            @Override
            public void onSkip() {
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        if (wallpapers == null) {
            return 0;
        }
        return wallpapers.size();
    }

    /**
     * Only the items are cleared. Cached heights, colors, ad views and slot mappings stay, so a
     * reloaded list reuses them by position.
     */
    public void clearWallpapers() {
        if (wallpapers != null) {
            wallpapers.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Drops loaded views and position mappings; nextAdSlot, adRotation and adCounter keep their
     * values.
     */
    public void clearAdViews() {
        if (adViews != null) {
            adViews.clear();
        }
        if (slotAdPositions != null) {
            slotAdPositions.clear();
        }
    }

    /**
     * Receives every ad load event. It holds the adapter weakly so the callback alone does not
     * keep the adapter alive, and each method skips adapter work once the adapter is gone.
     */
    static class AdRequest implements AdManager.IAdRequest {

        private final WeakReference<CloudWallpaperAdapter> adapterRef;
        private boolean refresh = false;

        public AdRequest(CloudWallpaperAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onAdRequested(String platform, int slot) {
            if (adapterRef != null && adapterRef.get() != null) {
                adapterRef.get().adLoading = true;
            }
            // A new request resets the shared impression and response flags in LockerConfig.
            LockerConfig.setAdImpression(false);
            LockerConfig.setAdResSuccess(false);
            AnalyticsManager.getInstance().logEventWithParam("WallpaperAD_02", "AD_Request", platform);
        }

        @Override
        public void onAdFailed(String platform, int slot) {
            if (adapterRef != null && adapterRef.get() != null) {
                adapterRef.get().adLoading = false;
            }
            AnalyticsManager.getInstance().logEventWithParam("WallpaperAD_02", "AD_loading", "0code003" + platform);
        }

        @Override
        public void onAdReady(String platform, View view, int slot) {
            try {
                if (adapterRef != null && adapterRef.get() != null) {
                    CloudWallpaperAdapter adapter = adapterRef.get();
                    adapter.adLoading = false;
                    if (adapter.adViews != null) {
                        // A reloaded slot replaces its old view.
                        if (adapter.adViews.containsKey(slot)) {
                            adapter.adViews.remove(slot);
                        }
                        adapter.adViews.put(slot, view);
                    }
                    // After a click-triggered reload, every position mapped to this slot is
                    // rebound so it picks up the new view.
                    if (refresh) {
                        for (Map.Entry<Integer, Integer> entry : adapter.slotAdPositions.entrySet()) {
                            if (entry.getValue() == slot) {
                                adapter.notifyItemChanged(entry.getKey());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsManager.getInstance().logEventWithParam("WallpaperAD_02", "AD_loading", platform);
            // Success is recorded even when the adapter has already been collected.
            LockerConfig.setAdResSuccess(true);
        }

        @Override
        public void onAdClicked2(String platform, int slot) {
            CloudWallpaperAdapter adapter;
            try {
                if (adapterRef != null && adapterRef.get() != null) {
                    adapter = adapterRef.get();
                    if (adapter.adViews != null) {
                        // Removing the view first frees room under the maxAdViews cap, so
                        // requestAd does not return early; the slot is then reloaded with refresh
                        // set.
                        adapter.adViews.remove(slot);
                        adapter.requestAd(slot, true);
                    }
                    // The click label is the platform followed by the number of ad positions
                    // mapped to this slot.
                    int count = 0;
                    for (Map.Entry<Integer, Integer> entry : adapter.slotAdPositions.entrySet()) {
                        if (entry.getValue() == slot) {
                            count++;
                        }
                    }
                    AnalyticsManager.getInstance().logEventWithParam("WallpaperAD_02", "Click",
                            platform + count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdResult(int code, String platform, int slot) {
            // Only code -1 is logged; every other result is ignored.
            switch (code) {
                case -1:
                    AnalyticsManager.getInstance().logEventWithParam("WallpaperAD_02", "AD_ResLoading",
                            "code004" + platform);
                    break;
                default:
                    break;
            }
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup container;

        public AdViewHolder(View view) {
            super(view);
            container = (ViewGroup) view.findViewById(R.id.item_layout_container);
        }

        /**
         * The container is emptied first so a rebind does not stack a second ad view in the same
         * cell, and a slot's view still shown in another cell is taken out of that one.
         */
        public void setAdView(View view) {
            if (container != null) {
                container.removeAllViews();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView viewsText;
        private TextView likesText;

        public MyViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.item_iv_pic);
            viewsText = (TextView) view.findViewById(R.id.item_tv_views);
            likesText = (TextView) view.findViewById(R.id.item_tv_likes);
        }
    }
}
