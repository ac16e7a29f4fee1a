/*
 * Handles swiping and dragging like MessageSwipeCallback, but through a MessageListController that
 * also tracks one pinned row. A swipe on the row at the controller's pinned position unpins it in
 * either direction, and that row gets no fade, slide or label while swiped. Every other row
 * reports toBookmarks true for an end swipe and false for a start swipe, fades its inner container
 * with distance and shows a side label past 50 pixels. clearView resets all of these properties
 * when a gesture ends.
 */
package com.torronia.screenlocker.ui.cover.swipe;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.torronia.screenlocker.R;

public class PinnedMessageSwipeCallback extends ItemTouchHelper.Callback {

    private final MessageListController controller;

    public PinnedMessageSwipeCallback(MessageListController controller) {
        super();
        this.controller = controller;
    }


    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, drags start only when the owner starts them on the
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
        // Grid layouts get four-way drag and no swipe; other layouts get vertical drag and
        // horizontal swipe.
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
        // Rows of different view types never swap; the controller's moveItem result is not
        // consulted.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        controller.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // The pinned check comes first, so direction is never tested for the pinned row. The
        // pinned position is read on each swipe, so a changed pin applies at once.
        if (viewHolder.getAdapterPosition() == controller.getPinnedPosition()) {
            controller.unpin(viewHolder);
        } else if (swipeDir == ItemTouchHelper.START) {
            controller.onSwipeAction(viewHolder.getAdapterPosition(), false);
        } else if (swipeDir == ItemTouchHelper.END) {
            controller.onSwipeAction(viewHolder.getAdapterPosition(), true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Checked on every frame; because super.onChildDraw is not called, the pinned row gets
            // no translation or fade from this callback.
            if (viewHolder.getAdapterPosition() != controller.getPinnedPosition()) {
                // Alpha is 1 minus the swiped share of the width: dX of -250 on a 500-pixel item
                // gives 0.5.
                final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setAlpha(alpha);
                viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setTranslationX(dX);

                float dis = 50;
                // Beyond 50 pixels either way the matching label shows at 1.35 minus alpha (0.85
                // for alpha 0.5); inside that band both labels hide.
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
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Restores alpha, translation and label visibility so a recycled holder starts unswiped,
        // including the pinned row.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setAlpha(1);
        viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setTranslationX(0);
        viewHolder.itemView.findViewById(R.id.item_tv_msg_left).setVisibility(View.GONE);
        viewHolder.itemView.findViewById(R.id.item_tv_msg_right).setVisibility(View.GONE);
    }
}
