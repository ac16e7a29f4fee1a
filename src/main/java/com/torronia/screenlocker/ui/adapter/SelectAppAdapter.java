/*
 * Grid of toolbox app shortcuts built on SuperAdapter, registering itself as both the item click
 * and the long-click handler. setApps replaces the items and appends a synthetic add entry, marked
 * by the package name addKey, while getItemCount is below 5. Tapping the add entry or
 * long-pressing any item enters edit mode, which removes the add entry and shows a delete badge on
 * each app; finishEdit puts the add entry back and leaves edit mode. Tapping a normal app while
 * AppControl is not running either opens a market listing for an uninstalled ad app or goes
 * through launchApp, and IAppListener is told after either path.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.operator.cover.ScreenCoverManager;
import com.torronia.screenlocker.ui.adapter.superadapter.OnItemClickListener;
import com.torronia.screenlocker.ui.adapter.superadapter.OnItemLongClickListener;
import com.torronia.screenlocker.ui.adapter.superadapter.SuperAdapter;
import com.torronia.screenlocker.ui.adapter.superadapter.internal.SuperViewHolder;
import com.torronia.screenlocker.ui.cover.ToastControl;
import com.torronia.screenlocker.ui.cover.toolbox.index.AppControl;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;
import com.torronia.screenlocker.utils.Utils;

import java.util.List;

/**
 * @ClassName SelectAppAdapter
 */
public class SelectAppAdapter extends SuperAdapter<ToolBoxApp> implements OnItemClickListener, OnItemLongClickListener {

    /**
     * Reassigned on every bind, so after a pass it refers to the badge of the last bound row.
     */
    private ImageView statusView;
    private AppIconModelLoader iconLoader = new AppIconModelLoader<String>();
    private IAppListener listener;
    private boolean editMode = false;
    /**
     * Sentinel package name for the synthetic add entry; onBind, onItemClick and containsPackage
     * compare against it.
     */
    private String addKey = "add";
    private AppIconDecoder iconDecoder;

    public SelectAppAdapter(Context context, List<ToolBoxApp> items, int layoutResId, IAppListener listener) {
        super(context, items, layoutResId);
        if (iconDecoder == null) {
            iconDecoder = new AppIconDecoder();
        }
        this.listener = listener;
        // The casts pick which setter overload receives this adapter, since it implements both
        // listener interfaces.
        setOnItemClickListener((OnItemClickListener) this);
        setOnItemLongClickListener((OnItemLongClickListener) this);
    }

    public interface IAppListener {

        void onAppClick();

        void onAddClick();

    }

    /**
     * The check runs after replaceAll, so it counts the new apps. Example: 4 apps give a count of
     * 4, below 5, so the add entry becomes the fifth item; 5 apps get no add entry.
     */
    public void setApps(List<ToolBoxApp> apps) {
        replaceAll(apps);
        if (shouldShowAddItem()) {
            add(createAddItem());
        }
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final ToolBoxApp item) {

        final ImageView icon = holder.getView(R.id.iv_icon);
        statusView = holder.getView(R.id.iv_status);
        statusView.setImageResource(R.drawable.app_shanchu);

        if (addKey.equals(item.getPackageName())) {
            Glide.b(getContext())
                    .a(R.drawable.app_add)
                    .a(icon);
        } else {
            loadAppIcon(item, icon);
        }

        // Delete badges appear only while editMode is true; setEditMode redraws every row so all
        // of them update together.
        GCommons.setVisibility(editMode ? View.VISIBLE : View.GONE, statusView);

        // Deleting clears the item's select flag, pushes that to AppControl, removes the item from
        // the adapter and deletes its row in ToolboxAppDao by package name.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelectApp(false);
                AppControl.getInstance(getContext()).updateApp(item);
                remove(item);
                ToolboxAppDao.getIns().deleteAppBean(item.getPackageName());
            }
        });
    }

    private void setEditMode(boolean editable) {
        editMode = editable;
        notifyDataSetChanged();
    }

    private boolean shouldShowAddItem() {
        return getItemCount() < 5;
    }

    private ToolBoxApp createAddItem() {
        ToolBoxApp addItem = new ToolBoxApp();
        addItem.setPackageName(addKey);
        addItem.setAppName(addKey);
        return addItem;
    }

    /**
     * Ad apps not installed on the device take their icon from an asset file named by
     * getAdIconName; every other app goes through iconLoader and iconDecoder with
     * DiskCacheStrategy.NONE.
     */
    private void loadAppIcon(ToolBoxApp item, final ImageView icon) {
        if (item.isAdApp() && !PackageUtil.isPackageInstalled(PGApp.getContext(), item.getPackageName())) {
            Glide.b(getContext())
                    .a("file:///android_asset/" + item.getAdIconName())
                    .b(R.drawable.ic_icon_big)
                    .a(icon);
        } else {
            Glide.b(PGApp.getContext())
                    .a(iconLoader, String.class)
                    .a(String.class)
                    .a(Drawable.class)
                    .b(iconDecoder)
                    .b(DiskCacheStrategy.NONE)
                    .b(item.getPackageName())
                    .c(R.drawable.ic_icon_big)
                    .a(icon);
        }
    }

    /**
     * Case-insensitive linear scan over the current items; pkgName must be non-null.
     */
    private boolean containsPackage(String pkgName) {
        for (int i = 0; i < getItemCount(); i++) {
            if (pkgName.equalsIgnoreCase(getItem(i).getPackageName())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int viewType, int layoutPosition) {

        final ToolBoxApp appBean = getItem(layoutPosition);
        if (addKey.equalsIgnoreCase(appBean.getPackageName())) {
            onAddItemClicked();
        } else if (!AppControl.getInstance(getContext()).getRunning()) {
            if (appBean.isAdApp() && !PackageUtil.isPackageInstalled(PGApp.getContext(), appBean.getPackageName())){
                ScreenCoverManager.getInstance().tryUnlockCover((byte) 26);
                Utils.openMarket(appBean.getPackageName()
                        + "&referrer=utm_source%3DInTools%26utm_medium%3DPGlocker%26utm_term%3DTools%26utm_content%3DTools%26utm_campaign%3DTools");
            }else {
                launchApp(getContext(), appBean.getPackageName());
            }
            if (listener != null) {
                listener.onAppClick();
            }
        }
    }

    /**
     * Every long press, on an app or on the add entry, enters edit mode.
     */
    @Override
    public void onItemLongClick(View view, int viewType, int layoutPosition) {
        onAddItemClicked();
    }

    /**
     * Removes the last item on the basis that the add entry, appended by setApps and finishEdit,
     * sits at the end.
     */
    private void onAddItemClicked() {
        if (containsPackage(addKey)) {
            removeAt(getItemCount() - 1);
        }
        setEditMode(true);
        if (listener != null) {
            listener.onAddClick();
        }
    }

    /**
     * With room below 5 items, the add entry is appended again; otherwise the long-press hint is
     * shown only while LockerConfig.getAppEditShowTime is 0, and the counter is then increased.
     * Edit mode is switched off last, so the full redraw also hides the badges.
     */
    public void finishEdit() {
        if (shouldShowAddItem()) {
            add(createAddItem());
        } else if (LockerConfig.getAppEditShowTime() == 0) {
            ToastControl.getInstance().showResource(R.string.toolbox_long_press_edit);
            LockerConfig.cumulativeAppEditShowTime();
        }
        setEditMode(false);
    }

    /**
     * The cover unlock and the launch record happen first. When a password is set and the
     * app-locker screen status is on, the package name is stored in LockerConfig instead of the
     * app being launched.
     */
    public void launchApp(Context context, String packageName) {
        ScreenCoverManager.getInstance().tryUnlockCover((byte) 11);
        Utils.recordAppLaunch(packageName);

        if ((LockerConfig.hadPassword() && LockerConfig.getAppLockerScreenOpenStatus())) {
            LockerConfig.setOtherAppPackname(packageName);
        } else {
            PackageUtil.launchApp(context, packageName);
        }

    }
}
