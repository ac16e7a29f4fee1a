package com.torronia.screenlocker.ui.adapter.superadapter.internal;

import android.view.View;

import com.torronia.screenlocker.ui.adapter.base.holder.AdapterViewHolder;

/**
 * Row holder of a SuperAdapter (getView, setText).
 */
public class SuperViewHolder extends AdapterViewHolder {

    public SuperViewHolder(View itemView) {
        super(itemView);
    }
}
