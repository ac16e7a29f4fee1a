package com.torronia.screenlocker.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.MsgAppBean;
import com.torronia.screenlocker.data.dao.MessageDao;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.adapter.base.BaseListAdapter;
import com.torronia.screenlocker.ui.adapter.base.ItemClickListener;
import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of message apps: icon, name and a mark. Built with no argument it picks apps to add: a tap
 * marks or unmarks the app, and getSelectedApps returns the marked ones. Built with a flag it edits
 * the stored apps: true toggles whether the app's notifications show (status 1), false whether
 * their content stays secret (secretStatus 1); each change is written to MessageDao.
 */
public class MsgAppsAdapter2 extends BaseListAdapter<MsgAppBean> implements ItemClickListener {

    private final boolean picking;
    private final boolean statusMode;
    private final List<MsgAppBean> selectedApps = new ArrayList<>();
    private AppIconModelLoader iconLoader = new AppIconModelLoader<>();
    private AppIconDecoder iconDecoder = new AppIconDecoder();

    public MsgAppsAdapter2() {
        this(true, false);
    }

    public MsgAppsAdapter2(boolean statusMode) {
        this(false, statusMode);
    }

    private MsgAppsAdapter2(boolean picking, boolean statusMode) {
        super(null, null, R.layout.item_app_info);
        this.picking = picking;
        this.statusMode = statusMode;
        setOnItemClickListener(this);
    }

    /**
     * A null list empties the grid; the selection of the add mode is cleared.
     */
    public void setData(List<MsgAppBean> apps) {
        selectedApps.clear();
        setItems(apps);
    }

    public List<MsgAppBean> getSelectedApps() {
        return selectedApps;
    }

    @Override
    public void convert(AdapterViewHolder holder, int viewType, int position, MsgAppBean app) {
        holder.setText(R.id.app_name, app.getName());
        ImageView icon = holder.getView(R.id.iv_icon);
        Glide.with(icon.getContext())
                .using(iconLoader, String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(iconDecoder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(app.getPkgName())
                .placeholder(R.drawable.ic_icon_big)
                .into(icon);
        holder.getView(R.id.iv_status).setVisibility(isMarked(app) ? View.VISIBLE : View.GONE);
    }

    private boolean isMarked(MsgAppBean app) {
        if (picking) {
            return selectedApps.contains(app);
        }
        return statusMode ? app.getStatus() == 1 : app.getSecretStatus() == 1;
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        final MsgAppBean app = getItem(position);
        if (picking) {
            if (!selectedApps.remove(app)) {
                selectedApps.add(app);
            }
        } else {
            if (statusMode) {
                app.setStatus(app.getStatus() == 1 ? 0 : 1);
            } else {
                app.setSecretStatus(app.getSecretStatus() == 1 ? 0 : 1);
            }
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    MessageDao.getInstance().updateMsgAppBean(app);
                }
            });
        }
        notifyItemChanged(position);
    }
}
