/*
 * Base row holder that finds the left, right and container views by fixed IDs. A tap on the
 * container calls AnimationUtils2.slideFadeInOut with the container and the left view.
 * GuideViewHolder and UpdateViewHolder search inside the protected container.
 */
package com.torronia.screenlocker.ui.message.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.AnimationUtils2;

public class MessageBaseViewHolder extends RecyclerView.ViewHolder {
    protected View leftView;
    protected View rightView;
    protected View container;

    public MessageBaseViewHolder(View itemView) {
        super(itemView);
        leftView = itemView.findViewById(R.id.item_tv_msg_left);
        rightView = itemView.findViewById(R.id.item_tv_msg_right);
        container = itemView.findViewById(R.id.item_layout_msg_container);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils2.slideFadeInOut(container, leftView);
            }
        });
    }
}
