package com.torronia.screenlocker.ui.adapter.base;

/**
 * Gives a {@link BaseListAdapter} several row types, each with its own layout.
 */
public interface ItemTypeSupport<T> {

    int getViewTypeCount();

    int getItemViewType(int position, T item);

    int getLayoutId(int viewType);
}
