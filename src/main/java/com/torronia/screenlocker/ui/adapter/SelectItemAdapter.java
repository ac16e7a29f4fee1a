/*
 * Lists strings and marks at most one row by toggling the selected state of its status image in
 * convert. setSelectedPosition stores the index and redraws the list.
 */
package com.torronia.screenlocker.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.adapter.base.BaseListAdapter;
import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;

import java.util.List;

public class SelectItemAdapter extends BaseListAdapter<String> {

    private ImageView statusImage;
    /**
     * -1 matches no position, so no row is marked until a valid index is set.
     */
    private int selectedPosition = -1;

    public SelectItemAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(AdapterViewHolder viewHolder, int typePosition, int position, String item) {
        viewHolder.setText(R.id.tv_select, item);
        statusImage = (ImageView) viewHolder.getView(R.id.iv_select_status);
        statusImage.setSelected(position == selectedPosition);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Indices outside 0..getCount()-1 are ignored, so the selection can't be reset to -1
        // through this method.
        if (selectedPosition < 0 || selectedPosition > getCount() - 1) return;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
