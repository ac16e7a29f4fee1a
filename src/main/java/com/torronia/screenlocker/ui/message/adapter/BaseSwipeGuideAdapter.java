/*
 * Shows at most one swipe guide as a single-item list: setGuide installs the guide and refreshes,
 * and the guide builds its own view holder from an inflater obtained the first time one is needed.
 * A downward swipe reports the guide to the SwipeListener and only rebinds. Any other swipe
 * reports a dismissal and then removes the guide, unless it is an UpdateUnsupportSwipeGuide, which
 * stays shown.
 */
package com.torronia.screenlocker.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torronia.screenlocker.ui.cover.guide.ISwipeGuide;
import com.torronia.screenlocker.ui.cover.guide.UpdateUnsupportSwipeGuide;
import com.torronia.screenlocker.ui.cover.touchhelper.SwipeGuideTouchHelperAdapter;
import com.torronia.screenlocker.ui.message.adapter.viewholder.SwipeGuideViewHolder;

public class BaseSwipeGuideAdapter extends RecyclerView.Adapter implements SwipeGuideTouchHelperAdapter {

    private ISwipeGuide guide;
    private SwipeListener swipeListener;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGuideHolder((SwipeGuideViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGuideHolder(parent, viewType);
    }

    public void setGuide(ISwipeGuide guide) {
        this.guide = guide;
        notifyDataSetChanged();
    }

    /**
     * Called only while getItemCount reports one item, so guide is expected to be non-null here.
     */
    public SwipeGuideViewHolder createGuideHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return guide.createViewHolder(inflater);
    }

    /**
     * Binds nothing here; the guide's own holder supplies the content.
     */
    public void bindGuideHolder(SwipeGuideViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return guide == null ? 0 : 1;
    }

    public void setSwipeListener(SwipeListener l) {
        swipeListener = l;
    }

    @Override
    public void swipeItem(int position, boolean isSwipeDown) {
        if (guide == null) return;
        if (isSwipeDown) {
            if (swipeListener != null) {
                swipeListener.onGuideSwiped(guide);
            }
            notifyDataSetChanged();
        } else {
            if (swipeListener != null) {
                swipeListener.onGuideDismissed(guide);
            }
            // An UpdateUnsupportSwipeGuide is kept after dismissal, so the card stays in the list.
            if(!(guide instanceof UpdateUnsupportSwipeGuide)) {
                clearGuide();
            }
        }
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        return false;
    }

    private void clearGuide() {
        guide = null;
        notifyDataSetChanged();
    }

    public interface SwipeListener {
        void onGuideSwiped(ISwipeGuide guide);

        void onGuideDismissed(ISwipeGuide guide);
    }
}
