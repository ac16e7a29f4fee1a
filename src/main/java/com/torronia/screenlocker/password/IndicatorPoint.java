/*
 * Shows password progress as a row of up to six plain dot views that are only shown, hidden,
 * selected or deselected. The layout is inflated into this view, and any call to setCountNum,
 * setIndext or reset ends in updateIndicators, which recomputes every dot from the stored length,
 * index and the edit and inputFirst flags. The two flag setters do not redraw by themselves, so
 * they must be called before the next count or index update to have an effect.
 */
package com.torronia.screenlocker.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class IndicatorPoint extends LinearLayout implements IndicatorView {
    private Context context;
    /**
     * Size of the dot array; it may not exceed the six ids in indicatorIds, since initViews uses
     * it as the loop bound when indexing that array.
     */
    private int maxCount = 6;
    private int passwordLength = 6;
    private int index = 0;
    private boolean edit = false;
    private boolean inputFirst = false;
    private View[] indicatorDots;
    private View indicatorLayout;
    private int[] indicatorIds = new int[]{R.id.indicate1, R.id.indicate2,
            R.id.indicate3, R.id.indicate4, R.id.indicate5, R.id.indicate6};

    public IndicatorPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.indicate_point,
                this);
        this.context = context;
        initViews(view);
    }

    @Override
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    public void setInputFirst(boolean inputFirst) {
        this.inputFirst = inputFirst;
    }

    @Override
    public void setCountNum(int num) {
        passwordLength = num;
        updateIndicators();
    }

    @Override
    public void setIndext(int index) {
        // Values below zero or above passwordLength are dropped, and the dots are redrawn with the
        // unchanged index.
        if (index <= passwordLength && index >= 0)
            this.index = index;
        updateIndicators();
    }

    private void initViews(View root) {
        TextView newPassword = (TextView) root.findViewById(R.id.tv_indicate_tip);
        indicatorLayout = root.findViewById(R.id.lay_indicate);
        indicatorDots = new View[maxCount];
        for (int i = 0; i < indicatorDots.length; i++) {
            // Nothing here sets the dots' appearance; only their visibility and selected state are
            // changed later.
            indicatorDots[i] = (View) findViewById(indicatorIds[i]);
        }
    }


    private void updateIndicators() {
        // In edit mode of the first input, a filled dot is always shown selected. An unfilled dot
        // is kept only for length 6, or within the first four slots for length 4; for example,
        // length 5 with index 2 shows dots 0–1 and hides 2–5.
        if (inputFirst && edit) {
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < indicatorDots.length; i++) {
                if (i < index) {
                    indicatorDots[i].setVisibility(View.VISIBLE);
                    indicatorDots[i].setSelected(true);
                } else {
                    if (passwordLength == 6) {
                        indicatorDots[i].setVisibility(View.VISIBLE);
                        indicatorDots[i].setSelected(false);
                    } else if (passwordLength == 4 && i <= 3) {
                        indicatorDots[i].setVisibility(View.VISIBLE);
                        indicatorDots[i].setSelected(false);
                    } else {
                        indicatorDots[i].setVisibility(View.GONE);
                        indicatorDots[i].setSelected(false);
                    }
                }
            }
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            // Outside that mode, visibility depends only on the length: length 4 shows dots 0–3
            // and hides dots 4–5.
            for (int i = 0; i < indicatorDots.length; i++) {
                if (i < passwordLength) {
                    indicatorDots[i].setVisibility(View.VISIBLE);
                } else {
                    indicatorDots[i].setVisibility(View.GONE);
                }
            }
            // Selection is then applied separately: index 3 marks dots 0–2 selected and clears the
            // rest.
            for (int i = 0; i < indicatorDots.length; i++) {
                if (i < index) {
                    indicatorDots[i].setSelected(true);
                } else {
                    indicatorDots[i].setSelected(false);
                }
            }
        }
    }

    @Override
    public void reset() {
        // Reset sets the count of entered digits back to zero and redraws, which leaves no dot
        // selected.
        index = 0;
        updateIndicators();
    }
}
