/*
 * Item animator where removed rows slide up by a quarter of their height while fading out. Added
 * rows start at that same offset, fully transparent, then slide down into place and fade in.
 * prepareForAdd sets the start state that animateAddImpl animates from. Durations, delays, the
 * interpolator and the listeners that end each animation come from BaseItemAnimator.
 */
package com.torronia.screenlocker.ui.message.animators;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

public class FadeInDownAnimator extends BaseItemAnimator {

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // Example: a 200 px row moves to translationY -50 and alpha 0.
        float rate = 0.25f;
        ViewCompat.animate(holder.itemView)
                .translationY(-holder.itemView.getHeight() * rate)
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    protected void prepareForAdd(RecyclerView.ViewHolder holder) {
        float rate = 0.25f;
        // This uses the current height, so an unmeasured row (height 0) only fades in, with no
        // offset.
        ViewCompat.setTranslationY(holder.itemView, -holder.itemView.getHeight() * rate);
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        // Returns to translationY 0 and alpha 1, the row's normal state, after the per-holder
        // delay.
        ViewCompat.animate(holder.itemView)
                .translationY(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddDelay(holder))
                .start();
    }

}
