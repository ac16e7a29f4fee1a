/*
 * Draws a row of up to six image dots that show how many password digits have been entered. The
 * layout is inflated straight into this view. setCountNum, setIndext and reset each store a value
 * and then call updateIndicators, which rebuilds every slot's visibility and selection from
 * passwordLength, index, edit and inputFirst. setEdit and setInputFirst only store their flags, so
 * a change to either shows up on the next of those three calls.
 */
package com.torronia.screenlocker.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.common.Drawables;

public class IndicatorElection extends LinearLayout implements IndicatorView {
    private Context context;
    /**
     * Number of dot views looked up; it must not exceed the six ids in indicatorIds, or initViews
     * reads past the end of that array.
     */
    private int maxCount = 6;
    private int passwordLength = 6;
    private int index = 0;
    private boolean edit = false;
    private boolean inputFirst = false;
    private ImageView[] indicators;
    private View indicatorLayout;
    private int[] indicatorIds = new int[]{R.id.indicate1, R.id.indicate2,
            R.id.indicate3, R.id.indicate4, R.id.indicate5, R.id.indicate6};

    public IndicatorElection(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.indicate_election,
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
        // An out-of-range index is ignored, but the dots are still redrawn using the previous
        // index.
        if (index <= passwordLength && index >= 0)
            this.index = index;
        updateIndicators();
    }

    private void initViews(View root) {
        indicatorLayout = root.findViewById(R.id.lay_indicate);
        indicators = new ImageView[maxCount];
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = (ImageView) findViewById(indicatorIds[i]);
            // Each slot is given the indicator drawable once here; after that, updateIndicators
            // only toggles its selection and visibility.
            indicators[i].setImageDrawable(Drawables.createIndicatorDrawable());
        }
    }


    private void updateIndicators() {
        // With both flags set, slots below index are shown selected. Unfilled slots stay visible
        // only for length 6, or for the first four slots at length 4; any other length hides them.
        // Example: length 4 and index 1 give slot 0 selected, slots 1–3 empty and slots 4–5 gone.
        if (inputFirst && edit) {
            indicatorLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < indicators.length; i++) {
                if (i < index) {
                    indicators[i].setVisibility(View.VISIBLE);
                    indicators[i].setSelected(true);
                } else {
                    if (passwordLength == 6) {
                        indicators[i].setVisibility(View.VISIBLE);
                        indicators[i].setSelected(false);
                    } else if (passwordLength == 4 && i <= 3) {
                        indicators[i].setVisibility(View.VISIBLE);
                        indicators[i].setSelected(false);
                    } else {
                        indicators[i].setVisibility(View.GONE);
                        indicators[i].setSelected(false);
                    }
                }
            }
            return;
        }
        // Otherwise the first passwordLength slots are shown and the first index of them are
        // selected. For example, length 6 and index 2 select slots 0 and 1 and leave slots 2–5
        // visible but unselected.
        indicatorLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < indicators.length; i++) {
            if (i < passwordLength) {
                indicators[i].setVisibility(View.VISIBLE);
            } else {
                indicators[i].setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < indicators.length; i++) {
            if (i < index) {
                indicators[i].setSelected(true);
            } else {
                indicators[i].setSelected(false);
            }
        }
    }

    @Override
    public void reset() {
        // Returning to zero deselects every slot; which slots stay visible still follows the
        // length and mode rules in updateIndicators.
        index = 0;
        updateIndicators();
    }
}
