/*
 * Drives a RecyclerView list where position 0 is a header with app-lock, screen camera and
 * settings controls, and positions 1 to n are one row per app. Clicks are forwarded to the
 * AppLockerListener given by the host. The header's lock control reads and writes LockerConfig and
 * asks AppLockerDao whether data exists before choosing a callback. App rows load their icon with
 * Glide through a custom model loader and decoder keyed by package name. Adapter position p maps
 * to apps index p - 1, and findPositionByLetter converts an index back the other way.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AppLockerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Starts empty, so the list shows the header alone (count 1) until setApps is called.
     */
    private List<AppLockerBean> apps = new ArrayList<>();

    /**
     * Created lazily on the first app-row bind and shared by every later icon request.
     */
    private AppIconDecoder iconSignature;
    private AppIconModelLoader iconLoader = new AppIconModelLoader<>();

    private AppLockerListener listener;

    public AppLockerAdapter(AppLockerListener listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and the previous list stays; a non-null list is stored by reference
     * and the whole list is redrawn.
     */
    public void setApps(List<AppLockerBean> apps) {
        if (apps != null) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 an app row; onCreateViewHolder and onBindViewHolder
        // switch on these same values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // holder.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.item_applock_header,parent,false);
                holder = new HeaderViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_applocker_app,parent,false);
                holder = new AppViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Handles a tap on the header lock control. If app lock is already on, it checks AppLockerDao
     * for stored data and calls onAppLockerDataReady or onAppLockerDataEmpty, leaving the next
     * step to the listener. If app lock is off, it switches it on, broadcasts
     * action_key_pad_change, shows a toast and rebinds the header so its icon and camera row show
     * the new state. This method never switches app lock off.
     */
    private void onLockerToggle() {
        if(LockerConfig.getAppLockerScreenOpenStatus()) {
            if (AppLockerDao.getInstance().hasAppLockerData()) {
                if (listener != null)
                    listener.onAppLockerDataReady();
            } else {
                if (listener != null)
                    listener.onAppLockerDataEmpty();
            }
        } else {
            LockerConfig.setAppLockerScreenOpenStatus(true);
            PGApp.getContext().sendBroadcast(new Intent("action_key_pad_change"));
            ToastUtils.showShortToastRes(R.string.app_locker_screen_open);
            notifyItemChanged(0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                final HeaderViewHolder oldHolder = (HeaderViewHolder) holder;

                // Header state is read again from LockerConfig on every bind, and the camera row
                // is hidden while app lock is off.
                oldHolder.lockerStatusIcon.setSelected(LockerConfig.getAppLockerScreenOpenStatus());
                oldHolder.screenCameraContainer.setVisibility(LockerConfig.getAppLockerScreenOpenStatus() ? View.VISIBLE : View.GONE);
                oldHolder.screenCameraIcon.setSelected(LockerConfig.getScreenLockerCameraOpenStatus());

                oldHolder.lockerStatusContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLockerToggle();
                    }
                });

                oldHolder.screenCameraContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onScreenCameraStatusClick();
                    }
                });

                oldHolder.settingText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onSettingClick();
                    }
                });
                break;
            case 1:
                final AppViewHolder appHolder = (AppViewHolder) holder;
                // Position 1 maps to apps index 0, and getAppAt returns null for the header or any
                // position past the list.
                final AppLockerBean bean = getAppAt(position);

                if(iconSignature == null){
                    iconSignature = new AppIconDecoder();
                }

                if (bean != null) {
                    appHolder.setTitle(bean.getName());
                    appHolder.setLockStatus(bean.isSelectedStatus());

                    // The icon is looked up by package name with disk caching turned off, and the
                    // placeholder shows until it is ready.
                    Glide.with(appHolder.logoView.getContext())
                            .using(iconLoader, String.class)
                            .from(String.class)
                            .as(Drawable.class)
                            .decoder(iconSignature)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(bean.getPgkName())
                            .placeholder(R.drawable.ic_icon_big).into(appHolder.logoView);
                }
                // The callback is chosen from the bean's current status: a selected bean goes to
                // onAppSelected, an unselected one to onAppDeselected. The adapter does not change
                // the status here. Afterwards it rebinds the row at its position at click time
                // (getAdapterPosition), so any status the listener changed is redrawn even if rows
                // moved since binding.
                appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean != null) {
                            if (bean.isSelectedStatus()) {
                                if (listener != null)
                                    listener.onAppSelected(bean);
                            } else {
                                if (listener != null)
                                    listener.onAppDeselected(bean);
                            }

                            notifyItemChanged(appHolder.getAdapterPosition());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private AppLockerBean getAppAt(int position) {
        // Example: with 3 apps, positions 1 to 3 give indices 0 to 2, while position 0 or 4 gives
        // null.
        return apps.size() > 0 && position > 0 && position < apps.size() + 1 ? apps.get(position - 1) : null;
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the header, so a null list still shows the header.
        return apps == null ? 1 : apps.size() + 1;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;
        private ImageView lockStatusView;
        private TextView titleView;

        public AppViewHolder(View itemView) {
            super(itemView);

            logoView = (ImageView) itemView.findViewById(R.id.item_app_iv_logo);
            lockStatusView = (ImageView) itemView.findViewById(R.id.iv_lock_status);
            titleView = (TextView) itemView.findViewById(R.id.item_app_tv_title);

            titleView.setTypeface(Typeface.SANS_SERIF);
        }

        public void setLockStatus(boolean s) {
            if (s) {
                lockStatusView.setSelected(true);
            } else {
                lockStatusView.setSelected(false);
            }
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout lockerStatusContainer;
        private ImageView lockerStatusIcon;
        private FrameLayout screenCameraContainer;
        private ImageView screenCameraIcon;
        private TextView settingText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            lockerStatusContainer = (FrameLayout) itemView.findViewById(R.id.fl_applocker_status);
            lockerStatusIcon = (ImageView) itemView.findViewById(R.id.iv_applocker_status);
            screenCameraContainer = (FrameLayout) itemView.findViewById(R.id.fl_screencamera_status);
            screenCameraIcon = (ImageView) itemView.findViewById(R.id.iv_screencamera_status);
            settingText = (TextView) itemView.findViewById(R.id.applocker_tv_setting);

            // These two labels are not kept as fields; only their typeface is set, once, when the
            // holder is built.
            TextView tv = (TextView) itemView.findViewById(R.id.iv_screencamera_text);
            tv.setTypeface(Typeface.SANS_SERIF);
            tv = (TextView) itemView.findViewById(R.id.applocker_tv_screenlocker);
            tv.setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * Scans apps in order for the first app that is not selected and whose sort letters match
     * while ignoring case. It returns that app's adapter position, which is the index plus 1 for
     * the header. Example: a match at index 4 returns 5. When nothing matches it returns 0, the
     * header position.
     */
    public int findPositionByLetter(String letters) {

        for (int i = 0; i < apps.size(); i ++) {
            AppLockerBean bean = apps.get(i);
            if(!bean.isSelectedStatus() && letters.equalsIgnoreCase(bean.getSortLetters())) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Every call site checks the listener for null first, so the adapter also works with no
     * listener.
     */
    public interface AppLockerListener {
        void onAppSelected(AppLockerBean app);
        void onAppDeselected(AppLockerBean app);
        void onSettingClick();
        void onScreenCameraStatusClick();
        void onAppLockerDataReady();
        void onAppLockerDataEmpty();
    }

}
