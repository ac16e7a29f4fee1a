package com.torronia.screenlocker.ui.adapter.superadapter;

import com.torronia.screenlocker.ui.adapter.base.ItemClickListener;

/**
 * Click on a row of a {@link SuperAdapter}: onItemClick(view, viewType, position).
 */
public interface OnItemClickListener extends ItemClickListener {
}
