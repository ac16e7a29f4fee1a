/*
 * Ready-made view transitions. swapViews and slideFadeTransition build AnimationSets of horizontal
 * TranslateAnimations, measured as fractions of each view's own width, that run back to back in
 * 300 ms steps, with listeners that show, fade or hide a second view along the way. fadeIn,
 * fadeOut and fadeOutWithText run a one-second ValueAnimator and only use its start, end and
 * cancel callbacks to toggle visibility and text. Each method returns without doing anything when
 * a view argument is null.
 */
package com.torronia.screenlocker.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class PgAnimationUtils {

    public static void swapViews(final View mainView, final View newView) {
        if (mainView == null || newView == null) {
            return;
        }
        // true makes all child animations share the set's interpolator.
        final AnimationSet animationSet = new AnimationSet(true);
        // Moves from its layout position to 15% of its own width to the left during the first 300
        // ms.
        TranslateAnimation out = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.15f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Moves 15% of its own width to the right, starting only after out has finished because of
        // the 300 ms start offset below.
        TranslateAnimation in = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.15f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        in.setStartOffset(300);
        // Setting the duration on the set applies it to every child, so both steps last 300 ms and
        // the whole swap takes about 600 ms.
        animationSet.setDuration(300);
        animationSet.addAnimation(out);
        animationSet.addAnimation(in);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clears any alpha or translationX left by earlier property animations, so the
                // view animation starts from a fully visible view at its layout position.
                newView.setAlpha(1f);
                newView.setTranslationX(0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The same set instance is started on both views, so they move in step, and its listener
        // can fire for each of them.
        mainView.startAnimation(animationSet);
        newView.startAnimation(animationSet);
    }

    public static void slideFadeTransition(final View bottomElementView, final View popupView) {
        if (bottomElementView == null || popupView == null) {
            return;
        }
        final AnimationSet animationSet = new AnimationSet(true);
        // Slides the bottom view 15% of its own width to the right during the first 300 ms.
        TranslateAnimation popUp = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.15f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        popUp.setDuration(300);
        popUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The popup is made visible and fades from 0 to 1 over the same 300 ms as the
                // slide.
                popupView.setVisibility(View.VISIBLE);
                AlphaAnimation popUpFadeIn = new AlphaAnimation(0.0f, 1f);
                popUpFadeIn.setDuration(300);
                popupView.startAnimation(popUpFadeIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide ends at 300 ms, the popup starts a 300 ms fade back to
                // transparent, running alongside the hide step.
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(300);
                popupView.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(popUp);
        // Slides the bottom view 15% to the left from 300 ms to 600 ms, back toward where it
        // started.
        TranslateAnimation hide = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.15f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        hide.setDuration(300);
        hide.setStartOffset(300);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the popup from layout at about 600 ms, when its fade-out has also run
                // its course.
                popupView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(hide);
        // Only the bottom view runs this set; the popup is animated solely from the child
        // listeners above.
        bottomElementView.startAnimation(animationSet);
    }

    public static void fadeIn(final View view) {
        if (view == null) {
            return;
        }
        // No update listener is attached, so the animated value never reaches the view's alpha;
        // the visible effect comes only from the listener callbacks below.
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(0, 1);
        fadeAnim.setDuration(1000);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The view is hidden for the one-second run and shown again when the animator ends
                // or is cancelled, so it always ends up VISIBLE.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
        });
        fadeAnim.setInterpolator(new AccelerateInterpolator());
        fadeAnim.start();
    }

    public static void fadeOut(final View view) {
        if (view == null) {
            return;
        }
        // As in fadeIn, the values are not applied to the view; it stays VISIBLE for one second
        // and then becomes GONE.
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(1, 0);
        fadeAnim.setDuration(1000);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancelling leaves the same end state as finishing, so callers can rely on the
                // view being GONE either way.
                view.setVisibility(View.GONE);
            }
        });
        fadeAnim.setInterpolator(new AccelerateInterpolator());
        fadeAnim.start();
    }

    public static void fadeOutWithText(final TextView view, final String text) {
        if (view == null) {
            return;
        }
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(1, 0);
        fadeAnim.setDuration(1000);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The text is set only once the animator starts, and it is cleared on end or
                // cancel, so the view never keeps text while it is hidden.
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
                view.setText("");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setVisibility(View.GONE);
                view.setText("");
            }
        });
        fadeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnim.start();
    }
}
