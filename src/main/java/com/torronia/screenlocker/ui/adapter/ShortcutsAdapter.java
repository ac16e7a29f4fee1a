/*
 * Shows shortcut apps as a list that mixes letter headers (view type 0) and app entries (view type
 * 1), with the type supplied by the ItemTypeSupport given to the constructor. For an app entry,
 * AppIconModelLoader turns the package name into an icon that AppIconDecoder decodes, and the
 * entry also gets a status mark and the app name. When the adapter is attached to a RecyclerView
 * with a GridLayoutManager, headers fill a whole row while entries take one cell.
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
import com.torronia.screenlocker.ui.adapter.base.BaseListAdapter;
import com.torronia.screenlocker.ui.adapter.base.ItemTypeSupport;
import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;

import java.util.List;

public class ShortcutsAdapter extends BaseListAdapter<ShortcutsApp> {

    private ImageView statusView;
    private AppIconModelLoader glideModelCache = new AppIconModelLoader();
    private AppIconDecoder glideOptions;

    public ShortcutsAdapter(Context context, List<ShortcutsApp> datas, ItemTypeSupport<ShortcutsApp> typeSupport) {
        super(context, datas, typeSupport);
        // glideOptions has no initializer, so this creates the decoder once per adapter.
        if (glideOptions == null) {
            glideOptions = new AppIconDecoder();
        }
    }

    @Override
    public void convert(AdapterViewHolder viewHolder, int itemViewType, int position, ShortcutsApp item) {
        switch (itemViewType) {
            case 0: // letter header
                viewHolder.setText(R.id.letter, item.getSortLetters());
                break;
            case 1: // app entry
                ImageView iv = (ImageView) viewHolder.getView(R.id.iv_icon);
                loadIcon(item, iv);
                // statusView keeps the most recently bound entry's status image, and
                // setStatusVisible acts on that view, so the call must follow this assignment.
                statusView = (ImageView) viewHolder.getView(R.id.iv_status);
                setStatusVisible(item.isSelectApp());
                viewHolder.setText(R.id.app_name, item.getAppName());
                break;
            default:
                break;
        }
    }

    private void loadIcon(ShortcutsApp model, ImageView target) {
        // Icons are resolved from the package name by AppIconModelLoader and are not written to
        // disk cache; ic_icon_big is the placeholder.
        Glide.with(getContext()).using(glideModelCache, String.class).from(String.class).as(Drawable.class).
                decoder(glideOptions).diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(model.getPackageName())
                .placeholder(R.drawable.ic_icon_big)
                .into(target);
    }

    /**
     * set status visible or gone
     */
    public void setStatusVisible(boolean visibility) {
        statusView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the position of the first item whose sort letters match, or -1.
     */
    public int getLetterPosition(String letter) {
        // Linear, case-insensitive scan over all items, headers included. letter must be non-null
        // because equalsIgnoreCase is called on it.
        for (int i = 0; i < getCount(); i++) {
            if (letter.equalsIgnoreCase(((ShortcutsApp) getItem(i)).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) mgr;

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 4 a header returns 4 and fills its row,
                    // while each app entry returns 1.
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
