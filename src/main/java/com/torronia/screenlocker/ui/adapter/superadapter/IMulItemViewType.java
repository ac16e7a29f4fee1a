package com.torronia.screenlocker.ui.adapter.superadapter;

import com.torronia.screenlocker.ui.adapter.base.ItemTypeSupport;

/**
 * Row types of a {@link SuperAdapter}: the view type of each item and the layout of each type.
 */
public interface IMulItemViewType<T> extends ItemTypeSupport<T> {
}
