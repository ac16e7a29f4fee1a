/*
 * Feeds a RecyclerView of wallpapers in which position 0 is a title row, position 1 is an add
 * button and each later position maps to wallpapers.get(position - 2). getItemViewType picks type
 * 0, 1 or 2 from isTitlePosition and isAddPosition, and onCreateViewHolder inflates the matching
 * layout, sizing the add and wallpaper cells to the width and height passed to the constructor.
 * onBindViewHolder gives each wallpaper cell a random background colour, remembered per position
 * in bgColors so it stays stable across rebinds, and forwards clicks to the IWallpaperListener set
 * through setWallpaperListener. While no listener is set, clicks do nothing.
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

/**
 * @ClassName MyWallpaperAdapter
 */
public class MyWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by setWallpapers; clearWallpapers sets it to null, which getItemCount and
     * getWallpaper both tolerate.
     */
    private List<WallpaperBean> wallpapers = new ArrayList<>();
    private IWallpaperListener listener;
    private LayoutInflater inflater;
    /**
     * One colour per adapter position, so a rebound row keeps the colour it first got; entries are
     * only ever appended.
     */
    private List<Integer> bgColors = new ArrayList<>();

    /**
     * Cell size in pixels, taken from the constructor; both stay 0 when the constructor gets no
     * usable array.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * wallSpace is read as {width, height}; a null array or any length other than 2 leaves both at
     * 0, and onCreateViewHolder still applies those values to the cell layout params.
     */
    public MyWallpaperAdapter(int[] wallSpace) {
        super();
        if (wallSpace != null && wallSpace.length == 2) {
            itemWidth = wallSpace[0];
            itemHeight = wallSpace[1];
        }
    }

    /**
     * Keeps the caller's list reference and redraws every row; passing null has the same effect as
     * clearWallpapers.
     */
    public void setWallpapers(List<WallpaperBean> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    public void clearWallpapers(){
        this.wallpapers = null;
        notifyDataSetChanged();
    }

    /**
     * Example: with 3 wallpapers the count is 5, so position 0 gives 0, position 1 gives 1, and
     * positions 2 to 4 give 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (isTitlePosition(position)) {
            return 0;
        } else if (isAddPosition(position)) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for every later view type.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 0) {
            View titleView = inflater.inflate(R.layout.item_my_wallpaper_title, parent, false);
            return new TitleViewHolder(titleView);
        } else if (viewType == 1) {
            View addView = inflater.inflate(R.layout.item_my_wallpaper_add, parent, false);
            // Overrides the XML size so the add cell matches the wallpaper cells in the grid.
            ViewGroup.LayoutParams layoutParams = addView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            return new AddViewHolder(addView);
        }
        View itemView = inflater.inflate(R.layout.item_my_wallpaper, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The title row has no data to bind.
        if (holder instanceof TitleViewHolder) {

        } else if (holder instanceof AddViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAddClick();
                    }
                }
            });
        } else if (holder instanceof MyViewHolder) {
            // Set before the null check, so a wallpaper-type row with no bean still gets a
            // background colour.
            holder.itemView.setBackgroundResource(getBackgroundColor(position));
            final WallpaperBean wallpaper = getWallpaper(position);
            if (wallpaper == null) {
                return;
            }
            int type = wallpaper.getType();
            // Type 4 rows are hidden, but binding continues; other rows are set visible again so a
            // recycled holder does not stay GONE.
            if (type == 4) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // The thumbnail is preferred; the full image path is used when the thumbnail path is
            // null or empty.
            String filePath = wallpaper.getThumbPath();
            if (TextUtils.isEmpty(filePath)) {
                filePath = wallpaper.getImgPath();
            }

            // The application context keeps the load independent of any activity;
            // DiskCacheStrategy.SOURCE caches the original source data on disk.
            Glide.with(PGApp.getContext())
                    .load(filePath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(((MyViewHolder) holder).picView);

            ((MyViewHolder) holder).statusView.setVisibility(wallpaper.isSelected() ? View.VISIBLE : View.GONE);

            // Each bind replaces the listener, so a recycled holder always reports the wallpaper
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(wallpaper);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(wallpaper);
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    /**
     * Tops bgColors up to index position with random picks from Global.WP_BG_COLORS, then returns
     * the stored entry. Example: with 2 stored colours and position 4, missing is 3, so indices 2,
     * 3 and 4 are filled; when position is already covered, missing is 0 or less and the loop is
     * skipped. If the lookup throws, the first palette entry is returned.
     */
    private int getBackgroundColor(int position) {

        if (bgColors == null) {
            bgColors = new ArrayList<>();
        }
        int missing = position + 1 - bgColors.size();
        for (int i = 0; i < missing; i++) {
            bgColors.add(Global.WP_BG_COLORS[new Random().nextInt(Global.WP_BG_COLORS.length)]);
        }
        try {
            return bgColors.get(position);
        } catch (Exception e) {
            return Global.WP_BG_COLORS[0];
        }
    }

    /**
     * Returns null for the title and add positions, and also when the list is null or the index is
     * out of range, because the exception is caught.
     */
    private WallpaperBean getWallpaper(int position) {
        try {
            if (isAddPosition(position) || isTitlePosition(position)) {
                return null;
            }
            // the first two positions hold the title and the add button
            return wallpapers.get(position - 2);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The title and add rows are always counted, so an empty or cleared list still shows 2 rows.
     */
    @Override
    public int getItemCount() {
        if (wallpapers != null) {
            return wallpapers.size() + 2;
        }
        return 2;
    }

    public void setWallpaperListener(IWallpaperListener listener) {
        this.listener = listener;
    }

    public boolean isTitlePosition(int position) {
        return position == 0;
    }

    public boolean isAddPosition(int position) {
        return position == 1;
    }

    class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View view) {
            super(view);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the wallpaper image and the status image that is shown only for the selected
     * wallpaper.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView picView;
        private ImageView statusView;

        public MyViewHolder(View view) {
            super(view);
            picView = (ImageView) view.findViewById(R.id.item_iv_pic);
            statusView = (ImageView) view.findViewById(R.id.item_iv_status);
        }
    }

    /**
     * Called from the click handlers in onBindViewHolder, after their null check on the listener.
     */
    public interface IWallpaperListener {
        void onAddClick();

        void onItemClick(WallpaperBean wallpaper);

        void onItemLongClick(WallpaperBean wallpaper);
    }
}
