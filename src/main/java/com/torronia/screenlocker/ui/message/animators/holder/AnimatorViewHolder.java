/*
 * Base RecyclerView holder for item animations. Subclasses run their own add and remove animations
 * and report progress through the given listener, and may override the empty resetState and
 * cancelAnimations hooks.
 */
package com.torronia.screenlocker.ui.message.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimatorViewHolder extends RecyclerView.ViewHolder {
  protected AnimatorViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void animateAdd(ViewPropertyAnimatorListener listener);

  public abstract void animateRemove(ViewPropertyAnimatorListener listener);

  public void resetState() {

  }

  public void cancelAnimations() {

  }
}
