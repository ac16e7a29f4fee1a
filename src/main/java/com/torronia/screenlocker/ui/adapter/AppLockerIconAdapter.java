/*
 * Shows the icons of locked apps in a RecyclerView, at most six of them, followed by one "more"
 * icon when there are more than six apps. Each real icon is loaded by Glide from the app's package
 * name through the custom model loader and decoder, with disk caching off. Callers supply the list
 * through setAppLockers, which redraws all items.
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
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;

import java.util.ArrayList;
import java.util.List;

public class AppLockerIconAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<AppLockerBean> appLockers = new ArrayList<>();
    private AppIconModelLoader iconModelLoader = new AppIconModelLoader();
    private AppIconDecoder iconDecoder;
    /**
     * Positions from this value upward show the "more" drawable and not an app icon.
     */
    private int maxShownCount = 6;

    public void setAppLockers(List<AppLockerBean> appLockers) {
        // A null list is ignored and the previous list stays; a non-null list is kept by
        // reference.
        if (appLockers != null) {
            this.appLockers = appLockers;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIcon((MyViewHolder) holder, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;

        public MyViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.item_notification_iv_logo);
        }
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View convertView = inflater.inflate(R.layout.item_notification_app_small, parent, false);
        return new MyViewHolder(convertView);
    }

    public void bindIcon(MyViewHolder holder, final int position) {
        // The decoder is created on the first bind and reused after that.
        if (iconDecoder == null) {
            iconDecoder = new AppIconDecoder();
        }
        // With 8 locked apps, getItemCount returns 7: positions 0 to 5 load icons and position 6
        // shows the "more" drawable.
        if (position < maxShownCount) {
            AppLockerBean appLocker = appLockers.get(position);
            Glide.with(holder.logoView.getContext())
                    .using(iconModelLoader, String.class)
                    .from(String.class)
                    .as(Drawable.class)
                    .decoder(iconDecoder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(appLocker.getPgkName())
                    .placeholder(R.drawable.ic_icon_big)
                    .into(holder.logoView);
        } else {
            holder.logoView.setImageResource(R.drawable.dl_gengduo_normal);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 apps give 3 items; exactly 6 give 6 items with no "more" slot; 7 or more
        // give 7.
        if (appLockers.size() < maxShownCount) {
            return appLockers.size();
        } else if (appLockers.size() > maxShownCount) {
            // One extra slot for the "more" icon
            return maxShownCount + 1;
        }
        return maxShownCount;
    }
}
