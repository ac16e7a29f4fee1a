/*
 * Adds no views to MessageViewHolder; it exists as its own holder type.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.view.View;

public class PlainMessageViewHolder extends MessageViewHolder {

    public PlainMessageViewHolder(View itemView) {
        super(itemView);
    }
}
