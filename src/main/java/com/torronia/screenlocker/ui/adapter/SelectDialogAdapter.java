/*
 * Binds strings to rows with a text and a status image, marking only the row at selectedPosition
 * as selected.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.adapter.superadapter.SuperAdapter;
import com.torronia.screenlocker.ui.adapter.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * @ClassName SelectDialogAdapter
 */
public class SelectDialogAdapter extends SuperAdapter<String> {

    /**
     * -1 matches no row, so nothing is marked until setSelectedPosition gets a valid index.
     */
    private int selectedPosition = -1;
    private ImageView statusView;

    public SelectDialogAdapter(Context context, List<String> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, String item) {
        holder.setText(R.id.tv_select, item);
        statusView = holder.getView(R.id.iv_select_status);
        statusView.setSelected(layoutPosition == selectedPosition);
    }

    /**
     * Out-of-range positions are ignored and keep the previous selection; with 3 items, only 0 to
     * 2 are accepted.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || position > getCount() - 1) {
            return;
        }
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
