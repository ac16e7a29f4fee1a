/*
 * Binds a sectioned list of ToolBoxApp items: view type 0 rows are letter headers, and type 1 rows
 * show an app icon, the app's name and a check mark when the app is selected. Icons load through
 * Glide, from bundled assets for ad apps that are not installed, and otherwise from the package
 * name through the custom model loader and decoder. Under a GridLayoutManager, header rows take
 * the full width. The selected apps sit in a list that callers can add to, remove from or replace;
 * adding and removing redraw every row, while replacing does not.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.ui.adapter.superadapter.IMulItemViewType;
import com.torronia.screenlocker.ui.adapter.superadapter.SuperAdapter;
import com.torronia.screenlocker.ui.adapter.superadapter.internal.SuperViewHolder;
import com.torronia.screenlocker.ui.message.parser.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class AppInfoAdapter extends SuperAdapter<ToolBoxApp> {
    private ImageView statusView;
    /**
     * One loader instance is reused for every icon request made by this adapter.
     */
    private AppIconModelLoader iconModelLoader = new AppIconModelLoader();
    private AppIconDecoder iconDecoder;

    private List<ToolBoxApp> selectedApps = new ArrayList<>();

    public AppInfoAdapter(Context context, List<ToolBoxApp> items, IMulItemViewType<ToolBoxApp> mulItemViewType) {
        super(context, items, mulItemViewType);
        // The field has no initializer, so this check always passes and each adapter creates its
        // own decoder.
        if (iconDecoder == null) {
            iconDecoder = new AppIconDecoder();
        }
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, ToolBoxApp item) {
        switch (viewType) {
            case 0:
                // A sort letter of "*" marks the recommended section, whose header shows a
                // localized string and not the letter.
                if (TextUtils.equals(item.getSortLetters(), "*")) {
                    holder.setText(R.id.letter, PGApp.getContext().getString(R.string.recommend_app));
                } else {
                    holder.setText(R.id.letter, item.getSortLetters());
                }
                break;
            case 1:
                ImageView mImageView = (ImageView) holder.getView(R.id.iv_icon);
                loadAppIcon(item, mImageView);
                // Held in a field, so it always points at the status icon of the row bound most
                // recently.
                statusView = (ImageView) holder.getView(R.id.iv_status);
                // Ad apps never show the check mark, even when they are in the selected list;
                // membership is tested with equals.
                statusView.setVisibility((selectedApps != null && selectedApps.contains(item) && !item.isAdApp()) ? View.VISIBLE : View.GONE);
                holder.setText(R.id.app_name, item.getAppName());
                break;
        }
    }

    private void loadAppIcon(ToolBoxApp item, ImageView mImageView) {
        // Ad apps that are not installed use the bundled asset icon
        boolean isLoadingAD = item.isAdApp() && !PackageUtil.isPackageInstalled(PGApp.getContext(), item.getPackageName());
        if (isLoadingAD) {
            Glide.with(getContext())
                    .load("file:///android_asset/" + item.getAdIconName())
                    .placeholder(R.drawable.ic_icon_big)
                    .into(mImageView);
        } else {
            // For installed apps the package name is the Glide model, which AppIconModelLoader and
            // AppIconDecoder turn into a Drawable; disk caching is off, so icons are not written
            // to disk.
            Glide.with(PGApp.getContext())
                    .using(iconModelLoader, String.class)
                    .from(String.class)
                    .as(Drawable.class)
                    .decoder(iconDecoder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(item.getPackageName())
                    .placeholder(R.drawable.ic_icon_big)
                    .into(mImageView);
        }
    }

    public int getPositionByLetter(String letter) {
        // Linear scan that returns the first position, header or app, whose sort letter matches
        // case-insensitively; for example "a" matches "A". It returns -1 when nothing matches.
        for (int i = 0; i < getCount(); i++) {
            ToolBoxApp entity = getItem(i);
            String prefix = entity.getSortLetters();
            if (letter.equalsIgnoreCase(prefix)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only grid layouts get the span lookup; other layout managers keep their default spans.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemType = getItemViewType(position);
                    // Header rows span the full width
                    return (itemType == 0) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void addSelected(ToolBoxApp selectedApp) {
        // Duplicates are not checked, so adding an app twice stores it twice; each change redraws
        // all rows.
        if(selectedApps != null && selectedApp != null){
            selectedApps.add(selectedApp);
            notifyDataSetChanged();
        }
    }

    public void removeSelected(ToolBoxApp unselectedApp) {
        if(selectedApps != null && unselectedApp != null){
            // List.remove drops only the first equal entry, so an app added twice stays selected
            // after one removal.
            selectedApps.remove(unselectedApp);
            notifyDataSetChanged();
        }
    }

    public void setSelectedApps(List<ToolBoxApp> lockedAppList) {
        // Keeps the caller's list itself, so later add and remove calls change that list. It does
        // not redraw, and passing null makes isSelected false and turns add and remove into
        // no-ops.
        selectedApps = lockedAppList;
    }

    public boolean isSelected(ToolBoxApp app) {
        return selectedApps != null && selectedApps.contains(app);
    }

}
