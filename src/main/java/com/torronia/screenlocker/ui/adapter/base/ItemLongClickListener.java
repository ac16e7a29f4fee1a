package com.torronia.screenlocker.ui.adapter.base;

import android.view.View;

/**
 * Long press on a row of a {@link BaseListAdapter}.
 */
public interface ItemLongClickListener {

    void onItemLongClick(View view, int viewType, int position);
}
