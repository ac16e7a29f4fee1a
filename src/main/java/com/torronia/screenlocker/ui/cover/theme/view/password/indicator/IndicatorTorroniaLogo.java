/*
 * Shows password entry progress as one image per count of entered digits, taken from a four-step
 * or a six-step icon set. The first icon in each set is the empty background, so setIndext(n)
 * shows the icon for n digits entered, and reset shows the background.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torronia.screenlocker.R;

public class IndicatorTorroniaLogo extends ImageView implements PasswordIndicator {

    private int[] fourStepIcons = {R.drawable.unlock_indicate_bg,R.drawable.four_unlock_indicate_1, R.drawable.four_unlock_indicate_2, R
            .drawable.four_unlock_indicate_3, R.drawable.four_unlock_indicate_4};

    private int[] sixStepIcons = {R.drawable.unlock_indicate_bg,R.drawable.six_unlock_indicate_1, R.drawable.six_unlock_indicate_2, R
            .drawable.six_unlock_indicate_3, R.drawable.six_unlock_indicate_4, R.drawable.six_unlock_indicate_5, R.drawable
            .six_unlock_indicate_6};

    private int[] currentIcons = fourStepIcons;

    public IndicatorTorroniaLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IndicatorTorroniaLogo(Context context) {
        this(context, null);
    }

    public IndicatorTorroniaLogo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setCountNum(int newCountNum) {
        // Only 4 and 6 switch the set; 5 and any out-of-range value keep the current set. The
        // shown image does not change until the next setIndext or reset.
        if (newCountNum >= 4 && newCountNum <= 6) {
            switch (newCountNum) {
                case 4:
                    currentIcons = fourStepIcons;
                    break;
                case 6:
                    currentIcons = sixStepIcons;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void reset() {
        setIndext(0);
    }

    @Override
    public void setIndext(int pointCount) {
        // The valid range follows the current set: 0 to 4 for four steps, 0 to 6 for six; any
        // other value leaves the image unchanged.
        if (pointCount >= 0 && pointCount < currentIcons.length) {
            Glide.with(getContext())
                    .fromResource()
                    .load(Integer.valueOf(currentIcons[pointCount]))
                    .into(this);
            setImageResource(currentIcons[pointCount]);
        }
    }

    /**
     * Has no effect on this indicator.
     */
    public void setInputFirst(boolean inputFirst) {

    }

    public void setEdit(boolean isEdit) {

    }
}
