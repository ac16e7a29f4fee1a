/*
 * Base view holder for list rows that run their own add and remove animations. Subclasses must
 * supply both animation bodies, which report through the given listener. They may also override
 * the two pre-animation hooks, which do nothing by default.
 */
package com.torronia.screenlocker.ui.message.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

    protected AnimateViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void animateAddImpl(ViewPropertyAnimatorListener listener);

    public abstract void animateRemoveImpl(ViewPropertyAnimatorListener listener);

    public void preAnimateAddImpl() {
    }

    public void preAnimateRemoveImpl() {
    }

}
