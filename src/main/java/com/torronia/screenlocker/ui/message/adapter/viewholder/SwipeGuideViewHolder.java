/*
 * Base holder for swipe guide rows. It does the same lookup and tap-to-hint as LRViewHolder but
 * does not extend it. Its fields are protected so subclasses can search inside msgContainer.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.PgAnimationUtils;

public class SwipeGuideViewHolder extends RecyclerView.ViewHolder {
    protected View msgLeft;
    protected View msgRight;
    protected View msgContainer;


    public SwipeGuideViewHolder(View view) {
        super(view);
        msgLeft = view.findViewById(R.id.item_tv_msg_left);
        msgRight = view.findViewById(R.id.item_tv_msg_right);
        msgContainer = view.findViewById(R.id.item_layout_msg_container);
        // Tapping the container replays the swipe hint toward msgLeft, which shows the user the
        // gesture.
        msgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PgAnimationUtils.playSwipeHint(msgContainer, msgLeft);
            }
        });
    }

}
