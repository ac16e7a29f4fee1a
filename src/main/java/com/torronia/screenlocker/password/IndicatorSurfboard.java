/*
 * Shows entered digits as sand images laid over a themed background, with both the background and
 * the images loaded from surfboard-theme picture paths. Only filled slots are ever visible:
 * updateIndicators hides all six and then reveals those below index. The edit and first-input
 * flags are accepted but ignored. passwordLength is used only to bound the index that setIndext
 * accepts, not to decide which slots appear.
 */
package com.torronia.screenlocker.password;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.Global;

public class IndicatorSurfboard extends LinearLayout implements IndicatorView {
    /**
     * Array size; it must equal indicatorIds.length because initViews loops over the ids while
     * filling an array of this size.
     */
    private int maxCount = 6;
    private int passwordLength = 6;
    private int index = 0;
    private ImageView[] indicators;
    private View indicatorLayout;
    private int[] indicatorIds = new int[]{R.id.indicate1, R.id.indicate2,
            R.id.indicate3, R.id.indicate4, R.id.indicate5, R.id.indicate6};

    public IndicatorSurfboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.indicate_surfboard,
                this);
        initViews(view);
    }

    @Override
    public void setEdit(boolean edit) {

    }

    @Override
    public void setInputFirst(boolean inputFirst) {

    }

    @Override
    public void setCountNum(int num) {
        passwordLength = num;
        updateIndicators();
    }

    @Override
    public void setIndext(int index) {
        // An index outside 0..passwordLength is discarded; the redraw then uses the previous
        // index.
        if (index <= passwordLength && index >= 0)
            this.index = index;
        updateIndicators();
    }

    private void initViews(View root) {
        final TextView newPassword = (TextView) root.findViewById(R.id.tv_indicate_tip);
        indicatorLayout = root.findViewById(R.id.lay_indicate);
        // The background comes from a file path for the surfboard theme rather than from packaged
        // resources.
        Drawable d = Drawable.createFromPath(
                Global.getStylePicPath(Global.THEME_ID_SURFBOARD, "surf_pg_indicate.png"));
        indicatorLayout.setBackgroundDrawable(d);
        indicators = new ImageView[maxCount];
        for (int i = 0; i < indicatorIds.length; i++) {
            indicators[i] = (ImageView) findViewById(indicatorIds[i]);
            // Glide loads each slot's picture into it asynchronously; slot 0 receives
            // surf_sand_1.png and slot 5 receives surf_sand_6.png.
            Glide.with(getContext()).load(getSandImagePath(i)).into(indicators[i]);
        }
    }

    /**
     * Maps slot numbers 0–5 to surf_sand_1 through surf_sand_6 inside the theme folder; any other
     * number returns null.
     */
    private String getSandImagePath(int index) {
        String destPic = null;
        switch (index) {
            case 0:
                destPic = "surf_sand_1.png";
                break;
            case 1:
                destPic = "surf_sand_2.png";
                break;
            case 2:
                destPic = "surf_sand_3.png";
                break;
            case 3:
                destPic = "surf_sand_4.png";
                break;
            case 4:
                destPic = "surf_sand_5.png";
                break;
            case 5:
                destPic = "surf_sand_6.png";
                break;
        }
        if (destPic != null)
            return Global.getStylePicPath(Global.THEME_ID_SURFBOARD, destPic);
        else
            return null;
    }


    private void updateIndicators() {
        // Each slot is hidden first and then shown selected only if it lies below index. For
        // example, index 3 shows slots 0–2 and hides slots 3–5, so unfilled digits have no
        // placeholder.
        indicatorLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setVisibility(View.GONE);
            if (i < index) {
                indicators[i].setVisibility(View.VISIBLE);
                indicators[i].setSelected(true);
            }
        }
    }


    @Override
    public void reset() {
        // With index at zero, the redraw hides all six slots while leaving the themed background
        // visible.
        index = 0;
        updateIndicators();
    }
}
