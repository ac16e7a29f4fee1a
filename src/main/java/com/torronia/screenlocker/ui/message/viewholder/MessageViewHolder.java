/*
 * Performs the same lookups and sets the same tap behaviour as MessageBaseViewHolder, but with
 * public fields so code outside the class can read and change the row views. The notification,
 * music, picture and plain holders build on it.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.AnimationUtils2;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public View leftView;
    public View rightView;
    public View container;

    public MessageViewHolder(View itemView) {
        super(itemView);
        leftView = itemView.findViewById(R.id.item_tv_msg_left);
        rightView = itemView.findViewById(R.id.item_tv_msg_right);
        container = itemView.findViewById(R.id.item_layout_msg_container);

        // The listener is set once per holder, so a reused holder keeps it across rebinds.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils2.slideFadeInOut(container, leftView);
            }
        });
    }
}
