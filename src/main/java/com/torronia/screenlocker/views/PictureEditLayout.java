/*
 * Horizontal strip of picture tiles that ends in an add tile. The constructor adds the add tile as
 * the only child, and addItem inserts each new picture just before it, so the add tile stays last.
 * Tiles are keyed by string in a map. Each tile's delete button calls removeItem, which reports
 * the tile's position to the EditCallback, drops the key, and shrinks the view before removing it.
 * onMeasure gives every tile a square a quarter of the width wide, and onLayout places the tiles
 * left to right. A tile's grow animator is kept in its tag so that removal can cancel it.
 */
package com.torronia.screenlocker.views;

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

/**
 * only support same width and height for children.
 */
public class PictureEditLayout extends ViewGroup {

    /**
     * Receiver of click, long-click and removal events; every use is null-checked, so events are
     * dropped until setEditCallback is called.
     */
    private EditCallback callback;

    public PictureEditLayout(Context context) {
        this(context, null);
    }

    public PictureEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addAddButton();
    }

    /** 添加方块, 默认为"添加"按钮 */
    private void addAddButton() {
        // Inflated without attaching so that addView below places it. Because it is added in the
        // constructor it is the first child, and since items are inserted ahead of it, it is
        // always the last one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.edit_picture_item, this, false);
        ImageView appIcon = (ImageView) view.findViewById(R.id.app_icon);
        appIcon.setImageResource(R.drawable.gd_yjfk_tj);
        appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // A tap on the add tile only passes the tile view to onItemClick; the strip adds nothing
        // by itself.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(v);
                }
            }
        });
        addView(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // offset is the running left edge: each visible tile starts where the previous one ended,
        // and GONE children take no space.
        int offset = 0;
        int height = b - t;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int right = offset + child.getMeasuredWidth();
            // Centers the tile vertically, clamped to 0 when the tile is taller than the strip.
            // For a strip 270 high and a tile 200 high, top is 35.
            int top = Math.max(0, (height - child.getMeasuredHeight()) / 2);
            child.layout(offset, top, right, top + child.getMeasuredHeight());
            offset = right;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Each tile gets a quarter of the available width. With 1080 px the tiles are 270 by 270
        // and the strip is measured 1080 by 270, so a fifth visible tile would start past the
        // right edge.
        final int width = MeasureSpec.getSize(widthMeasureSpec) / 4;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The same spec is used for width and height, which keeps every tile square; the mode
            // is taken from the parent's width spec.
            int measureSpec = MeasureSpec.makeMeasureSpec(width, mode);
            child.measure(measureSpec, measureSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), width);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // -1 is MATCH_PARENT in both directions, used for children added without params.
        return new MarginLayoutParams(-1, -1);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Key to tile view for each picture currently in the strip. The add tile is never in it, and a
     * key leaves it as soon as removeItem starts, before its view is gone.
     */
    private HashMap<String, View> views = new HashMap<String, View>(5);

    /**
     * Shared by every item tile. It returns the callback's answer, so the callback decides whether
     * the long press is consumed; without a callback it returns false.
     */
    View.OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (callback != null) {
                return callback.onItemLongClick();
            }
            return false;
        }
    };

    /**
     * Scales from nothing to full size when appear is true, or the reverse otherwise, around the
     * view's center over 200 ms with a bounce at the end.
     */
    private Animation createScaleAnimation(boolean appear) {
        float start = appear ? 0 : 1;
        float end = appear ? 1 : 0;
        ScaleAnimation scaleAnimation = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new BounceInterpolator());
        return scaleAnimation;
    }

    /** play animation on delete button */
    private void animateShow(View view) {
        // A null view is ignored; otherwise the appear animation is attached and the view made
        // visible in the same step.
        if (view != null) {
            view.setAnimation(createScaleAnimation(true));
            view.setVisibility(View.VISIBLE);
        }
    }

    public void addItem(final String key, Bitmap bmp, boolean animation) {
        // A key that is already present is ignored, so the bitmap of an existing tile is not
        // replaced.
        if (!views.containsKey(key)) {
            final View item = createItemView();
            views.put(key, item);
            ((ImageView)item.findViewById(R.id.app_icon)).setImageBitmap(bmp);
            item.findViewById(R.id.app_del).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(key);
                }
            });

            // Inserting at childCount - 1 puts the tile just before the add tile.
            addView(item, getChildCount() - 1);
            final int itemWidth = getWidth();
            // The grow animation only runs once the strip has a width above 1; otherwise the tile
            // appears at once and carries no animator in its tag.
            if (animation && itemWidth > 1) {
                final int width = getWidth() / 4;
                final int height = getHeight();
                // Animates the width from 1 to a quarter of the strip over 500 ms, scaling height
                // and alpha by the same fraction. For a 1080-wide strip the target is 270; at w =
                // 135 the scale is 0.5, so the height is half the strip height and alpha is 0.5.
                ValueAnimator animator = ValueAnimator.ofInt(1, getWidth() / 4);
                animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int w = (int) animation.getAnimatedValue();
                        float scale = w * 1.0f / width;
                        LayoutParams param = item.getLayoutParams();
                        param.width = w;
                        param.height = (int) (height * scale);
                        item.setLayoutParams(param);
                        item.setAlpha(scale);
                    }
                });
                // Runs when the grow animator ends, which also happens when removeItem cancels it,
                // and only then reveals the delete button.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        View delBtn = item.findViewById(R.id.app_del);
                        animateShow(delBtn);
                    }
                });
                animator.start();
                // Stored so that removeItem can find and cancel a grow that is still running.
                item.setTag(animator);
            }
        }
    }

    public void removeItem(String key) {
        // Notified before the map entry and view go, so the position is the current one. An
        // unknown key does not notify.
        if (callback != null && views.containsKey(key)) {
            callback.onItemRemoved(key, indexOfView(views.get(key)));
        }
        // From here on the key no longer counts in indexOfView, though the view stays a child
        // until the shrink ends.
        View view = views.remove(key);
        if (view != null) {
            // Only tiles added with animation carry an animator; otherwise the tag is null and
            // nothing is cancelled.
            Animator state = (Animator) view.getTag();
            if (state != null && state.isRunning()) {
                state.cancel();
            }
            final View item = view;
            final int height = view.getHeight();
            final int width = view.getWidth();
            // Shrinks from the tile's current width down to 1 over 500 ms, scaling height and
            // alpha by the width fraction; a 270-wide tile at 135 is at half height and half
            // opacity.
            ValueAnimator anim = ValueAnimator.ofInt(width, 1);
            anim.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (int) animation.getAnimatedValue() * 1.0f / width;
                    LayoutParams param = item.getLayoutParams();
                    param.width = (int) animation.getAnimatedValue();
                    param.height = (int) (height * scale);
                    item.setLayoutParams(param);
                    item.setAlpha(scale);
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The tile view is disabled for the length of the shrink; a second removeItem
                    // for the same key already does nothing because the key is gone.
                    item.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view leaves the hierarchy only when the shrink ends, so the children can
                    // include tiles that are no longer in the map.
                    removeView(item);
                }
            });
            anim.start();
        }
    }

    private View createItemView() {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.edit_picture_item, this, false);
        MarginLayoutParams menuPm = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(menuPm);
        // Every item tile gets the shared long-click listener; the add tile does not.
        convertView.setOnLongClickListener(longClickListener);
        return convertView;
    }

    private int indexOfView(View view) {
        int childCount = getChildCount();
        // Stops before the last child, the add button, so that position is never reported. A view
        // not found, or null, gives -1.
        // Items still shrinking after removal are no longer in the map and are not counted.
        int index = 0;
        // With children [A shrinking, B, C, add], C gives 1: A is skipped because its key is gone
        // and B is counted.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            if (child == view) {
                return index;
            }
            if (views.containsValue(child)) {
                index++;
            }
        }
        return -1;
    }

    public void setEditCallback(EditCallback cb) {
        this.callback = cb;
    }

    /**
     * Positions passed to onItemRemoved count only tiles still in the map, from 0 on the left.
     */
    public interface EditCallback {
        public void onItemRemoved(String key, int position);
        public boolean onItemLongClick();
        public void onItemClick(View v);
    }
}
