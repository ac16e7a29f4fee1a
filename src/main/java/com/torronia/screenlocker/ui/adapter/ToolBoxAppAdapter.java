/*
 * Shows a grid of apps grouped under letter headers, built on BaseListAdapter with an
 * ItemTypeSupport that gives each item its type: 0 is a header and 1 an app cell. In a
 * GridLayoutManager, headers span the whole row. An app cell shows its name, its icon, and a
 * status mark when the app is in the selected list and is not an ad app. The selected list changes
 * through addSelected and removeSelected, and each call redraws the whole list.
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
import com.torronia.screenlocker.ui.adapter.base.BaseListAdapter;
import com.torronia.screenlocker.ui.adapter.base.ItemTypeSupport;
import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolBoxAppAdapter extends BaseListAdapter<ToolBoxApp>{

    /**
     * Holds the status view of the most recently bound app cell only, since each bind overwrites
     * it.
     */
    private ImageView statusIcon;

    private AppIconDecoder iconSignature;
    private AppIconModelLoader iconLoader = new AppIconModelLoader<>();

    /**
     * Membership is tested with List.contains, so it follows ToolBoxApp's equals.
     */
    private List<ToolBoxApp> selectedApps = new ArrayList<>();

    public ToolBoxAppAdapter(Context context, List<ToolBoxApp> items, ItemTypeSupport<ToolBoxApp> itemTypeSupport) {
        super(context, items, itemTypeSupport);

        // One decoder is created per adapter and shared by every package-name icon load.
        if (iconSignature == null)
            iconSignature = new AppIconDecoder();
    }

    @Override
    public void convert(AdapterViewHolder holder, int type, int position, ToolBoxApp item) {
        switch (type) {
            case 1:
                ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
                loadIcon(item,icon);
                statusIcon = (ImageView) holder.getView(R.id.iv_status);
                statusIcon.setVisibility(isSelected(item) && !item.isAdApp() ? View.VISIBLE : View.GONE);
                holder.setText(R.id.app_name,item.getAppName());
                break;
            case 0:    //title
                // A header whose sort letters are "*" shows the recommend_app string; any other
                // header shows its letters as they are.
                if(TextUtils.equals(item.getSortLetters(),"*")){
                    holder.setText(R.id.letter, PGApp.getContext().getString(R.string.recommend_app));
                } else {
                    holder.setText(R.id.letter, item.getSortLetters());
                }
                break;
            default:
                break;
        }
    }

    private void loadIcon(ToolBoxApp item, ImageView imageView) {
        // An ad app that is not installed gets its icon from the assets file named by
        // getAdIconName. Installed ad apps and all other apps load by package name through the
        // custom loader, with disk caching off.
        if (item.isAdApp() && !PackageUtils.isInstalled(PGApp.getContext(),item.getPackageName())) {
            Glide.with(getContext())
                    .load("file:///android_asset/" + item.getAdIconName())
                    .placeholder(R.drawable.ic_icon_big)
                    .into(imageView);
        } else {
            Glide.with(PGApp.getContext())
                    .using(iconLoader, String.class)
                    .from(String.class)
                    .as(Drawable.class)
                    .decoder(iconSignature)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(item.getPackageName())
                    .placeholder(R.drawable.ic_icon_big).into(imageView);
        }
    }

    /**
     * Walks items in getCount and getItem order, headers included, and returns the first position
     * whose sort letters match while ignoring case. It returns -1 when nothing matches.
     */
    public int findPositionByLetter(String letters) {
        for (int i = 0; i < getCount(); i ++) {
            if(letters.equalsIgnoreCase(getItem(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup; any other layout manager is left as it
        // is.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            // Example: with a span count of 4, a header (type 0) takes all 4 columns and each app
            // cell takes 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Adding the same app twice stores it twice, and removeSelected removes one occurrence per
     * call.
     */
    public void addSelected(ToolBoxApp app) {
        if (selectedApps != null && app != null) {
            selectedApps.add(app);
            notifyDataSetChanged();
        }
    }

    public void removeSelected(ToolBoxApp app) {
        if (selectedApps != null && app != null) {
            selectedApps.remove(app);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list by reference without redrawing. A null list makes isSelected return false
     * and makes addSelected and removeSelected do nothing.
     */
    public void setSelectedApps(List<ToolBoxApp> selected) {
        selectedApps = selected;
    }

    public boolean isSelected(ToolBoxApp app) {
        return selectedApps == null ? false : selectedApps.contains(app);
    }
}
