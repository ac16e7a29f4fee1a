/*
 * Shows at most one guide row in a RecyclerView, whose holder the guide creates itself, and
 * reports swipes on it to a GuideListener. setGuide supplies the guide and redraws; a pinned swipe
 * reports it shown, and an unpinned swipe reports it hidden and removes it unless it is an
 * UpdateGuide.
 */
package com.torronia.screenlocker.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torronia.screenlocker.ui.cover.swipe.MessageSwipeListener;
import com.torronia.screenlocker.ui.cover.guide.SwipeGuide;
import com.torronia.screenlocker.ui.cover.guide.UpdateGuide;
import com.torronia.screenlocker.ui.message.viewholder.MessageBaseViewHolder;

public class GuideAdapter2 extends RecyclerView.Adapter implements MessageSwipeListener {
    private SwipeGuide mGuide;
    private GuideAdapter2.GuideListener mListener;
    private LayoutInflater mInflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGuide((MessageBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGuideHolder(parent, viewType);
    }

    public void setGuide(SwipeGuide guide) {
        this.mGuide = guide;
        notifyDataSetChanged();
    }

    /**
     * Only reached while a guide is set, since getItemCount is 0 otherwise; the inflater is taken
     * from the first parent's context and reused.
     */
    public MessageBaseViewHolder createGuideHolder(ViewGroup parent, int viewType) {
        if (mInflater == null)
            mInflater = LayoutInflater.from(parent.getContext());
        return mGuide.createHolder(mInflater);
    }

    /**
     * Does nothing; the holder is used as the guide created it.
     */
    public void bindGuide(MessageBaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mGuide == null ? 0 : 1;
    }

    public void setListener(GuideAdapter2.GuideListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean moveItem(int fromPos, int toPos) {
        return false;
    }

    @Override
    public void onSwipeAction(int position, boolean pinned) {
        if (mGuide != null) {
            if (pinned) {
                if (mListener != null) {
                    mListener.onGuideShown(mGuide);
                }
                notifyDataSetChanged();
            } else {
                if (mListener != null) {
                    mListener.onGuideHidden(mGuide);
                }
                // An UpdateGuide stays in the list after being swiped away; any other guide is
                // cleared and the list redrawn.
                if (!(mGuide instanceof UpdateGuide)) {
                    clearGuide();
                }
            }
        }
    }

    private void clearGuide() {
        mGuide = null;
        notifyDataSetChanged();
    }

    public interface GuideListener {
        void onGuideShown(SwipeGuide guide);

        void onGuideHidden(SwipeGuide guide);
    }
}
