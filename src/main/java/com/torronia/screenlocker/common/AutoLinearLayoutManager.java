/*
 * A LinearLayoutManager that sizes its RecyclerView to the content by measuring every adapter item
 * in onMeasure. Each item is fetched from the Recycler, measured together with its margins, and
 * recycled again. Sizes are summed along the orientation, while the cross size comes from the
 * first item alone. The summed height is then reconciled with the height spec.
 */
package com.torronia.screenlocker.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AutoLinearLayoutManager extends LinearLayoutManager {
    private final int[] tmpSize = new int[2];
    private int defaultSize = 100;
    /**
     * Scratch output of measureChild, reused for every item. When a measurement throws, it still
     * holds the previous item's size, and that size is added again.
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
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int height = 0;
        int width = 0;
        // Example, vertical with three items 40, 60 and 50 pixels tall and 300 wide: height
        // becomes 150, and width becomes 300, taken from item 0.
        for (int i = 0; i < getItemCount(); ++i) {
            try {
                // An IndexOutOfBoundsException from fetching a position is only logged; the loop
                // continues and sums whatever childSize holds.
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        childSize);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if (getOrientation() == HORIZONTAL) {
                width = width + childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height = height + childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // An exact height spec wins over the summed height. AT_MOST caps it at the limit, and
        // UNSPECIFIED keeps the content height.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        setMeasuredDimension(widthSpec, height);
    }

    /**
     * Measures the view with the given width spec, and a height spec built from the given spec,
     * the vertical padding and the item's layout height. It then writes width plus horizontal
     * margins and height plus vertical margins into measuredDimension, and hands the view back to
     * the Recycler. Any exception during this leaves measuredDimension unchanged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            try {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                view.measure(widthSpec, ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height));
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin
                        + p.rightMargin;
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
