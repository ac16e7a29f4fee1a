/*
 * Shows a wallpaper grid that starts with a title row at position 0 and an "add" cell at position
 * 1, followed by one cell for each WallpaperBean. Positions map to wallpapers by subtracting two,
 * so getItemCount is the list size plus two. A null list still shows both fixed rows. Each
 * wallpaper cell gets a background color picked at random once per position and kept in bgColors,
 * plus a thumbnail and a status mark when the wallpaper is selected. Taps on the add cell, and
 * taps or long presses on wallpaper cells, go to the WallpaperActionListener set by setListener.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WallpaperBean;
import com.torronia.screenlocker.data.config.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WallpaperAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WallpaperBean> wallpapers = new ArrayList<>();

    /**
     * Indexed by adapter position and only ever grows, so a position keeps its color across
     * rebinds even when a different wallpaper moves into it.
     */
    private List<Integer> bgColors = new ArrayList<>();

    private LayoutInflater inflater;

    private int itemWidth;

    private int itemHeight;

    private WallpaperActionListener listener;

    /**
     * The sizes are used only when the array has exactly two entries, width first. Otherwise the
     * add and wallpaper cells are sized 0 by 0.
     */
    public WallpaperAdapter2(int[] widthAndHeight) {
        if (widthAndHeight != null && widthAndHeight.length == 2) {
            itemWidth = widthAndHeight[0];
            itemHeight = widthAndHeight[1];
        }
    }

    /**
     * A null list is accepted here and shows only the title and add rows.
     */
    public void setWallpapers(List<WallpaperBean> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    public void clearWallpapers() {
        this.wallpapers = null;
        notifyDataSetChanged();
    }

    /**
     * 0 is the title, 1 is the add cell, and 2 is a wallpaper.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (isTitlePosition(position)) {
            viewType = 0;
        } else if (isAddPosition(position)) {
            viewType = 1;
        } else {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        RecyclerView.ViewHolder holder;
        // The title row keeps its layout's own size. Only the add and wallpaper cells get the
        // constructor's size.
        if (viewType == 0) {
            holder = new TitleViewHolder(inflater.inflate(R.layout.item_my_wallpaper_title, parent, false));
        } else if (viewType == 1)  {
            View view = inflater.inflate(R.layout.item_my_wallpaper_add, parent, false);
            view.getLayoutParams().width = itemWidth;
            view.getLayoutParams().height = itemHeight;
            holder = new AddWallpaperViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_my_wallpaper, parent, false);
            view.getLayoutParams().width = itemWidth;
            view.getLayoutParams().height = itemHeight;
            holder = new WallpaperViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            // do nothing.
        } else if (holder instanceof AddWallpaperViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else if (holder instanceof WallpaperViewHolder) {
            // The color is set before the bean is looked up, so a cell with no bean still gets a
            // background.
            holder.itemView.setBackgroundResource(getBgColor(position));
            final WallpaperBean wallpaper = getWallpaper(position);
            if (wallpaper != null) {
                // A type-4 wallpaper is hidden with GONE but still takes a position and counts in
                // getItemCount.
                if (wallpaper.getType() == 4) {
                    holder.itemView.setVisibility(View.GONE);
                } else {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
                // When there is no thumbnail path, the full image path is loaded instead.
                String thumb = wallpaper.getThumbPath();
                if (TextUtils.isEmpty(thumb)) {
                    thumb = wallpaper.getImgPath();
                }
                // DiskCacheStrategy.SOURCE keeps only the original image data on disk, not the
                // resized result.
                Glide.with(PGApp.getContext()).load(thumb).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((WallpaperViewHolder) holder).imageView);
                ((WallpaperViewHolder) holder).statusView.setVisibility(wallpaper.isSelected() ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onWallpaperClick(wallpaper);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onWallpaperLongClick(wallpaper);
                        }
                        // Returning true uses up the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * For example, if bgColors holds 3 colors and position is 5, toAdd is 3 and colors for
     * positions 3, 4 and 5 are picked. For position 1, toAdd is -1 and nothing is added. A new
     * Random is made for each pick.
     */
    private int getBgColor(int position) {
        if (bgColors == null) {
            bgColors = new ArrayList<>();
        }

        int toAdd = position + 1 - bgColors.size();
        for (int i = 0; i < toAdd; i++) {
            bgColors.add(Global.WP_BG_COLORS[new Random().nextInt(Global.WP_BG_COLORS.length)]);
        }
        int color;
        try {
            color = bgColors.get(position);
        } catch (Exception e) {
            // This falls back to the first palette color if the lookup fails.
            color = Global.WP_BG_COLORS[0];
        }
        return color;
    }

    /**
     * Gives null for the title and add positions, and for any index the list lacks, because the
     * exception is swallowed. For example, position 2 maps to wallpapers index 0.
     */
    private WallpaperBean getWallpaper(int position) {
        WallpaperBean wallpaper = null;
        try {
            if (!isAddPosition(position) && !isTitlePosition(position)) {
                // 减去新增的两行
                wallpaper = wallpapers.get(position - 2);
            }
        } catch (Exception e) {
        }
        return wallpaper;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (wallpapers != null) {
            // Add New, 标题
            size = wallpapers.size() + 2;
        } else {
            size = 2;
        }
        return size;
    }

    public boolean isTitlePosition(int position) {
        return position == 0;
    }

    public boolean isAddPosition (int position) {
        return position == 1;
    }

    public void setListener(WallpaperActionListener listener) {
        this.listener = listener;
    }


    class WallpaperViewHolder extends RecyclerView.ViewHolder {

        private ImageView statusView;

        private ImageView imageView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_iv_pic);
            statusView = (ImageView) itemView.findViewById(R.id.item_iv_status);
        }
    }

    class AddWallpaperViewHolder extends RecyclerView.ViewHolder {

        public AddWallpaperViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface WallpaperActionListener {
        void onAddClick();

        void onWallpaperClick(WallpaperBean wallpaper);

        void onWallpaperLongClick(WallpaperBean wallpaper);
    }
}
