/*
 * Shows wallpaper tags as fixed-size cards in a RecyclerView. Each card shows the tag description,
 * a rounded-corner image loaded from the tag's url joined with its name, and a random background
 * color. The card size comes from the constructor array, and setTags replaces the whole list.
 * Colors are kept per position in colors, so a card keeps its color when rebound. Tapping a card
 * opens WallpaperListActivity for that tag.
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
import com.torronia.screenlocker.data.bean.TagGsonBean;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.ui.activity.WallpaperListActivity;
import com.torronia.screenlocker.ui.views.anima.transformer.RoundCornerTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TagAdapter extends RecyclerView.Adapter {
    private ItemCountListener listener;
    private List<TagGsonBean> tags = new ArrayList<>();
    private LayoutInflater inflater;
    private int itemHeight;
    private int itemWidth;

    private List<Integer> colors = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((TagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    /**
     * withHeight is read as {width, height}. Null or any other length leaves both sizes at 0.
     */
    public TagAdapter(int withHeight[]) {
        if (withHeight != null && withHeight.length == 2) {
            itemWidth = withHeight[0];
            itemHeight = withHeight[1];
        }
    }

    public void setTags(List<TagGsonBean> tags) {
        if (tags == null) return;
        // The given list itself is stored, and a null argument keeps the current list and skips
        // the redraw.
        this.tags = tags;
        notifyDataSetChanged();
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created on first use from the parent's context and reused afterwards.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_tag, parent, false);
        // Every card is forced to the constructor size, which overrides the dimensions in the
        // layout.
        view.getLayoutParams().height = itemHeight;
        view.getLayoutParams().width = itemWidth;
        TagViewHolder vieHolder = new TagViewHolder(view);
        return vieHolder;
    }

    public void bindTag(TagViewHolder holder, int position) {
        final TagGsonBean tagItem = tags.get(position);
        if (tagItem != null) {
            holder.titleView.setText(tagItem.getDesc());
            Glide.with(PGApp.getContext()).load(tagItem.getUrl() + tagItem.getName())
                    .transform(new RoundCornerTransformation(PGApp.getContext(), itemWidth, itemHeight))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.picView);
        }

        // Only one color is appended per bind, so binding positions in order grows the list to
        // exactly position + 1. If position 5 is bound while three colors are stored, one color is
        // appended (size 4), and the next check then skips setting a background.
        if (colors.size() <= position) {
            colors.add(Global.WP_BG_COLORS[(new Random()).nextInt(Global.WP_BG_COLORS.length)]);
        }

        if (colors.size() > position) {
            holder.itemView.setBackgroundResource(colors.get(position));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperListActivity.start(PGApp.getContext(), tagItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count goes to the listener on every call, and RecyclerView calls this often, so
        // onCountChanged can fire repeatedly with the same value.
        int count = tags == null ? 0 : tags.size();
        if (listener != null) {
            listener.onCountChanged(count);
        }
        return count;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private ImageView picView;
        private TextView titleView;

        public TagViewHolder(View itemView) {
            super(itemView);

            picView = (ImageView) itemView.findViewById(R.id.item_iv_pic);
            titleView = (TextView) itemView.findViewById(R.id.item_tv_title);
        }


    }

    public interface ItemCountListener {
        void onCountChanged(int itemCount);
    }
}
