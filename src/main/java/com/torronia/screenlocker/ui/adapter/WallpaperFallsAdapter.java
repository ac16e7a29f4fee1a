/*
 * Feeds a waterfall-style wallpaper grid in which each card gets one of three heights and a
 * background color from Global.WP_BG_COLORS. The first three positions take a shuffled order of
 * the three heights and the first three colors, and later positions pick at random. Both choices
 * are cached per position, heights in itemColors and colors in bgColors, so a card looks the same
 * when rebound. addItems appends data, and tapping a card builds a WallpaperBean and opens
 * SetNetWallpaperActivity.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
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
import com.torronia.screenlocker.data.bean.WallpaperInfoGsonBean;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.ui.activity.SetNetWallpaperActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WallpaperFallsAdapter extends RecyclerView.Adapter {
    private List<WallpaperInfoGsonBean> items = new ArrayList<>();

    private LayoutInflater inflater;

    private List<Integer> itemColors = new ArrayList<>();

    private List<Integer> bgColors = new ArrayList<>();
    private List<Integer> heights = new ArrayList<>();

    private int height;
    private int width;
    /**
     * A permutation of 0..2 used for the first three positions. It also indexes WP_BG_COLORS,
     * which therefore needs at least three entries.
     */
    private Integer fixedIndex[] = new Integer[]{0, 1, 2};

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WallpaperViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWallpaperViewHolder(parent, viewType);
    }

    public WallpaperFallsAdapter(int withHeight[]) {
        if (withHeight != null && withHeight.length == 2) {
            width = withHeight[0];
            height = withHeight[1];
        }
        // heights holds the three card heights. With a height of 500 they are 500, 440 and 590.
        heights.add(height);
        heights.add((int) (height * 0.88f));
        heights.add((int) (height * 1.18f));
        // Arrays.asList is backed by fixedIndex, so shuffling the list reorders the array itself.
        Collections.shuffle(Arrays.asList(fixedIndex));//随机imageView样式
    }

    public void addItems(List<WallpaperInfoGsonBean> data) {
        if (data == null) return;
        items.addAll(data);
        // The inserted range starts at the old size. With 10 items and 5 new ones, positions 10 to
        // 14 are reported.
        notifyItemRangeInserted(items.size() - data.size(), data.size());
    }

    public WallpaperViewHolder createWallpaperViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_wallpaper_falls, parent, false);
        WallpaperViewHolder viewHolder = new WallpaperViewHolder(view);
        return viewHolder;
    }

    public void bindItem(WallpaperViewHolder holder, int position) {
        final WallpaperInfoGsonBean item = getItem(position);
        if (item != null) {
            // The height is set on every bind because holders are recycled across positions with
            // different heights.
            holder.itemView.getLayoutParams().height = getItemHeight(position);
            holder.itemView.setBackgroundResource(getItemBackground(position));
            Glide.with(PGApp.getContext()).load(item.getThumbPath() + item.getName()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.picView);
            holder.likesView.setText("" + item.getLikeCnt());
            holder.viewsView.setText("" + item.getViewCnt());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WallpaperBean wallpaperBean = new WallpaperBean();
                    wallpaperBean.setTagId(item.getId());
                    wallpaperBean.setType(3);
                    wallpaperBean.setImgPath(item.getPath() + item.getName());
                    wallpaperBean.setThumbPath(item.getThumbPath() + item.getName());
                    wallpaperBean.setLikeCnt(item.getLikeCnt());
                    wallpaperBean.setViewCnt(item.getViewCnt());
                    wallpaperBean.setName(item.getName());
                    SetNetWallpaperActivity.start(PGApp.getContext(), wallpaperBean);
                }
            });
        }
    }

    private WallpaperInfoGsonBean getItem(int position) {
        try {
            if (items != null) {
                // An out-of-range position is caught here and yields null, and bindItem then
                // leaves the holder unchanged.
                return items.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getItemHeight(int position) {
        if (itemColors == null) {
            itemColors = new ArrayList<>();
        }
        if (heights == null) {
            heights = new ArrayList<>();
        }
        // size is the number of positions missing from the cache up to this one, and zero or less
        // means the position is already cached. Every entry added in one call uses the rule for
        // this position. So if position 2 is bound first with an empty cache,
        // heights[fixedIndex[2]] is stored three times.
        int size = position + 1 - itemColors.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                if (position < 3) {
                    itemColors.add(heights.get(fixedIndex[position]));
                } else {
                    itemColors.add(heights.get((new Random()).nextInt(heights.size())));
                }
            }
        }
        // If the cached lookup fails, the height is 0.
        int color = 0;
        try {
            color = itemColors.get(position);
        } catch (Exception e) {
        }
        return color;
    }

    private int getItemBackground(int position) {
        if (bgColors == null) {
            bgColors = new ArrayList<>();
        }
        int size = position + 1 - bgColors.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                if (position < 3)
                    bgColors.add(Global.WP_BG_COLORS[fixedIndex[position]]);
                else
                    bgColors.add(Global.WP_BG_COLORS[(new Random()).nextInt(Global.WP_BG_COLORS.length)]);
            }
        }
        // Falls back to the first color when the cached lookup fails.
        int color = Global.WP_BG_COLORS[0];
        try {
            color = bgColors.get(position);
        } catch (Exception e) {
        }
        return color;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public void clearItems() {
        // Only the items are cleared. The cached heights and colors stay, so new data at the same
        // positions reuses them.
        items.clear();
        notifyDataSetChanged();
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView likesView;
        private TextView viewsView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.item_iv_pic);
            viewsView = (TextView) itemView.findViewById(R.id.item_tv_views);
            likesView = (TextView) itemView.findViewById(R.id.item_tv_likes);
        }
    }
}
