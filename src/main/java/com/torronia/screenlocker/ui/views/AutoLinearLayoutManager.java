/*
 * Sizes a RecyclerView to fit its content. onMeasure builds every adapter item through the
 * recycler, measures it with its margins, and adds up the item sizes along the layout orientation.
 * The cross size comes from the first item alone. measureChild fills the shared childSize array
 * for one position and returns the view to the recycler before the next position is measured. The
 * summed height is then bounded by the parent's height spec, and layout itself is left to
 * LinearLayoutManager.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AutoLinearLayoutManager extends LinearLayoutManager {

    private final int[] sizeBuffer = new int[2];
    private int defaultSize = 100;
    /**
     * Output of measureChild: width at index 0 and height at index 1, both including margins. It
     * is reused for every item, so when measuring an item throws, the values left from the
     * previous item are the ones added.
     */
    private int[] childSize = new int[2];

    public AutoLinearLayoutManager(Context context) {
        super(context);
    }

    public AutoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int childWidth = 0;
        int childHeight = 0;

        // Example for a vertical list with items 40, 50 and 60 high: childHeight becomes 150. An
        // AT_MOST limit of 120 then cuts it to 120, while UNSPECIFIED keeps 150.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                this.measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if (this.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                childWidth += childSize[0];  // 累加item的宽就是最终的width
                if (i == 0) {  // 高只要取第一个item的就行了
                    childHeight = childSize[1];
                }
            } else {
                childHeight += childSize[1]; // 累加item的高就是最终的height
                if (i == 0) {     // 宽只要取第一个item的就行了
                    childWidth = childSize[0];
                }
            }
        }

        // An EXACTLY height overrides the summed size; AT_MOST caps it at the parent's limit.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                childHeight = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                childHeight = Math.min(childHeight, heightSize);
                break;
        }
        setMeasuredDimension(widthSpec, childHeight);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // Each call obtains a bound view for the position, so every item is bound once per measure
        // pass. A null view leaves measuredDimension unchanged.
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            try {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The item's height spec respects its layout height and subtracts this manager's
                // vertical padding, while the width uses the parent spec as given.
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, this.getPaddingTop() + this.getPaddingBottom(), p.height);
                view.measure(widthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                recycler.recycleView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
