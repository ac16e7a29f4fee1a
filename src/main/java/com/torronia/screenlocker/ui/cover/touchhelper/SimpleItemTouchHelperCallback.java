/*
 * Turns gestures on a message RecyclerView into calls on a PinTouchHelperAdapter. Drags between
 * items of the same view type become moveItem, and swipes become swipeItem or, for one special
 * holder, dismissHolder. While swiping, the message container fades and slides and a side label
 * appears. clearView puts those views back. The holder whose position equals the adapter's
 * getCount() is treated apart from the others in both swiping and drawing.
 */
package com.torronia.screenlocker.ui.cover.touchhelper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.torronia.screenlocker.R;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final PinTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(PinTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags begin only through an explicit startDrag on the ItemTouchHelper, not through a
        // long press.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // A grid allows four-way drags and no swipes. A list allows vertical drags and horizontal
        // swipes.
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
        // Returning false keeps items of different view types from swapping. moveItem's boolean is
        // not read.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder at position getCount(), for example position 3 when getCount() returns 3,
        // goes to dismissHolder whatever the direction. Every other holder goes to swipeItem.
        if (viewHolder.getAdapterPosition() == adapter.getCount()) {
            adapter.dismissHolder(viewHolder);
        } else if (direction == ItemTouchHelper.START) {
            adapter.swipeItem(viewHolder.getAdapterPosition(), false);
        } else if (direction == ItemTouchHelper.END){
            adapter.swipeItem(viewHolder.getAdapterPosition(), true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // That same holder gets no custom drawing, and super is not called, so none of its
            // views move or fade.
            if (viewHolder.getAdapterPosition() == adapter.getCount()) {
                return;
            }

            // Alpha falls linearly with distance. With a width of 800 px and dX -200, alpha is
            // 0.75, and the right label is set to 0.6.
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();

            viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setAlpha(alpha);
            viewHolder.itemView.findViewById(R.id.item_layout_msg_container).setTranslationX(dX);

            // A 50 px dead zone hides both labels. Past it, a positive dX reveals the left label
            // and a negative dX the right one.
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
        // Runs after every gesture and restores full alpha, zero offset and hidden labels, so a
        // recycled holder starts clean.
        super.clearView(recyclerView, holder);

        holder.itemView.findViewById(R.id.item_layout_msg_container).setAlpha(1.0f);
        holder.itemView.findViewById(R.id.item_layout_msg_container).setTranslationX(0.0f);
        holder.itemView.findViewById(R.id.item_tv_msg_left).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.item_tv_msg_right).setVisibility(View.GONE);
    }
}
