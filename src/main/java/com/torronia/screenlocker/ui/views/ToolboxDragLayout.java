/*
 * Lays out a bottom panel made of a handle view (child 0) above a ToolboxContentLayout (child 1),
 * and lets the user drag or tap the handle to slide the content up or down. A ViewDragHelper
 * tracks the drag, and the callback moves the handle and records dragOffset so that onLayout
 * places the content directly under it. computeScroll advances the settle animations started by
 * slideOpen and slideClose. The back key closes the app picker first, then the panel. While the
 * panel is closed, a repeating timer bounces the handle as a hint.
 */
package com.torronia.screenlocker.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.toolbox.index.AppClassifyManager;
import com.torronia.screenlocker.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ToolboxDragLayout extends LinearLayout {
    private ViewDragHelper dragHelper;
    private View dragView;
    /**
     * dragOffset is added to contentHeight to get the handle's top in onLayout; dragLeft is the x
     * that centers the handle horizontally.
     */
    private int dragOffset, dragLeft;
    /**
     * The captured view's top divided by contentHeight, updated on every drag step and read to
     * pick the tap and release outcomes.
     */
    private float slideOffset = 1;
    private boolean isOpen = false;
    private ToolboxContentLayout contentLayout;
    /**
     * When true, touches skip the drag logic and use the plain LinearLayout handling.
     */
    private boolean scrollTop = false;
    private int contentHeight;
    private float downX, downY;
    private ToolboxOffsetListener offsetListener;
    /**
     * True while the content's app picker is shown; interception then stops so the picker gets the
     * touches.
     */
    private boolean contentActive = false;

    private AnimatorSet hintAnimator;
    private Timer hideTimer;

    public ToolboxDragLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public ToolboxDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public ToolboxDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ToolboxDragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, dragCallback);
        setFocusable(true);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event is consumed, down and up, but only the up action acts: it hides the app
        // picker if it is showing, otherwise it closes the panel.
        boolean result = true;
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (AppClassifyManager.getInstance(PGApp.getContext()).isShowing()) {
                contentLayout.hideAppPicker();
            } else {
                closeToolbox();
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout file must supply the handle as child 0 and a ToolboxContentLayout as child 1;
        // the cast fails otherwise.
        dragView = getChildAt(0);
        contentLayout = (ToolboxContentLayout) getChildAt(1);
        contentLayout.setIToolboxContentListener(new ToolboxContentLayout.ToolboxContentListener() {
            @Override
            public void onAppPickerHidden() {
                contentActive = false;
            }

            @Override
            public void onAppPickerShown() {
                contentActive = true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content's measured height is the drag range and the base of every position
        // calculation, so it is refreshed on each measure pass.
        contentHeight = contentLayout.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The handle is placed only on a changed frame or before the content is measured;
        // otherwise it keeps the position set during dragging. For example, with contentHeight 600
        // and dragOffset 300, its top is at 900.
        if (changed || contentHeight <= 0) {
            dragLeft = (getWidth() - dragView.getMeasuredWidth()) / 2;
            dragView.layout(
                    dragLeft,
                    dragOffset + contentHeight,
                    dragLeft + dragView.getMeasuredWidth(),
                    dragOffset + contentHeight + dragView.getMeasuredHeight());
        }
        // The content always follows the handle, starting at its bottom edge, so a requestLayout
        // after a drag moves both.
        try {
            contentLayout.layout(
                    0,
                    dragOffset + contentHeight + dragView.getMeasuredHeight(),
                    right,
                    dragOffset + contentHeight + bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptEvent = false;
        final int action = MotionEventCompat.getActionMasked(ev);

        // Cancelling clears any drag in progress, and returning false leaves every event to the
        // children.
        if (contentActive) {
            dragHelper.cancel();
        } else {
            final float x = ev.getX();
            final float y = ev.getY();
            boolean interceptTap = false;

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    downX = x;
                    downY = y;
                    // A down on the handle is taken even before the helper decides, so taps on the
                    // handle reach onTouchEvent.
                    interceptTap = dragHelper.isViewUnder(dragView, (int) x, (int) y);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final float dx = Math.abs(x - downX);
                    final float dy = Math.abs(y - downY);
                    final int slop = dragHelper.getTouchSlop();

                    // Once vertical travel passes the touch slop while horizontal travel is larger
                    // still, the drag is dropped and the gesture is left to the children.
                    if (dy > slop && dx > dy) {
                        dragHelper.cancel();
                        return interceptEvent;
                    }
                    break;
                }
            }

            interceptEvent = dragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
        }

        return interceptEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollTop) {
            return super.onTouchEvent(ev);
        } else {
            boolean result = true;
            try {
                // The helper is fed every event first so drags keep working; its exceptions are
                // printed and swallowed.
                dragHelper.processTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final int action = ev.getAction();
            final float x = ev.getX();
            final float y = ev.getY();
            boolean isHeaderViewUnder = dragHelper.isViewUnder(dragView, (int) x, (int) y);

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    downX = x;
                    downY = y;

                    if (isHeaderViewUnder) {
                        isOpen = true;
                    }

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    float dx = x - downX;
                    float dy = y - downY;
                    final int slop = dragHelper.getTouchSlop();
                    // A release within the slop radius on the handle counts as a tap and toggles
                    // the panel: an offset of exactly 0 closes it, and any other value opens it.
                    if (dx * dx + dy * dy < slop * slop && isHeaderViewUnder) {
                        if (slideOffset == 0) {
                            slideClose();
                        } else {
                            slideOpen();
                        }
                    } else {
                        isOpen = true;
                    }
                    break;
                }
            }
            // Claims the event when it lands on the handle, or else when it falls inside the
            // content's screen bounds.
            result = isHeaderViewUnder && isTouchInView(dragView, (int) x, (int) y) ? true : isTouchInView(contentLayout, (int) x, (int) y);
            return result;
        }
    }

    private boolean isTouchInView(View v, int touchX, int touchY) {
        int[] vL = new int[2];
        v.getLocationOnScreen(vL);
        int[] pL = new int[2];
        getLocationOnScreen(pL);
        // Shifts the local touch point into screen coordinates by adding this layout's screen
        // origin, so it can be compared with the child's screen rectangle (left and top
        // inclusive).
        touchX = pL[0] + touchX;
        touchY = pL[1] + touchY;
        return touchX >= vL[0] && touchX < vL[0] + v.getWidth() && touchY >= vL[1] && touchY < vL[1] + v.getHeight();
    }

    private void slideOpen() {
        int dragLayoutY;
        if (LockerConfig.getIsHideStateBar()) {
            // Open target for the handle's top, so the content fits between the handle and the
            // bottom. Minus the status bar height when that bar is not hidden: with height 1920,
            // content 600, handle 80 and a 60 px bar, the top is 1180.
            dragLayoutY = getHeight() - contentHeight - dragView.getHeight();
        } else {
            dragLayoutY = getHeight() - contentHeight - dragView.getHeight() - ScreenUtils.getStatusBarHeight(getContext());
        }
        if (dragHelper.smoothSlideViewTo(dragView, dragLeft, dragLayoutY)) ViewCompat.postInvalidateOnAnimation(ToolboxDragLayout.this);
        // Both the flag and the selected state are set as the settle starts, not when it ends.
        isOpen = true;
        if (!dragView.isSelected()) dragView.setSelected(true);
    }

    public void slideClose() {
        // Skipped before the layout or the handle has a height, when the target could not be
        // computed.
        if (getHeight() > 0 && dragView.getHeight() > 0) {
            int dragLayoutY;
            if (LockerConfig.getIsHideStateBar()) {
                // Closed target: only the handle stays visible at the bottom. With the same
                // numbers as slideOpen, the top is 1920 - 80 - 60 = 1780.
                dragLayoutY = getHeight() - dragView.getHeight();
            } else {
                dragLayoutY = getHeight() - dragView.getHeight() - ScreenUtils.getStatusBarHeight(getContext());
            }
            if (dragHelper.smoothSlideViewTo(dragView, dragLeft, dragLayoutY)) ViewCompat.postInvalidateOnAnimation(this);
            isOpen = false;
            // The selected state marks the open panel, so the picker manager is hidden only when
            // closing from open.
            if (dragView.isSelected()) {
                dragView.setSelected(false);
                AppClassifyManager.getInstance(PGApp.getContext()).hide();
            }
        }
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child may be captured, so dragging the content moves the panel too.
            return true;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Recomputes dragOffset from whichever view moved. If the content moved, the handle is
            // placed just above it. requestLayout then lets onLayout realign the content.
            slideOffset = (float) top / contentHeight;
            if (changedView == dragView) {
                dragOffset = top - contentHeight;
                dragView.layout(
                        dragLeft,
                        top,
                        dragLeft + dragView.getMeasuredWidth(),
                        top + dragView.getHeight());
            } else {
                dragOffset = top - contentHeight - dragView.getHeight();
                dragView.layout(
                        dragLeft,
                        top - dragView.getHeight(),
                        dragLeft + dragView.getMeasuredWidth(),
                        top);
            }
            requestLayout();
            if (offsetListener != null) offsetListener.onOffsetChanged(slideOffset);
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the handle between its open top (height - contentHeight - handle height) and
            // its closed top (height - handle height). The content is kept one handle height
            // lower.
            if (child == dragView) {
                final int topBound = getHeight() - contentHeight - dragView.getHeight();
                final int bottomBound = getHeight() - dragView.getHeight();
                return Math.min(Math.max(topBound, top), bottomBound);
            } else {
                final int topBound = getHeight() - contentHeight;
                final int bottomBound = getHeight();
                return Math.min(Math.max(topBound, top), bottomBound);
            }
        }

        public int getViewVerticalDragRange(View child) {
            // A nonzero range makes the helper treat children as vertically draggable.
            return contentHeight;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean settleToClose = false;

            // A downward fling closes. With no vertical velocity, an offset above 0.5 closes. Any
            // upward velocity opens.
            if (yvel > 0 ) {
                settleToClose = true;
            } else if (yvel == 0) {
                if (slideOffset > 0.5f) {
                    settleToClose = true;
                }
            }

            if (settleToClose) {
                slideClose();
            } else {
                slideOpen();
            }
        }
    };

    @Override
    public void computeScroll() {
        // Called each frame during a settle; another frame is posted until the helper reports the
        // slide finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setITooboxDragListener(ToolboxOffsetListener listener) {
        this.offsetListener = listener;
    }

    public void closeToolbox() {
        if (AppClassifyManager.getInstance(PGApp.getContext()).isShowing()) contentLayout.hideAppPicker();
        slideClose();
    }

    public void setScrollTop(boolean scrollTop) {
        this.scrollTop = scrollTop;
    }

    public void resetToolbox() {
        // Releases the content, then stops the hint bounce and its timer.
        contentLayout.release();
        cancelTimers();
    }

    public void cancelTimers() {
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    public void scheduleHint() {
        // The first tick comes after 1.5 s, then one every 4.5 s. The task runs on the timer's own
        // thread, so the animation is posted to the app handler. Each call makes a new Timer;
        // cancelTimers stops the latest one.
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PGApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The hint bounce plays only while the panel is closed.
                        if (!isOpen) {
                            startHintAnimation(dragView);
                        }
                    }
                });
            }
        }, 1500, 4500);
    }

    private void startHintAnimation(final View view) {
        // The set is built once and reused. It lifts the handle 25 px over 800 ms, then lowers it
        // over 1000 ms, and the view is activated during the lift.
        if (hintAnimator == null) {
            ObjectAnimator up = ObjectAnimator.ofFloat(view, "translationY", 0, -25);
            ObjectAnimator down = ObjectAnimator.ofFloat(view, "translationY", -25, 0);

            up.setDuration(800);
            up.setInterpolator(new DecelerateInterpolator());
            down.setDuration(1000);
            down.setInterpolator(new DecelerateInterpolator());

            up.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setActivated(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setActivated(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            hintAnimator = new AnimatorSet();
            hintAnimator.playSequentially(up, down);
        }

        // A tick that arrives while a bounce is still running does not restart it.
        if (!hintAnimator.isStarted()) {
            hintAnimator.start();
        }
    }

    public void refreshContent() {
        if (contentLayout != null) {
            contentLayout.refreshAppList();
        }
    }

    public interface ToolboxOffsetListener {
        void onOffsetChanged(float offset);
    }
}
