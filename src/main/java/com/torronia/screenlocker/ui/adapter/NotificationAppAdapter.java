/*
 * Shows app icons in a RecyclerView, at most maxVisible of them, plus one trailing "more" icon
 * when the list has more apps than that. Each app icon is loaded with Glide by package name
 * through a custom model loader and decoder, with disk caching turned off; the trailing slot shows
 * a fixed drawable instead. All positions share one layout and one holder type.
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

public class NotificationAppAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<AppLockerBean> apps = new ArrayList<>();
    private AppIconDecoder iconSignature;
    private AppIconModelLoader iconLoader = new AppIconModelLoader<>();

    private int maxVisible = 6;

    /**
     * A null list is ignored and the previous list stays; otherwise the given list is stored by
     * reference and the whole list is redrawn.
     */
    public void setApps(List<AppLockerBean> apps) {
        if (apps != null) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    // One extra "more" item is shown when there are more apps than maxVisible
    @Override
    public int getItemCount() {
        // Example with maxVisible 6: 4 apps give 4 items, 6 apps give 6, and 9 apps give 7, which
        // is six icons and the more icon.
        return apps.size() < maxVisible ? apps.size() : apps.size() > maxVisible ? maxVisible + 1 : maxVisible ;
    }

    /**
     * viewType is not used because every position uses the same small icon layout.
     */
    public IconViewHolder createIconHolder(ViewGroup parent, int viewType) {
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.item_notification_app_small,parent,false);
        return new IconViewHolder(view);
    }

    public void bindIcon(IconViewHolder holder, int position) {
        // The decoder is created on the first bind and shared by every later icon load.
        if(iconSignature == null)
            iconSignature = new AppIconDecoder();

        // Positions below maxVisible map directly to apps indices. The count allows only one other
        // position, maxVisible itself, which shows the more icon.
        if (position < maxVisible) {
            AppLockerBean bean = apps.get(position);
            Glide.with(holder.iconView.getContext())
                    .using(iconLoader, String.class)
                    .from(String.class)
                    .as(Drawable.class)
                    .decoder(iconSignature)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(bean.getPgkName())
                    .placeholder(R.drawable.ic_icon_big).into(holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.dl_gengduo_normal);
        }

    }

    class IconViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_notification_iv_logo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIcon((IconViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIconHolder(parent,viewType);
    }
}
