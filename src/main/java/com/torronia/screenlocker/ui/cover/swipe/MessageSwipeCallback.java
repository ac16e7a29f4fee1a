/*
 * Drives swiping and programmatic dragging for a message RecyclerView through ItemTouchHelper. An
 * end swipe reports toBookmarks true and a start swipe false to the listener; drags between items
 * of the same view type are forwarded as moves. During a swipe the item's inner message container
 * fades and slides with the finger, and one of two side labels appears past a 50-pixel threshold;
 * clearView restores all of it when the gesture ends.
 */
package com.torronia.screenlocker.ui.cover.swipe;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.torronia.screenlocker.R;

public class MessageSwipeCallback extends ItemTouchHelper.Callback {

    private final MessageSwipeListener listener;

    public MessageSwipeCallback(MessageSwipeListener listener) {
        super();
        this.listener = listener;
    }


    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag begins only when the owner starts it on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0, swipeFlags = 0;
        // Grid layouts get drag in all four directions and no swipe; other layouts allow vertical
        // drag and horizontal swipe.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Items of different view types never swap. moveItem's boolean result is not consulted,
        // and true is always returned once the types match.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        listener.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        if (swipeDir == ItemTouchHelper.START) {
            listener.onSwipeAction(viewHolder.getAdapterPosition(), false);
        } else if (swipeDir == ItemTouchHelper.END) {
            listener.onSwipeAction(viewHolder.getAdapterPosition(), true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with swipe distance: on a 1000-pixel-wide item, dX of 300 gives
            // 0.7, and it reaches 0 at full width.
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            // Only the inner container is faded and moved; super.onChildDraw is not called, so the
            // item view itself stays in place.
            viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setAlpha(alpha);
            viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setTranslationX(dX);

            float dis = 50;
            // Past 50 pixels right the left label shows, past 50 left the right label shows, and
            // in between both hide. Labels use 1.35 minus alpha, so alpha 0.7 gives them 0.65.
            if (dX > dis) {
                viewHolder.itemView.findViewById(R.id.item_tv_msg_left).setAlpha(1.35f - alpha);
                viewHolder.itemView.findViewById(R.id.item_tv_msg_left).setVisibility(View.VISIBLE);
                viewHolder.itemView.findViewById(R.id.item_tv_msg_right).setVisibility(View.GONE);
            } else if (dX < -dis) {
                viewHolder.itemView.findViewById(R.id.item_tv_msg_right).setAlpha(1.35f - alpha);
                viewHolder.itemView.findViewById(R.id.item_tv_msg_left).setVisibility(View.GONE);
                viewHolder.itemView.findViewById(R.id.item_tv_msg_right).setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.findViewById(R.id.item_tv_msg_left).setVisibility(View.GONE);
                viewHolder.itemView.findViewById(R.id.item_tv_msg_right).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Undoes every property onChildDraw changes, since recycled holders would otherwise keep a
        // half-swiped look.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setAlpha(1);
        viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setTranslationX(0);
        viewHolder.itemView.findViewById(R.id.item_tv_msg_left).setVisibility(View.GONE);
        viewHolder.itemView.findViewById(R.id.item_tv_msg_right).setVisibility(View.GONE);
    }
}
