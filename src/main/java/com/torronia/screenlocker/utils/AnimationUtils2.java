/*
 * Plays short slide, fade and show/hide effects on views the caller passes in. The two slide
 * methods build view-animation AnimationSets in which the second translation starts 300 ms after
 * the first. Their listeners change the message view's alpha, position or visibility at fixed
 * points. The three ValueAnimator methods never read the animated value: each animator is only a
 * one-second timer whose start, end and cancel callbacks set visibility and, for text, the shown
 * string. Every method returns at once when a required view is null, and none keeps state between
 * calls.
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

public class AnimationUtils2 {

    /**
     * Moves both views left by 15% of each view's own width and then right by the same amount,
     * using one AnimationSet instance started on both views.
     */
    public static void slideInPair(final View channelTab, final View messageTab) {
        if (channelTab == null || messageTab == null) {
            return;
        }
        // Passing true makes the children share the set's interpolator, and the set's 300 ms
        // duration set below is applied to every child translation.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -0.15f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.15f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        // The offset makes the rightward move start once the 300 ms leftward move has finished, so
        // the set runs for 600 ms in total.
        translateAnimation2.setStartOffset(300);
        animationSet.setDuration(300);
        animationSet.addAnimation(translateAnimation1);
        animationSet.addAnimation(translateAnimation2);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Clears any alpha or horizontal offset left on messageTab's view properties,
                // which the view animation would otherwise play on top of.
                messageTab.setAlpha(1);
                messageTab.setTranslationX(0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The same set instance drives both views, so both run the identical pair of translations.
        channelTab.startAnimation(animationSet);
        messageTab.startAnimation(animationSet);
    }

    /**
     * Slides mainView right by 15% of its width and back. During the first 300 ms slide messageTab
     * is shown and faded in, it is faded out when that slide ends, and it is set to GONE after the
     * second slide.
     */
    public static void slideFadeInOut(View mainView, final View messageTab) {
        if (mainView == null || messageTab == null) {
            return;
        }
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.15f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        // Unlike slideInPair, durations are set on each child here, and each child carries its own
        // listener that times the messageTab changes.
        translateAnimation1.setDuration(300);
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The view must be VISIBLE before the fade-in starts, because a GONE view is not
                // drawn and the alpha animation would show nothing.
                messageTab.setVisibility(View.VISIBLE);
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1.0f);
                fadeInAnimation.setDuration(300);

                messageTab.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // This fade-out lasts 300 ms, as long as the second slide, so messageTab reaches
                // zero opacity as the return slide finishes.
                AlphaAnimation fadeInAnimation = new AlphaAnimation(1, 0f);
                fadeInAnimation.setDuration(300);

                messageTab.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(translateAnimation1);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -0.15f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation2.setDuration(300);
        // Delays the return slide until the first one ends, which gives a 600 ms set.
        translateAnimation2.setStartOffset(300);


        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Hides messageTab after the fade-out so it takes no layout space; its earlier
                // visibility is not restored.
                messageTab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(translateAnimation2);
        mainView.startAnimation(animationSet);

    }

    /**
     * Keeps the view GONE for one second and then makes it VISIBLE. The 0-to-1 value is never
     * applied to alpha, so the result is a delayed show, not a gradual fade.
     */
    public static void fadeInView(final View view) {
        if (view == null) {
            return;
        }
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        int mDuration = 1000; //in millis
        va.setDuration(mDuration);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel is handled like end, so a cancelled animator still leaves the view shown.
                view.setVisibility(View.VISIBLE);
            }

        });
        va.setInterpolator(new AccelerateInterpolator());
        va.start();
    }

    /**
     * Shows the view for one second and then sets it to GONE; a cancel also ends in GONE.
     */
    public static void fadeOutView(final View view) {
        if (view == null) {
            return;
        }
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setDuration(1000);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        va.setInterpolator(new AccelerateInterpolator());
        va.start();

    }

    /**
     * Shows str in the TextView for one second, then hides the view and clears its text on end or
     * cancel.
     */
    public static void showTextFading(final TextView view, final String str) {
        if (view == null) {
            return;
        }
        ValueAnimator va = ValueAnimator.ofFloat(1, 0);
        va.setDuration(1000);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                view.setText(str);
                view.setVisibility(View.VISIBLE);
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setText("");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);
                view.setText("");
            }

        });
        // The interpolator only shapes the unused animated value, so the one-second timing is
        // unaffected.
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();

    }


}
