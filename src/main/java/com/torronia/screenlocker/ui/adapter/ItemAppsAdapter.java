/*
 * Shows a row of app icons for MsgAppBean entries, capped at six, with an extra "more" cell when
 * the list holds more than six apps. Icons are loaded by Glide from each package name through
 * AppIconModelLoader and AppIconDecoder with no disk cache, while the extra cell gets a fixed
 * drawable. setApps replaces the list and redraws the row.
 */
package com.torronia.screenlocker.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;

import java.util.ArrayList;
import java.util.List;

public class ItemAppsAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, and setApps ignores null, so getItemCount can call size without a null check.
     */
    private List<MsgAppBean> apps = new ArrayList<>();
    private LayoutInflater inflater;
    private AppIconModelLoader iconLoader;
    private AppIconDecoder iconDecoder;
    /**
     * Most icons drawn before the "more" cell takes the next slot.
     */
    private int maxVisible = 6;

    public ItemAppsAdapter() {
        super();
        iconLoader = new AppIconModelLoader<>();
    }

    public void setApps(List<MsgAppBean> apps) {
        // The list is held by reference, so the caller's later changes show on the next redraw.
        if (apps != null) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // One extra cell for the "more" icon when there are too many apps
        if (apps.size() < maxVisible) {
            // Under the cap there is one cell per app, e.g. 4 apps give 4 cells.
            return apps.size();
        } else if (apps.size() > maxVisible) {
            // Over the cap, e.g. 9 apps give 7 cells: six icons plus the "more" cell at position
            // 6.
            return maxVisible + 1;
        }

        // Exactly six apps fill the row with no "more" cell.
        return maxVisible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppIcon((MyViewHolder) holder, position);
    }

    public MyViewHolder createAppHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = inflater.inflate(R.layout.item_notification_app_small, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);

        return holder;
    }

    public void bindAppIcon(MyViewHolder holder, int position) {
        // Created on the first bind and shared by all icon loads.
        if (iconDecoder == null) {
            iconDecoder = new AppIconDecoder();
        }

        // Positions 0 to 5 map to apps; position 6 exists only when the list overflows, so it is
        // the "more" cell.
        if (position < maxVisible) {
            MsgAppBean appBean = apps.get(position);
            // The package name string is the model that the custom loader and decoder turn into a
            // Drawable; the placeholder shows until it loads.
            Glide.with(holder.logoView.getContext())
                    .using(iconLoader, String.class)
                    .from(String.class)
                    .as(Drawable.class)
                    .decoder(iconDecoder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(appBean.getPkgName())
                    .placeholder(R.drawable.ic_icon_big)
                    .into(holder.logoView);
        } else {
            holder.logoView.setImageResource(R.drawable.dl_gengduo_normal);
        }
    }

    /**
     * Caches the single icon view looked up once per holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;

        public MyViewHolder(View itemView) {
            super(itemView);

            logoView = itemView.findViewById(R.id.item_notification_iv_logo);
        }
    }
}
