/*
 * Shows up to six dots for password entry progress, hiding the dots beyond the expected length and
 * selecting the dots already entered. setCountNum, reset and setIndext each store a value and
 * redraw through refreshView, while setEdit and setInputFirst only store a flag that takes effect
 * on the next of those calls. When both flags are set, unfilled dots are shown only for lengths 4
 * and 6.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;

/**
 * 密码指示点
 *
 */

public class IndicatorPoint extends LinearLayout implements PasswordIndicator {

    private View[] imViews;

    /**
     * Expected password length; it starts at 4, and because only six dot views exist, at most six
     * dots can be shown.
     */
    private int countNum = 4;

    /**
     * Ids of the six dot views in display order; bindViews fills imViews in the same order, so
     * index i is the dot for digit i.
     */
    private int[] id = {R.id.indicate1, R.id.indicate2, R.id.indicate3, R.id.indicate4, R.id.indicate5, R.id.indicate6};
    private View rootView;
    private boolean isEdit = false;
    private boolean isInputFirst = false;
    private int pointCount = 0;

    public IndicatorPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.indicate_point, this, true);
        bindViews(view);
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;

    }

    public void setInputFirst(boolean inputFirst) {
        isInputFirst = inputFirst;
    }

    @Override
    public void setCountNum(int newCountNum) {
        countNum = newCountNum;
        refreshView();

    }

    @Override
    public void reset() {
        pointCount = 0;
        refreshView();
    }

    @Override
    public void setIndext(int pointCount) {
        // A value outside 0..countNum is dropped, but the view is still redrawn with the previous
        // count.
        if (pointCount <= countNum && pointCount >= 0) {
            this.pointCount = pointCount;
        }
        refreshView();
    }

    private void bindViews(View view) {
        TextView tipView = (TextView) view.findViewById(R.id.tv_indicate_tip);
        rootView = view.findViewById(R.id.lay_indicate);
        imViews=new View[6];
        for (int i=0;i<id.length;i++){
            imViews[i]=findViewById(id[i]);
        }
    }

    private void refreshView() {

        if (isInputFirst && isEdit) {
            rootView.setVisibility(View.VISIBLE);
            for (int i = 0; i < imViews.length; i++) {
                if (i < pointCount) {
                    imViews[i].setVisibility(View.VISIBLE);
                    imViews[i].setSelected(true);
                } else {
                    // In this mode an unfilled dot stays visible only for length 6, or for length
                    // 4 at positions 0 to 3; any other length hides every unfilled dot.
                    if (countNum == 6) {
                        imViews[i].setVisibility(View.VISIBLE);
                        imViews[i].setSelected(false);
                    } else if (countNum == 4 && i <= 3) {
                        imViews[i].setVisibility(View.VISIBLE);
                        imViews[i].setSelected(false);
                    } else {
                        imViews[i].setVisibility(View.GONE);
                        imViews[i].setSelected(false);
                    }
                }
            }
        } else {
            // Example: countNum 4 and pointCount 2 show dots 0 to 3, select dots 0 and 1, and hide
            // dots 4 and 5.
            rootView.setVisibility(View.VISIBLE);
            for (int i = 0; i< imViews.length; i++) {
                if (i < countNum) {
                    imViews[i].setVisibility(View.VISIBLE);
                } else {
                    imViews[i].setVisibility(View.GONE);
                }
            }

            for (int i = 0; i< imViews.length; i++) {
                if (i < pointCount) {
                    imViews[i].setSelected(true);
                } else {
                    imViews[i].setSelected(false);
                }

            }
        }
    }

}
