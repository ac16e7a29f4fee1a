/*
 * Lists apps with letter headers. IMulItemViewType decides each item's view type: type 0 rows show
 * the sort letter, and type 1 rows show the icon, app name and selection badge.
 * getPositionForLetter finds the first item whose sort letter matches. onAttachedToRecyclerView
 * makes header rows span the full width when the list uses a GridLayoutManager.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ShortcutsApp;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.ui.adapter.superadapter.IMulItemViewType;
import com.torronia.screenlocker.ui.adapter.superadapter.SuperAdapter;
import com.torronia.screenlocker.ui.adapter.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * @ClassName ShortcutsAppInfoAdapter
 */
public class ShortcutsAppInfoAdapter extends SuperAdapter<ShortcutsApp> {

    /**
     * Reassigned on each type 1 bind; setStatusVisible acts on whichever badge was bound last.
     */
    private ImageView statusView;
    private AppIconModelLoader iconLoader = new AppIconModelLoader<String>();
    private AppIconDecoder iconDecoder;

    public ShortcutsAppInfoAdapter(Context context, List<ShortcutsApp> items, IMulItemViewType<ShortcutsApp> mulItemViewType) {
        super(context, items, mulItemViewType);
        if (iconDecoder == null) {
            iconDecoder = new AppIconDecoder();
        }
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final ShortcutsApp item) {

        switch (viewType) {
            case 0:
                holder.setText(R.id.letter, item.getSortLetters());
                break;
            case 1:
                ImageView icon = holder.getView(R.id.iv_icon);
                loadAppIcon(item, icon);

                statusView = holder.getView(R.id.iv_status);
                // Must follow the assignment above, since setStatusVisible reads statusView.
                setStatusVisible(item.isSelectApp());

                holder.setText(R.id.app_name, item.getAppName());
                break;
        }
    }

    /**
     * Icons are loaded from the package name through iconLoader and iconDecoder, with no disk
     * cache and ic_icon_big as the placeholder.
     */
    private void loadAppIcon(ShortcutsApp item, final ImageView icon) {
        Glide.with(getContext())
                .using(iconLoader, String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(iconDecoder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(item.getPackageName())
                .placeholder(R.drawable.ic_icon_big)
                .into(icon);
    }

    /**
     * Public, but it acts on the most recently bound badge, which is null until a type 1 row has
     * been bound.
     */
    public void setStatusVisible(boolean visible) {
        statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Case-insensitive search that returns the first match or -1. Example: with letters A, A, B at
     * positions 0 to 2, "b" returns 2.
     */
    public int getPositionForLetter(String letter) {
        int position = -1;
        for (int i = 0; i < getCount(); i++) {
            ShortcutsApp app = getItem(i);
            String name = app.getSortLetters();
            if (letter.equalsIgnoreCase(name)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Only a GridLayoutManager gets the lookup. Example: with a span count of 4, a header takes
     * all 4 columns and each app cell takes 1.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
