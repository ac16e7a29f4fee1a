package com.torronia.screenlocker.ui.adapter.superadapter;

import com.torronia.screenlocker.ui.adapter.base.ItemLongClickListener;

/**
 * Long press on a row of a {@link SuperAdapter}: onItemLongClick(view, viewType, position).
 */
public interface OnItemLongClickListener extends ItemLongClickListener {
}
