/*
 * Holder for ad rows (priority 5), adding no views beyond the swipe fields of LRViewHolder.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.view.View;

public class MsgAdLRViewHolder extends LRViewHolder {

    public MsgAdLRViewHolder(View view) {
        super(view);
    }

}
