package com.torronia.screenlocker.ui.adapter.base;

import android.view.View;

/**
 * Click on a row of a {@link BaseListAdapter}.
 */
public interface ItemClickListener {

    void onItemClick(View view, int viewType, int position);
}
