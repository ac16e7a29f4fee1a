/*
 * Feeds a RecyclerView grid of cover wallpapers that, when the list is non-empty, opens with a
 * head cell and ends with a "more" cell. An optional extra cell at position 7 hosts a view handed
 * in through setHeadView. Whether that extra cell exists is the showAd flag, set by setWallpapers
 * and reloadAdState through shouldShowAd, which reads a counter kept in LockerConfig plus a
 * process-wide first-time flag. getItemViewType, getWallpaper, getItemCount and isMorePosition all
 * derive positions from that one flag. Taps go to the listener as a WallpaperBean or as a
 * more-click.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.bean.WallpaperInfoGsonBean;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.data.config.LockerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CoverWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by every adapter instance for the life of the process.
     */
    private static boolean hasShownFirst = false;//标记锁屏壁纸card是否已打开过屏幕
    private List<WallpaperInfoGsonBean> wallpapers = new ArrayList<>();
    private LayoutInflater inflater;
    private OnWallpaperClickListener listener;
    private boolean showAd;
    private List<Integer> bgColors = new ArrayList<>();
    private int itemWidth, itemHeight;
    /**
     * Minimum list size for the extra cell: with 6 wallpapers, positions 1–6 are filled before
     * position 7, so that cell never lands past the end.
     */
    private final int pageSize = 6;
    private ViewGroup container;
    private View headView;

    /**
     * Expects {width, height} for wallpaper cells; any other array leaves both at 0, which
     * onCreateViewHolder still writes into the cell layout.
     */
    public CoverWallpaperAdapter(int[] size) {
        if (size != null && size.length == 2) {
            itemWidth = size[0];
            itemHeight = size[1];
        }
    }

    public void setWallpapers(List<WallpaperInfoGsonBean> wallpapers) {
        if (wallpapers != null) {
            // Short-circuits so shouldShowAd, which can flip the static first-time flag, is only
            // asked when there are at least pageSize items.
            this.showAd = wallpapers.size() >= pageSize && shouldShowAd();
            // Keeps the caller's list object itself, so clearWallpapers later empties that same
            // list.
            this.wallpapers = wallpapers;
            notifyDataSetChanged();
        }
    }

    public void clearWallpapers() {
        if (wallpapers != null && wallpapers.size() > 0) {
            wallpapers.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * After this, getItemCount returns 0 because wallpapers is null, and emptying the stored
     * container detaches the head view; getBgColor rebuilds bgColors if binding happens again.
     */
    public void releaseResources() {
        clearWallpapers();
        wallpapers = null;
        listener = null;
        inflater = null;
        headView = null;
        if (bgColors != null) {
            bgColors.clear();
            bgColors = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    public void reloadAdState() {
        // The count goes up first, so the modulo test in shouldShowAd sees the new value.
        incrementOpenTimes();
        showAd = wallpapers != null && wallpapers.size() >= pageSize && shouldShowAd();
    }

    /**
     * 锁屏壁纸打开次数自增
     */
    private void incrementOpenTimes() {
        int times = LockerConfig.getOpenScreenLockWallpaperTimes();
        LockerConfig.setOpenScreenLockWallpaperTimes(++times);
    }

    @Override
    public int getItemViewType(int position) {
        // With showAd and 6 wallpapers the count is 9: 0 head (type 3), 1–6 wallpapers (type 1), 7
        // extra cell (type 0), 8 more (type 2).
        return isAdPosition(position) ? 0
                : isMorePosition(position) ? 2
                : isHeadPosition(position) ? 3
                : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_cover_wallpaper_ad, parent, false);
            holder = new AdViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_cover_wallpaper_more, parent, false);
            holder = new MoreViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.item_cover_wallpaper_head, parent, false);
            holder = new HeadViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_cover_wallpaper, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder = new WallpaperViewHolder(view);
        }
        return holder;
    }

    public void setHeadView(View view) {
        if (view != null) {
            this.headView = view;
            // Position 7 is the extra cell when showAd is true; rebinding it moves the new view
            // into that cell's container.
            notifyItemChanged(7);
        }
    }

    /**
     * Only drops the reference; the cell showing the view keeps it until rebound, when its
     * container is emptied and nothing is added.
     */
    public void clearHeadView() {
        if (this.headView != null) {
            this.headView = null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            holder.itemView.setBackgroundResource(getBgColor(position));
            // Remembered so releaseResources can empty it; clearing first keeps the head view from
            // being added twice to the same container.
            container = (ViewGroup) holder.itemView.findViewById(R.id.container);
            if (container != null) {
                container.removeAllViews();
                if (headView!=null){
                    container.addView(headView);
                }
            }
        } else if (holder instanceof MoreViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onMoreClick();
                }
            });
        } else if (holder instanceof WallpaperViewHolder) {
            holder.itemView.setBackgroundResource(getBgColor(position));
            final WallpaperInfoGsonBean wallpaper = getWallpaper(position);
            if (wallpaper != null) {
                // The URL is the thumb folder joined with the file name; images are cached on disk
                // in source form and the memory cache is skipped.
                Glide.with(PGApp.getContext()).load(wallpaper.getThumbPath() + wallpaper.getName())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true)
                        .into(((WallpaperViewHolder) holder).pic);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            WallpaperBean wallpaperBean = new WallpaperBean();
                            wallpaperBean.setTagId(wallpaper.getId());
                            wallpaperBean.setType(3);
                            wallpaperBean.setImgPath(wallpaper.getPath() + wallpaper.getName());
                            wallpaperBean.setThumbPath(wallpaper.getThumbPath() + wallpaper.getName());
                            wallpaperBean.setLikeCnt(wallpaper.getLikeCnt());
                            wallpaperBean.setViewCnt(wallpaper.getViewCnt());
                            wallpaperBean.setName(wallpaper.getName());
                            listener.onWallpaperClick(wallpaperBean, ((WallpaperViewHolder) holder).pic);
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否展示广告
     *
     * @return
     */
    public boolean shouldShowAd() {
        // False whenever ads are exempted or the interval is negative. Otherwise the first call in
        // the process is true, and later calls are true when the open count is a multiple of
        // interval + 1: interval 2 shows it at counts 3, 6, 9; interval 0 shows it every time.
        boolean result = false;
        int currentTimes = LockerConfig.getOpenScreenLockWallpaperTimes();
        if (!LockerConfig.exemptAdvertisement()) {//广告开关开启
            int displayIntervalMpwpintAds = LockerConfig.getDisplayIntervalMpwpintAds();
            if (displayIntervalMpwpintAds >= 0) {//配置大于等于0为有效
                if (!hasShownFirst) {
                    result = true;
                    hasShownFirst = true;
                } else {
                    result = (currentTimes % ++displayIntervalMpwpintAds) == 0;
                }
            }
        }
        return result;
    }

    private int getBgColor(int position) {
        if (bgColors == null) bgColors = new ArrayList<>();
        // Grows the list with random palette colors up to this position, so a position keeps the
        // color it first got: position 4 on an empty list adds 5. A longer list makes this
        // negative and adds nothing.
        int size = position + 1 - bgColors.size();//需要补齐的item数
        for (int i = 0; i < size; i++) {
            bgColors.add(Global.WP_BG_COLORS[new Random().nextInt(Global.WP_BG_COLORS.length)]);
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
     * 获取壁纸
     *
     * @param position
     * @return
     */
    private WallpaperInfoGsonBean getWallpaper(int position) {
        try {
            // With showAd, positions 1–6 read index position − 1 and positions from 8 read
            // position − 2 (8 → index 6); without it every wallpaper position reads position − 1.
            // Out-of-range lookups give null, which binding skips.
            return isAdPosition(position) || isMorePosition(position) || isHeadPosition(position) ? null
                    : showAd ? position > 7 ? wallpapers.get(position - 2)
                    : position < 7 ? wallpapers.get(position - 1)
                    : null
                    : wallpapers.get(position - 1);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cells at all, not even head or more.
        return wallpapers == null || wallpapers.size() == 0 ? 0
                : (showAd ? 1 : 0) + wallpapers.size() + 1 + 1;//1:MoreItem +1:HeadItem
    }

    public boolean isHeadPosition(int position) {
        return position == 0;
    }

    public boolean isAdPosition(int position) {
        return showAd ? position == 7 : false;
    }

    public boolean isMorePosition(int position) {
        // The more cell is last: position n + 2 with the extra cell, n + 1 without.
        return wallpapers == null || wallpapers.size() == 0 ? false :
                showAd ? position == wallpapers.size() + 1 + 1 :
                        position == wallpapers.size() + 1;
    }

    public void setListener(OnWallpaperClickListener listener) {
        this.listener = listener;
    }


    class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View view) {
            super(view);
        }
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private ImageView pic;

        public WallpaperViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.item_iv_pic);
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {

        public MoreViewHolder(View view) {
            super(view);
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View view) {
            super(view);
        }
    }


    public interface OnWallpaperClickListener {
        void onWallpaperClick(WallpaperBean wallpaper, ImageView iv);

        void onMoreClick();
    }
}
