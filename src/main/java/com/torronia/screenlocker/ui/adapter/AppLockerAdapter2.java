/*
 * Shows a list of apps as rows with a name, an icon and a status image, and lets the user switch
 * each app's lock value between 1 and 2 by tapping its icon. setApps puts in the list and redraws
 * it. RecyclerView then calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindViewHolder. A tap changes the bean in memory and redraws that row at once.
 * It then hands the bean to a background thread, which saves it through AppLockerDao and after
 * that broadcasts "action_applocker_data_change".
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
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.glide.AppIconDecoder;

import java.util.ArrayList;
import java.util.List;

public class AppLockerAdapter2 extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount and binding work before setApps is ever called.
     */
    private List<AppLockerBean> apps = new ArrayList<>();

    /**
     * Plugged into Glide together with glideKey, so the bean's getPgkName string is loaded as a
     * Drawable instead of as a URL or file path.
     */
    private AppIconModelLoader modelLoader = new AppIconModelLoader();

    /**
     * Created on the first bind and then reused for every row's icon load.
     */
    private AppIconDecoder glideKey;

    /**
     * Built from the first parent's context and reused for all later rows.
     */
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AppLockerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the given list object itself is
     * kept, not a copy, and every row is redrawn.
     */
    public void setApps(List<AppLockerBean> apps) {
        if (apps != null) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    public AppLockerViewHolder createHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        final View view = inflater.inflate(R.layout.item_app_lock, parent, false);
        return new AppLockerViewHolder(view);
    }

    public void bindViewHolder(final AppLockerViewHolder holder, int position) {
        final AppLockerBean appLocker = apps.get(position);
        if (appLocker != null) {
            if (glideKey == null) {
                glideKey = new AppIconDecoder();
            }
            // Lock value 1 shows the status image as selected. Any other value, including 2 and 0,
            // shows it unselected.
            holder.setStatusSelected(appLocker.getLockerOpportunity() == 1);
            holder.titleView.setText(appLocker.getName());
            // Disk caching is off, so the icon is never written to or read from Glide's disk
            // cache. The placeholder shows until the icon is ready.
            Glide.with(holder.logoView.getContext()).using(modelLoader, String.class).from(String.class).as(Drawable.class)
                    .decoder(glideKey).diskCacheStrategy(DiskCacheStrategy.NONE).load(appLocker.getPgkName()).placeholder(R.drawable.ic_icon_big).into(holder.logoView);
            holder.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1 becomes 2, and any other value becomes 1. For example, 2 goes to 1 and 0
                    // goes to 1.
                    if (appLocker.getLockerOpportunity() == 1) {
                        appLocker.setLockerOpportunity(2);
                    } else {
                        appLocker.setLockerOpportunity(1);
                    }
                    updateAppLocker(appLocker);
                    // getAdapterPosition is read at click time, not the position from bind time.
                    // This way the right row is redrawn even if rows moved after binding.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * The save and the broadcast run off the UI thread in this order, so the broadcast goes out
     * only after updateAppLockerBean has returned.
     */
    private void updateAppLocker(final AppLockerBean appLocker) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                AppLockerDao.getInstance().updateAppLockerBean(appLocker);
                PGApp.getContext().sendBroadcast(new Intent("action_applocker_data_change"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return apps == null ? 0 : apps.size();
    }

    class AppLockerViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusView;

        private ImageView logoView;

        private TextView titleView;

        public AppLockerViewHolder(View view) {
            super(view);
            statusView = (ImageView) view.findViewById(R.id.item_notification_iv_status);
            logoView = (ImageView) view.findViewById(R.id.item_notification_iv_logo);
            titleView = (TextView) view.findViewById(R.id.item_notification_tv_title);
            titleView.setTypeface(Typeface.SANS_SERIF);
        }

        public void setStatusSelected(boolean selected) {
            if (selected) {
                statusView.setSelected(true);
            } else {
                statusView.setSelected(false);
            }
        }
    }
}
