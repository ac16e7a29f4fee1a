/*
 * Lists apps from AppLockerBean records, each with its name, its icon and a status mark that is
 * selected when the record's locker opportunity equals 1. Tapping an icon flips that value between
 * 1 and 2 on the bean itself and rebinds only that row. On a background thread it then writes the
 * bean through AppLockerDao and broadcasts action_applocker_data_change. Icons are loaded by Glide
 * from the package name through AppIconModelLoader and AppIconDecoder, with no disk cache and a
 * placeholder until each icon arrives. setLockerApps replaces the whole list and redraws every
 * row.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.operator.thread.BackgroundThread;

import java.util.ArrayList;
import java.util.List;

public class EveryLockAppsAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty rather than null, so the count is 0 before setLockerApps is called.
     */
    private List<AppLockerBean> lockerApps = new ArrayList<>();
    private LayoutInflater inflater;
    private AppIconModelLoader iconLoader;

    public EveryLockAppsAdapter() {
        super();
        iconLoader = new AppIconModelLoader<>();
    }

    public void setLockerApps(List<AppLockerBean> apps) {
        // A null argument keeps the current list; a non-null one is held by reference, not copied.
        if (apps == null) {
            return;
        }

        this.lockerApps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (lockerApps == null) {
            return 0;
        }

        return lockerApps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppHolder((MyViewHolder) holder, position);
    }

    public MyViewHolder createAppHolder(ViewGroup parent, int viewType) {
        // Built once from the first parent's context and reused.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = inflater.inflate(R.layout.item_app_lock, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);

        return holder;
    }

    /**
     * Created on the first bind and shared by every row's icon load.
     */
    private AppIconDecoder iconDecoder;

    public void bindAppHolder(final MyViewHolder holder, int position) {
        // Index must be within the list; a null entry leaves the row unbound.
        final AppLockerBean appLocker = lockerApps.get(position);
        if (appLocker == null) {
            return;
        }

        if (iconDecoder == null) {
            iconDecoder = new AppIconDecoder();
        }

        int opportunity = appLocker.getLockerOpportunity();
        // Any value other than 1, such as 0 or 2, shows the mark unselected.
        boolean selected = opportunity == 1;
        holder.setSelectedState(selected);

        String title = appLocker.getName();
        holder.titleView.setText(title);

        // The package name string is the model that the custom loader and decoder turn into a
        // Drawable; DiskCacheStrategy.NONE keeps decoded icons off disk.
        Glide.with(holder.logoView.getContext())
                .using(iconLoader, String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(iconDecoder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(appLocker.getPgkName())
                .placeholder(R.drawable.ic_icon_big)
                .into(holder.logoView);

        holder.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than bind time so repeated taps keep toggling: 1 becomes
                // 2, while any other value, 0 included, becomes 1.
                int lastOpportunity = appLocker.getLockerOpportunity();
                if (lastOpportunity == 1) {
                    appLocker.setLockerOpportunity(2);
                } else {
                    appLocker.setLockerOpportunity(1);
                }

                // The bean is changed in place, so the redraw below already shows the new state
                // while the database write runs later.
                saveAppLocker(appLocker);
                // getAdapterPosition gives the row's current index even if rows moved since this
                // holder was bound.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    private void saveAppLocker(final AppLockerBean appLocker) {
        // Work runs on BackgroundThread, and the broadcast follows the update so receivers that
        // reread the DAO see the new value.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                AppLockerDao.getInstance().updateAppLockerBean(appLocker);
                Intent intent = new Intent("action_applocker_data_change");
                PGApp.getContext().sendBroadcast(intent);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView statusView;
        private ImageView logoView;
        private TextView titleView;

        public MyViewHolder(View itemView) {
            super(itemView);

            statusView = itemView.findViewById(R.id.item_notification_iv_status);
            logoView = itemView.findViewById(R.id.item_notification_iv_logo);
            titleView = itemView.findViewById(R.id.item_notification_tv_title);
            // Typeface is set once when the holder is created, not on each bind.
            titleView.setTypeface(Typeface.SANS_SERIF);
        }

        /**
         * Sets the status image's selected state, which the image's drawable uses to pick how it
         * looks.
         */
        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                statusView.setSelected(true);
            } else {
                statusView.setSelected(false);
            }
        }
    }
}
