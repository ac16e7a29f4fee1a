/*
 * Base holder for swipeable message rows. It looks up the left, right and container views that
 * each message layout carries. Tapping the container plays a swipe hint through PgAnimationUtils.
 * Subclasses call super first, so these fields exist before their own lookups.
 */
package com.torronia.screenlocker.ui.message.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.PgAnimationUtils;

public class LRViewHolder extends RecyclerView.ViewHolder {

    //左右滑动
    public View msgLeft;
    public View msgRight;
    public View msgContainer;

    public LRViewHolder(View view) {
        super(view);

        msgLeft = view.findViewById(R.id.item_tv_msg_left);
        msgRight = view.findViewById(R.id.item_tv_msg_right);
        msgContainer = view.findViewById(R.id.item_layout_msg_container);
        // Every layout used here must contain item_layout_msg_container; otherwise findViewById
        // returns null and this call throws.
        msgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PgAnimationUtils.playSwipeHint(msgContainer, msgLeft);
            }
        });
    }
}
