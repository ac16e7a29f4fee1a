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

/**
 * Theme list adapter that keeps the currently applied theme first and marks it as selected.
 */
public class ThemeAdapter extends RecyclerView.Adapter {

    /**
     * Type 1 themes map to the style view type and all others to the other type; both types use
     * the same layout.
     */
    private final int viewTypeStyle = 0;
    private final int viewTypeOther = 1;

    private List<ThemeBean> themes = new ArrayList<>();
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;

    public ThemeAdapter(int[] size) {
        if (size != null && size.length == 2) {
            itemWidth = size[0];
            itemHeight = size[1];
        }
    }

    /**
     * Themes already present, compared with contains, are skipped, so adding the same page twice
     * creates no duplicates.
     */
    public void addThemes(List<ThemeBean> themes) {
        if (themes != null && themes.size() > 0) {
            for (ThemeBean theme : themes) {
                if (!this.themes.contains(theme)) {
                    this.themes.add(theme);
                }
            }
        }
        // Runs even for a null or empty list so the current theme is always added and sorted to
        // the front.
        insertCurrentTheme();
    }

    public void insertCurrentTheme() {
        ThemeBean currentTheme = LockerConfig.getThemeData();
        // An id of 0 means no current theme, so nothing is inserted in that case.
        if (currentTheme.getId() != 0 && !themes.contains(currentTheme)) {
            themes.add(currentTheme);
        }

        // The comparator only lifts the current theme; since Collections.sort is stable, all other
        // themes keep their insertion order.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes the position is valid; themes.get throws for an out of range position.
        if (themes != null && themes.get(position).getType() == 1) {
            return viewTypeStyle;
        } else {
            return viewTypeOther;
        }
    }

    @Override
    public int getItemCount() {
        return themes == null ? 0 : themes.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView statusView;
        private ImageView picView;
        private ImageView liveView;

        /**
         * Width and height are applied here as well as in createItemHolder, so both places must
         * change together.
         */
        public MyViewHolder(View itemView, int width, int height) {
            super(itemView);
            itemView.getLayoutParams().width = width;
            itemView.getLayoutParams().height = height;

            statusView = (ImageView) itemView.findViewById(R.id.item_style_theme_iv_status);
            picView = (ImageView) itemView.findViewById(R.id.item_style_theme_iv_pic);
            liveView = (ImageView) itemView.findViewById(R.id.item_style_theme_iv_live);

            picView.setOnClickListener(this);
        }

        /**
         * A selected item always hides the live badge, even for type 3; the order in bindItem
         * (selected state, then type) lets setType show it again.
         */
        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                statusView.setVisibility(View.VISIBLE);
                liveView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }

        public void setType(int type) {
            if (type == 3) {
                liveView.setVisibility(View.VISIBLE);
            } else {
                liveView.setVisibility(View.GONE);
            }
        }


        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.item_style_theme_iv_pic) {
                try {
                    // getAdapterPosition can be NO_POSITION during layout changes; the resulting
                    // get failure is swallowed by the catch below.
                    if (themes != null && themes.size() > 0) {
                        ThemeBean theme = themes.get(getAdapterPosition());
                        if (theme != null) {
                            // Type 1 opens the style preview, types 2 and 3 open the live preview,
                            // and any other type does nothing.
                            switch (theme.getType()) {
                                case 1:
                                    StylePreviewActivity.start(PGApp.getContext(), theme);
                                    break;
                                case 2:
                                case 3:
                                    LiveThemePreviewActivity.start(PGApp.getContext(), theme);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public MyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(R.layout.item_style_theme, parent, false);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;

        return new MyViewHolder(itemView, itemWidth, itemHeight);
    }

    public void bindItem(MyViewHolder holder, int position) {
        if (themes != null && themes.size() > 0) {
            ThemeBean theme = themes.get(position);
            // The current theme is read from config on every bind, so changing it only shows after
            // a notify.
            holder.setSelectedState(theme.getId() == LockerConfig.getThemeData().getId());
            holder.setType(theme.getType());
            loadPreview(theme, holder);
        }
    }

    private void loadPreview(ThemeBean theme, MyViewHolder holder) {
        if (theme == null) {
            return;
        }

        // The home wallpaper serves as the preview image
        String url = theme.getHomeWallPaper();
        // The theme id is used as the cache signature, so a changed id reloads the image even when
        // the URL is the same.
        Glide.with(holder.picView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(itemWidth, itemHeight)
                .signature(new StringSignature(String.valueOf(theme.getId())))
                .into(holder.picView);
    }

    // Puts the currently applied theme first
    class ThemeComparator implements Comparator<ThemeBean> {

        @Override
        public int compare(ThemeBean themeBean, ThemeBean themeBean2) {
            return compareThemes(themeBean, themeBean2);
        }

        /**
         * Returns -1 whenever the first theme is current, even if both are, and 0 for any pair
         * without the current theme.
         */
        public int compareThemes(ThemeBean themeBean, ThemeBean themeBean2) {
            int currentThemeId = LockerConfig.getThemeData().getId();
            if (themeBean.getId() == currentThemeId) {
                return -1;
            }
            if (themeBean2.getId() == currentThemeId) {
                return 1;
            }

            return 0;
        }
    }

}
