/*
 * Lists lock-screen themes as fixed-size cards showing each theme's home wallpaper, marking the
 * current theme and showing a live badge on type 3 themes. addThemes merges new themes without
 * duplicates. refreshThemes then makes sure the theme stored in LockerConfig is in the list, moves
 * it to the front and redraws. Each bind reads LockerConfig again to place the selected mark.
 * Tapping a picture opens StylePreviewActivity for type 1 and LiveThemePreviewActivity for types 2
 * and 3.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ThemeBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.LiveThemePreviewActivity;
import com.torronia.screenlocker.ui.activity.StylePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {


    /**
     * View type ids returned by getItemViewType; createThemeViewHolder ignores the view type, so
     * both kinds use the same layout.
     */
    private final int typeSpecial;
    private final int typeNormal;

    private LayoutInflater inflater;
    private List<ThemeBean> themes = new ArrayList<>();

    private int itemWidth;
    private int itemHeight;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTheme((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    /**
     * Expects {width, height}; otherwise both stay 0 and every card is sized to that.
     */
    public ThemeAdapter(int withHeight[]) {
        typeSpecial = 0;
        typeNormal = 1;
        if (withHeight != null && withHeight.length == 2) {
            itemWidth = withHeight[0];
            itemHeight = withHeight[1];
        }
    }

    public void addThemes(List<ThemeBean> themes) {
        if (themes != null && themes.size() > 0) {
            for (ThemeBean theme : themes) {
                // Duplicates are judged by ThemeBean.equals. Each accepted theme is added before
                // the next is checked, so repeats within the same batch are dropped too.
                if (!this.themes.contains(theme)) {
                    this.themes.add(theme);
                }
            }
        }
        // This runs even for a null or empty batch, so addThemes(null) still re-checks and
        // re-sorts the current theme.
        refreshThemes();
    }

    public void refreshThemes() {
        ThemeBean currentTheme = LockerConfig.getThemeData();
        // An id of 0 counts as no current theme, and nothing is added.
        if (currentTheme.getId() != 0 && !this.themes.contains(currentTheme)) {
            themes.add(currentTheme);
        }
        // Collections.sort is stable, so the current theme moves to the front while the others
        // keep their insertion order.
        Collections.sort(themes, new ThemeComparator());
        notifyDataSetChanged();
    }

    public void clearThemes() {
        if (themes != null && themes.size() > 0) {
            themes.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Theme type 1 maps to typeSpecial (0), and every other type maps to typeNormal (1).
        return (themes != null && themes.get(position).getType() == 1) ? typeSpecial : typeNormal;
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_style_theme, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        ThemeViewHolder holder = new ThemeViewHolder(view, itemWidth, itemHeight);
        return holder;
    }

    public void bindTheme(ThemeViewHolder holder, int position) {
        if (themes != null && themes.size() > 0) {
            ThemeBean item = themes.get(position);
            // Selection compares ids, not objects, with the theme stored in LockerConfig.
            holder.setSelectedState(item.getId() == LockerConfig.getThemeData().getId());
            // setType runs after setSelectedState, so for a selected type 3 theme the live badge
            // hidden there is shown again here.
            holder.setType(item.getType());
            loadWallpaper(item, holder);
        }
    }

    /**
     * load the theme's home wallpaper
     *
     * @param theme          theme data
     */
    private void loadWallpaper( ThemeBean theme, ThemeViewHolder mViewHolder) {
        if (theme != null) {
            String imgPath = theme.getHomeWallPaper();
            // The StringSignature adds the theme id to Glide's cache key, so two themes with the
            // same path keep separate entries. SOURCE keeps the original data on disk, and
            // override decodes at card size.
            Glide.with(mViewHolder.picView.getContext())
                    .load(imgPath)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(itemWidth, itemHeight)
                    .signature(new StringSignature(String.valueOf(theme.getId())))
                    .into(mViewHolder.picView);
        }
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView picView;
        private ImageView statusView;
        private ImageView liveView;// live wallpaper

        public ThemeViewHolder(View itemView, int itemWidth, int itemHeight) {
            super(itemView);
            itemView.getLayoutParams().width = itemWidth;
            itemView.getLayoutParams().height = itemHeight;
            statusView = (ImageView) itemView.findViewById(R.id.item_style_theme_iv_status);
            picView = (ImageView) itemView.findViewById(R.id.item_style_theme_iv_pic);
            liveView = (ImageView) itemView.findViewById(R.id.item_style_theme_iv_live);
            picView.setOnClickListener(this);
        }

        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                statusView.setVisibility(View.VISIBLE);

                liveView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }

        public void setType(int type) {
            switch (type) {
                case 3:
                    liveView.setVisibility(View.VISIBLE);
                    break;
                default:
                    liveView.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_style_theme_iv_pic:
                    try{
                        if (themes != null && themes.size() > 0) {
                            // getAdapterPosition returns -1 while the holder has no current
                            // position; the out-of-range get that follows is caught below and only
                            // printed.
                            ThemeBean theme = themes.get(getAdapterPosition());
                            if (theme != null) {
                                switch (theme.getType()) {
                                    case 1:
                                        StylePreviewActivity.start(PGApp.getContext(), theme);
                                        break;
                                    case 3:
                                    // Types 2 and 3 share the live preview; any other type does
                                    // nothing on tap.
                                    case 2:
                                        LiveThemePreviewActivity.start(PGApp.getContext(), theme);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    class ThemeComparator implements Comparator<ThemeBean> {

        @Override
        public int compare(ThemeBean t1, ThemeBean t2) {
            // Only the current theme's id decides order: an item with that id sorts before the
            // other, and all other pairs compare equal.
            int current = LockerConfig.getThemeData().getId();
            if (t1.getId() == current) {
                return -1;
            } else if (t2.getId() == current) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
