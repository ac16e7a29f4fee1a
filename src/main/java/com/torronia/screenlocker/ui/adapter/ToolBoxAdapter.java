/*
 * Shows a small grid of toolbox app shortcuts on top of BaseListAdapter. It adds an extra "add"
 * tile while fewer than five items are present, and has an edit mode that shows a delete badge on
 * each tile. The adapter is its own click and long-click listener. Tapping the add tile, or
 * long-pressing any tile, drops the add tile, turns edit mode on and calls onAddRequested.
 * refreshAddButton then ends edit mode and can bring the tile back. Tapping an app tile opens a
 * store page or launches the app, then reports onAppLaunched. A badge tap removes the app from
 * AppClassifyManager, the adapter and ToolboxAppDao.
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
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.ui.adapter.base.BaseListAdapter;
import com.torronia.screenlocker.ui.adapter.base.ItemClickListener;
import com.torronia.screenlocker.ui.adapter.base.ItemLongClickListener;
import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;
import com.torronia.screenlocker.ui.cover.toolbox.index.AppClassifyManager;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.List;

public class ToolBoxAdapter extends BaseListAdapter<ToolBoxApp> implements ItemClickListener, ItemLongClickListener {

    private boolean editMode = false;

    /**
     * The add tile is a plain ToolBoxApp whose package and app name are this string. Every check
     * for it compares package names with this value.
     */
    private String addTag = "add";

    /**
     * Holds only the badge of the most recently bound tile, because each convert call overwrites
     * it.
     */
    private ImageView statusView;

    private AppIconDecoder glideKey;

    private ToolBoxListener listener;

    private AppIconModelLoader modelLoader = new AppIconModelLoader();

    public ToolBoxAdapter(Context ctx, List<ToolBoxApp> items, int resId, ToolBoxListener listener) {
        super(ctx, items, resId);
        // glideKey is always null at this point, so one decoder is created per adapter and shared
        // by all icon loads.
        if (glideKey == null) {
            glideKey = new AppIconDecoder();
        }
        this.listener = listener;
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    /**
     * The add tile is appended after the items are set when fewer than five are present. For
     * example, 3 apps give 4 tiles, while 5 apps give 5 tiles and no add tile.
     */
    public void setApps(List<ToolBoxApp> apps) {
        setItems(apps);
        if (isFull()) {
            addItem(createAddItem());
        }
    }

    @Override
    public void convert(AdapterViewHolder holder, final int position, int adapterPosition, final ToolBoxApp item) {
        ImageView iconView = (ImageView) holder.getView(R.id.iv_icon);
        statusView = (ImageView) holder.getView(R.id.iv_status);
        statusView.setImageResource(R.drawable.app_shanchu);
        // The add tile shows a fixed drawable. Every other tile loads its app icon.
        if (addTag.equals(item.getPackageName())) {
            Glide.with(getContext()).load(Integer.valueOf(R.drawable.app_add)).into(iconView);
        } else {
            loadIcon(item, iconView);
        }
        // The badge is visible on every tile only while edit mode is on.
        CoverUtils.setVisibility(editMode ? View.VISIBLE : View.GONE, new View[]{statusView});
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting clears the bean's selection flag, removes it from AppClassifyManager
                // and the adapter, and then deletes its saved row by package name.
                item.setSelectApp(false);
                AppClassifyManager.getInstance(getContext()).removeApp(item);
                removeItem(item);
                ToolboxAppDao.getIns().deleteAppBean(item.getPackageName());
            }
        });
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * True when fewer than five items are counted, and an add tile that is already present counts
     * as one of them.
     */
    private boolean isFull() {
        return getItemCount() < 5;
    }

    private ToolBoxApp createAddItem() {
        ToolBoxApp addItem = new ToolBoxApp();
        addItem.setPackageName(addTag);
        addItem.setAppName(addTag);
        return addItem;
    }

    /**
     * An ad app that is not installed takes its icon from the APK's assets, using getAdIconName.
     * Every other app's installed icon goes through the model loader with disk caching off.
     */
    private void loadIcon(ToolBoxApp item, ImageView iconView) {
        if (item.isAdApp() && !PackageUtils.isInstalled(PGApp.getContext(), item.getPackageName())) {
            String app_icon = "file:///android_asset/" + item.getAdIconName();
            Glide.with(getContext()).load(app_icon).placeholder(R.drawable.ic_icon_big).into(iconView);
        } else {
            String packageName = item.getPackageName();
            Glide.with(PGApp.getContext()).using(modelLoader, String.class).from(String.class).as(Drawable.class).
                    decoder(glideKey).diskCacheStrategy(DiskCacheStrategy.NONE).load(packageName).placeholder(R.drawable.ic_icon_big).into(iconView);
        }
    }

    /**
     * A case-insensitive scan over every item, which stops at the first match.
     */
    private boolean containsPackage(String pkg) {
        boolean contains = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (pkg.equalsIgnoreCase(((ToolBoxApp) getItem(i)).getPackageName())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public void onItemClick(View v, int holderPosition, int adapterPosition) {
        ToolBoxApp item = (ToolBoxApp) getItem(adapterPosition);

        // The add tile is checked first, so it works even while AppClassifyManager is showing. App
        // taps are ignored while it is showing.
        if (addTag.equalsIgnoreCase(item.getPackageName())) {
            // 点击添加按钮
            handleAddClick();
        } else if (!AppClassifyManager.getInstance(getContext()).isShowing()) {
            // An ad app that is not installed opens its Play Store page, with a referrer query
            // appended to the package name, instead of launching.
            if (item.isAdApp() && !PackageUtils.isInstalled(PGApp.getContext(), item.getPackageName())) {
                UnlockManager.getInstance().onTrigger((byte) 26);
                IntentUtils.openPlayStore(item.getPackageName() + "&referrer=utm_source%3DInTools%26utm_medium%3DPGlocker%26utm_term%3DTools%26utm_content%3DTools%26utm_campaign%3DTools");
            } else {
                onPackageSelected(getContext(), item.getPackageName());
            }
            if (listener != null) {
                listener.onAppLaunched();
            }
        }
    }

    @Override
    public void onItemLongClick(View v, int holderPosition, int adapterPosition) {
        // A long press on any tile does the same as tapping the add tile.
        handleAddClick();
    }

    /**
     * When the add tile is present, the last item is removed, and that is the add tile whenever
     * setApps or refreshAddButton appended it. A repeat call in edit mode finds no add tile and
     * removes nothing.
     */
    private void handleAddClick() {
        if (containsPackage(addTag)) {
            removeItem(getItemCount() - 1);
        }
        setEditMode(true);
        if (listener != null) {
            listener.onAddRequested();
        }
    }

    /**
     * With fewer than five items, the add tile is appended. Otherwise, the long-press hint toast
     * shows only while the counter is 0, and the counter is then raised so later calls skip it.
     * Either way, edit mode ends.
     */
    public void refreshAddButton() {
        if (isFull()) {
            addItem(createAddItem());
        } else {
            if (LockerConfig.getAppEditShowTime() == 0) {
                ToastUtils.showShortToastRes(R.string.toolbox_long_press_edit);
                LockerConfig.cumulativeAppEditShowTime();
            }
        }
        setEditMode(false);
    }

    public void onPackageSelected(Context activity, final String pkg) {
        UnlockManager.getInstance().onTrigger((byte) 11);

        // With a password set and the app-lock screen switched on, the package is stored in
        // LockerConfig instead of being launched right away.
        if (LockerConfig.hadPassword() && LockerConfig.getAppLockerScreenOpenStatus()) {
            LockerConfig.setOtherAppPackname(pkg);
        } else {
            PackageUtils.launchApp(activity, pkg);
        }
    }

    public interface ToolBoxListener {
        void onAddRequested();

        void onAppLaunched();
    }
}
