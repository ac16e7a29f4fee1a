package com.torronia.screenlocker.ui.adapter.superadapter;

import android.content.Context;
import android.view.View;

import com.torronia.screenlocker.ui.adapter.base.BaseListAdapter;
import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;
import com.torronia.screenlocker.ui.adapter.superadapter.internal.SuperViewHolder;

import java.util.List;

/**
 * List adapter whose subclasses fill each row in {@link #onBind}.
 */
public abstract class SuperAdapter<T> extends BaseListAdapter<T> {

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public SuperAdapter(Context context, List<T> items, IMulItemViewType<T> mulItemViewType) {
        super(context, items, mulItemViewType);
    }

    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    @Override
    protected AdapterViewHolder createHolder(View itemView) {
        return new SuperViewHolder(itemView);
    }

    @Override
    public final void convert(AdapterViewHolder holder, int viewType, int position, T item) {
        onBind((SuperViewHolder) holder, viewType, position, item);
    }
}
