/*
 * Turns gestures in a RecyclerView into calls on a SwipeGuideTouchHelperAdapter: drags become
 * moveItem and swipes become swipeItem with a direction flag. During a swipe, onChildDraw fades
 * and slides only the item's message container and reveals a side label. clearView restores those
 * views when the gesture ends.
 */
package com.torronia.screenlocker.ui.cover.touchhelper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.torronia.screenlocker.R;

public class GuideItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final SwipeGuideTouchHelperAdapter adapter;

    public GuideItemTouchHelperCallback(SwipeGuideTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when something calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Grid lists drag in all four directions and never swipe. Other layouts drag up and down
        // and swipe toward start or end.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                    | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never trade places. The result of moveItem is not read,
        // and the move is always reported as done.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // START passes false and END passes true. In a left-to-right layout, END is a rightward
        // swipe.
        if (direction == ItemTouchHelper.START) {
            adapter.swipeItem(viewHolder.getAdapterPosition(), false);
        } else if (direction == ItemTouchHelper.END){
            adapter.swipeItem(viewHolder.getAdapterPosition(), true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The fade grows with distance. On a 1000 px wide item, dX 300 gives alpha 0.7, and
            // the revealed label gets 1.35 - 0.7 = 0.65.
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();

            viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setAlpha(alpha);
            viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setTranslationX(dX);

            // Within 50 px either way, both labels stay hidden. A rightward drag shows the left
            // label, and a leftward drag shows the right one.
            if (dX > 50) {
                viewHolder.itemView.findViewById(R.id.item_tv_msg_left).setAlpha(1.35f - alpha);
                viewHolder.itemView.findViewById(R.id.item_tv_msg_left).setVisibility(View.VISIBLE);
                viewHolder.itemView.findViewById(R.id.item_tv_msg_right).setVisibility(View.GONE);
            } else if (dX < -50) {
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
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Resets the container and hides both labels, so a reused holder does not keep a
        // half-swiped look.
        super.clearView(recyclerView, holder);

        holder.itemView.findViewById(R.id.item_layout_msg_container).setAlpha(1.0f);
        holder.itemView.findViewById(R.id.item_layout_msg_container).setTranslationX(0.0f);
        holder.itemView.findViewById(R.id.item_tv_msg_left).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.item_tv_msg_right).setVisibility(View.GONE);
    }
}
