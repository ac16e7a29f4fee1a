/*
 * A horizontal row that shows keyed pictures followed by one fixed trailing item, each child
 * measured as a square a quarter of the row's width. initView adds the trailing item first, and
 * addPicture always inserts new pictures just before it, so the trailing item stays the last
 * child. The itemViews map tracks which pictures are still live. Removing a picture first reports
 * its position among live pictures to the callback, then shrinks the view and takes it out of the
 * layout when the animation ends. The callback receives clicks on the trailing item, long clicks
 * on pictures and removals.
 */
package com.torronia.screenlocker.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.torronia.screenlocker.R;

import java.util.HashMap;

public class PictureEditLayout extends ViewGroup {

    /**
     * May stay null; every notification checks for null and is skipped without a callback.
     */
    private PictureEditCallback editCallback;

    /**
     * Maps each key to its picture view. A key is removed at the start of removePicture, so the
     * map holds only pictures not being removed. The trailing item is never in it.
     */
    private HashMap<String, View> itemViews = new HashMap<>(5);

    public PictureEditLayout(Context context) {
        this(context, null);
    }

    public PictureEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the trailing item. It has no map entry, no long-click listener and no delete handler,
     * and a click on it is forwarded to onItemClick.
     */
    private void initView() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.edit_picture_item, this, false);
        ImageView ivPicture = itemView.findViewById(R.id.app_icon);
        ivPicture.setImageResource(R.drawable.gd_yjfk_tj);
        ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editCallback != null) {
                    editCallback.onItemClick(v);
                }
            }
        });
        addView(itemView);
    }

    public interface PictureEditCallback {
        void onItemRemoved(String key, int index);
        void onItemClick(View view);
        boolean onItemLongClick();
    }

    /**
     * Measures each visible child at a quarter of the width in both directions, using the parent's
     * width mode. For example, a width of 1080 gives 270 by 270 children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        final int SPLIT = 4;
        int itemSize = widthSpecSize / SPLIT;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childMeasureSpec = MeasureSpec.makeMeasureSpec(itemSize, widthSpecMode);
                child.measure(childMeasureSpec, childMeasureSpec);
            }
        }

        // The row's height is the item size, whatever the height spec says, so a 1080-wide row is
        // 270 tall.
        setMeasuredDimension(widthSpecSize, itemSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right with no gaps, each one centred vertically. With a
        // height of 300 and a 270-tall child, the top is (300 - 270) / 2 = 15. The top is clamped
        // at 0, so a taller child overflows downward.
        int usableHeight = b - t;
        int layoutPosLeft = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                int childLeft = layoutPosLeft;
                int childRight = childLeft + child.getMeasuredWidth();

                int layoutPosTop = Math.max(0, (usableHeight - child.getMeasuredHeight()) / 2);
                child.layout(childLeft, layoutPosTop,
                        childRight, layoutPosTop + child.getMeasuredHeight());

                layoutPosLeft = childRight;
            }
        }
    }

    /**
     * Margins in these params are never read by onMeasure or onLayout.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** 创建缩放动画 */
    private Animation createScaleAnimation(boolean isShown) {
        // 开始值和结束值
        float start = isShown ? 0.0f : 1.0f;
        float end = isShown ? 1.0f : 0.0f;
        // 以自身中心为轴心进行缩放
        ScaleAnimation animation = new ScaleAnimation(start, end, start, end,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The animation lasts 200 ms and uses BounceInterpolator, so the scale reaches its end
        // value in bounces.
        animation.setDuration(200);
        animation.setInterpolator(new BounceInterpolator());
        return animation;
    }

    /** 播放显示动画 */
    private void playShowAnimation(View targetView) {
        if (targetView != null) {
            Animation animation = createScaleAnimation(true);
            // The animation is attached before the view becomes visible, so it runs when the view
            // is next drawn. A null target is ignored.
            targetView.setAnimation(animation);
            targetView.setVisibility(VISIBLE);
        }
    }

    /**
     * A duplicate key is ignored, and its existing bitmap is not replaced.
     */
    public void addPicture(final String key, Bitmap bitmap, boolean animation) {
        if (!itemViews.containsKey(key)) {
            final View itemView = createItemView();
            itemViews.put(key, itemView);

            ImageView ivPicture = itemView.findViewById(R.id.app_icon);
            ivPicture.setImageBitmap(bitmap);

            View ivDel = itemView.findViewById(R.id.app_del);
            ivDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button removes by key, so it still works after other pictures
                    // have shifted position.
                    removePicture(key);
                }
            });
            // Inserting at getChildCount() - 1 keeps the trailing item last, which indexOfItem
            // relies on.
            addView(itemView, getChildCount() - 1);

            final int itemWidth = getWidth();
            // Before the first layout the width is 0, so a picture added then appears without
            // animation and its delete button is not animated.
            if (animation && itemWidth > 1) {
                // 执行动画
                final int finalSize = getWidth() / 4;
                final int finalHeight = getHeight();
                ValueAnimator animator = ValueAnimator.ofInt(1, finalSize);
                animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int addValue = (int) animation.getAnimatedValue();
                        // Alpha follows the width fraction: at a value of 135 of 270, alpha is
                        // 0.5, the width is 135 and the height is half of finalHeight.
                        float alpha = addValue * 1.0f / finalSize;
                        ViewGroup.LayoutParams params = itemView.getLayoutParams();
                        params.width = addValue;
                        params.height = (int) (finalHeight * alpha);
                        itemView.setLayoutParams(params);
                        itemView.setAlpha(alpha);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        View delButton = itemView.findViewById(R.id.app_del);
                        // The delete button gets its bounce scale-in only once the picture has
                        // finished growing.
                        playShowAnimation(delButton);
                    }
                });
                animator.start();
                // The animator is stored as the view's tag so that removePicture can cancel it if
                // the picture is removed mid-animation.
                itemView.setTag(animator);
            }
        }
    }

    public void removePicture(String key) {
        if (editCallback != null && itemViews.containsKey(key)) {
            // This runs before the map entry is removed, so the view can still be found. An
            // unknown key does not reach the callback.
            int index = indexOfItem(itemViews.get(key));
            editCallback.onItemRemoved(key, index);
        }
        final View itemView = itemViews.remove(key);
        if (itemView != null) {
            // The tag is the add animator, or null when the picture was added without animation.
            Animator itemAnimator = (Animator) itemView.getTag();
            if (itemAnimator != null && itemAnimator.isRunning()) {
                itemAnimator.cancel();
            }
            // The shrink starts from the view's current size, so an interrupted add shrinks from
            // its partial size.
            final int finalHeight = itemView.getHeight();
            final int finalWidth = itemView.getWidth();
            ValueAnimator animator = ValueAnimator.ofInt(finalWidth, 1);
            animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Alpha is the current width over the starting width. Starting at 270, a value
                    // of 90 gives an alpha of about 0.33.
                    float alpha = (int) animation.getAnimatedValue() * 1.0f / finalWidth;
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    params.width = (int) animation.getAnimatedValue();
                    params.height = (int) (finalHeight * alpha);
                    itemView.setLayoutParams(params);
                    itemView.setAlpha(alpha);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Disabling the view stops it from taking clicks and long clicks while it
                    // shrinks.
                    itemView.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Until this runs, 500 ms later, the shrinking view is still a child. Indexes
                    // reported for other removals in that window skip it.
                    removeView(itemView);
                }
            });
            animator.start();
        }
    }

    private View createItemView() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.edit_picture_item, this, false);
        // WRAP_CONTENT width and MATCH_PARENT height are only the initial params. The add and
        // remove animations overwrite both values.
        itemView.setLayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        itemView.setOnLongClickListener(longClickListener);
        return itemView;
    }

    /**
     * One listener is shared by all pictures. Its return value tells the framework whether the
     * long click was consumed, which is the callback's answer, or false when there is no callback.
     */
    OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (editCallback != null) {
                return editCallback.onItemLongClick();
            }
            return false;
        }
    };

    /** 指定view在layout中的第几项
     * @param view 要查询的view */
    private int indexOfItem(View view) {
        // The last child is the trailing item, so it is excluded from the search.
        int endIndex = getChildCount() - 1;
        int position = 0;
        // Worked example: with children A, B (shrinking), C and the trailing item, looking up C
        // counts A, skips B and returns 1. A view that is not found returns -1.
        for (int index = 0; index < endIndex; index++) {
            View child = getChildAt(index);
            if (child == view) {
                return position;
            }
            // Children already removed from itemViews are still shrinking and are not counted.
            if (itemViews.containsValue(child)) {
                position++;
            }
        }
        return -1;
    }

    /**
     * Replaces any earlier callback; passing null turns notifications off.
     */
    public void setEditCallback(PictureEditCallback callback) {
        this.editCallback = callback;
    }
}
