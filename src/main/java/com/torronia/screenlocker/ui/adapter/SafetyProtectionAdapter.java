/*
 * Shows AppLockerBean rows in a RecyclerView: beans of type 1 are drawn as a camouflage card that
 * opens AppIconCustomActivity, and all other beans are drawn as lockable app rows. Each app row's
 * lock state comes from whether lockedPackages contains its package name. Tapping an app row goes
 * to onAppClicked, which asks IAppLockerListener to lock, unlock or open the camouflage, and then
 * rebinds the row. getVisibleApps filters out type 1 beans, and the bind step uses its size to
 * decide which app row hides its divider line.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.ui.activity.AppIconCustomActivity;
import com.torronia.screenlocker.ui.cover.util.GCommons;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SafetyProtectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, and both getItemCount and getItemViewType read it directly.
     */
    private List<AppLockerBean> lockers = new ArrayList<>();
    private LayoutInflater inflater;
    private IAppLockerListener listener;
    /**
     * Package names treated as locked; it is read on each app-row bind and on each app-row tap.
     */
    private Set<String> lockedPackages;

    /**
     * Returns a new list on each call. Example: beans of types [1, 0, 0] give the two type-0
     * beans; an empty or null lockers gives an empty list.
     */
    public List<AppLockerBean> getVisibleApps() {
        List<AppLockerBean> visibleApps = new ArrayList<>();
        if (null != lockers && lockers.size() > 0) {
            for (AppLockerBean appBean : lockers) {
                if (appBean.getType() != 1)
                    visibleApps.add(appBean);
            }
        }
        return visibleApps;
    }

    @Override
    public int getItemViewType(int position) {
        // lockers starts empty, so getItemCount is 0 and this is not called until it holds beans.
        return 1 == lockers.get(position).getType() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // View type 0 is the camouflage card and 1 is an app row, matching getItemViewType; any
        // other value returns null.
        switch (viewType) {
            case 0:
                View adView = inflater.inflate(R.layout.item_safety_camouflage, parent, false);
                return new CamouflageViewHolder(adView);
            case 1:
                View itemView = inflater.inflate(R.layout.item_safety_protection, parent, false);
                return new AppLockViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions past the end of the list give null, and the holder is then left unbound.
        final AppLockerBean appBean = getAppLocker(position);
        if (appBean == null) {
            return;
        }

        // The holder's own view type matches what getItemViewType returned for this position, so
        // the casts below line up with the layouts from onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 0:
                final CamouflageViewHolder adHolder = (CamouflageViewHolder) holder;
                adHolder.setTitle(appBean.getName());
                adHolder.setDesc(appBean.getDesc());
                adHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started through GCommons with the application context rather than the
                        // host activity.
                        GCommons.startActivityForClass(PGApp.getContext(), AppIconCustomActivity.class);
                    }
                });
                break;
            case 1:
                final AppLockViewHolder appHolder = (AppLockViewHolder) holder;
                appHolder.setTitle(appBean.getName());
                // The status view's selected state mirrors membership of the bean's package in
                // lockedPackages.
                appHolder.setLocked(lockedPackages.contains(appBean.getPgkName()));
                appHolder.setDesc(appBean.getDesc());
                appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAppClicked(appHolder, appBean);
                    }
                });

                // Hides the divider when the adapter position equals the last index of the
                // filtered visible list.
                List<AppLockerBean> visibleApps = getVisibleApps();
                if (null != visibleApps && visibleApps.size() > 0) {
                    if (visibleApps.size() - 1 == position) {
                        appHolder.lineView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return lockers.size();
    }

    /**
     * Bounds-checked lookup that returns null for an empty list or when position is at or past the
     * end.
     */
    private AppLockerBean getAppLocker(int position) {
        if (null != lockers && lockers.size() > 0 && position < lockers.size()) {
            return lockers.get(position);
        }
        return null;
    }

    class CamouflageViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descView;

        public CamouflageViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_app_tv_title);
            descView = (TextView) itemView.findViewById(R.id.item_app_tv_desc);
        }

        void setTitle(String title) {
            titleView.setText(title);
        }

        void setDesc(String desc) {
            descView.setText(desc);
        }

    }

    class AppLockViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descView;
        private View lockStatusView;
        private View lineView;

        AppLockViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.item_line_view);
            lockStatusView = itemView.findViewById(R.id.item_app_iv_lockstatus);
            titleView = (TextView) itemView.findViewById(R.id.item_app_tv_title);
            descView = (TextView) itemView.findViewById(R.id.item_app_tv_desc);
        }

        /**
         * Maps the lock flag directly onto the status view's selected state, which the bind step
         * refreshes each time.
         */
        void setLocked(boolean isLocked) {
            if (isLocked) {
                lockStatusView.setSelected(true);
            } else {
                lockStatusView.setSelected(false);
            }
        }

        void setTitle(String title) {
            titleView.setText(title);
        }

        void setDesc(String desc) {
            descView.setText(desc);
        }

    }

    /**
     * Type 4 beans go to onOpenCamouflage and return without a rebind. Otherwise, membership of
     * the package in lockedPackages decides between unlock and lock. This adapter does not change
     * lockedPackages itself, so the rebind only shows a new state if that set changed in between.
     */
    public void onAppClicked(AppLockViewHolder holder, AppLockerBean router) {
        if (router == null) {
            return;
        }
        if (router.getType() == 4) {
            if (null != listener) {
                listener.onOpenCamouflage(router);
            }
            return;
        }

        String pgkName = router.getPgkName();
        if (lockedPackages.contains(pgkName)) {
            if (null != listener) {
                listener.onUnlockApp(router);
            }
        } else {
            if (null != listener) {
                listener.onLockApp(router);
            }
        }
        // getAdapterPosition is read at click time, so the rebind targets the holder's current
        // slot even if rows moved since binding.
        notifyItemChanged(holder.getAdapterPosition());
    }

    public interface IAppLockerListener {

        void onUnlockApp(AppLockerBean appBean);

        void onLockApp(AppLockerBean appBean);

        void onOpenCamouflage(AppLockerBean appBean);

    }
}
