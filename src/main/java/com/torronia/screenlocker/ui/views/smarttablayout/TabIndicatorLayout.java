/*
 * Draws the tab strip's decorations: optional top and bottom borders, a bar under or over the
 * selected tab, and short vertical dividers between tabs. Style values are read once in the
 * constructor into final fields. The only changing state is the selected position, scroll offset,
 * interpolator and colorizer, which the owning tab layout pushes in through the package-private
 * setters and onViewPagerPageChanged, each calling invalidate so the next frame redraws. Exactly
 * one of onDraw or dispatchDraw paints, chosen by drawAboveChildren, and both go through
 * drawIndicators, which takes its colors from getTabColorizer.
 */
package com.torronia.screenlocker.ui.views.smarttablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.torronia.screenlocker.R;

class TabIndicatorLayout extends LinearLayout {
    private final int bottomBorderHeight;
    private final int bottomBorderColor;
    private final Paint borderPaint;
    private final SimpleTabColorizer defaultColorizer;
    private final boolean distributeEvenly;
    private final boolean useBoundsForWidth;
    private final boolean drawBorderAbove;
    private final int indicatorHeight;
    /**
     * Pixel width of the indicator, read as a layout dimension. The default -1, the same value as
     * MATCH_PARENT, spans the whole tab. A value of 0 suppresses the bar, and any other value is
     * centred within the tab span by drawIndicatorLine.
     */
    private final int indicatorWidth;
    private final Paint indicatorPaint;
    private final float indicatorCornerRadius;
    private final int indicatorGravity;
    /**
     * Fraction of the strip height used by each divider; drawDividers clamps it to 0..1 before
     * use.
     */
    private final float dividerHeightRatio;
    private final Paint dividerPaint;
    private final int dividerWidth;
    /**
     * When true, the decorations are painted in dispatchDraw after the children, so they sit on
     * top of the tab views. When false, onDraw paints them first and the children cover them.
     */
    private final boolean drawAboveChildren;
    private final int topBorderHeight;
    private final int topBorderColor;
    /**
     * Reused for every indicator draw instead of being allocated on each frame.
     */
    private final RectF indicatorRect = new RectF();
    private TabIndicatorInterpolator indicatorInterpolator;
    private int selectedPosition;
    /**
     * Fraction of the way from selectedPosition toward the next tab, as passed to
     * onViewPagerPageChanged; only values above 0 move the indicator toward the next tab.
     */
    private float positionOffset;
    private int settledPosition;
    private SmartTabLayout.TabColorizer customTabColorizer;

    TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context);
        // A ViewGroup skips onDraw by default. Clearing this flag is what lets onDraw paint the
        // decorations when drawAboveChildren is false.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        final TypedValue outValue = new TypedValue();
        // Default border and divider colors are the theme's foreground color with a reduced alpha,
        // so they follow the theme's light or dark foreground.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int foregroundColor = outValue.data;
        final int defaultIndicatorHeight = (int) (8 * density);
        final float defaultIndicatorCornerRadius = 0f * density;
        // blendAlphaColor keeps the foreground's red, green and blue and replaces its alpha with
        // 38 of 255; dividers below use 32.
        final int defaultTopBorderColor = blendAlphaColor(foregroundColor, (byte) 38);
        final int defaultTopBorderHeight = (int) (0 * density);
        final int defaultBottomBorderColor = blendAlphaColor(foregroundColor, (byte) 38);
        final int defaultBottomBorderHeight = (int) (2 * density);
        final int defaultDividerColor = blendAlphaColor(foregroundColor, (byte) 32);
        final int defaultDividerThickness = (int) (1 * density);
        // The styled array is read by fixed index within the styleable. Each getter falls back to
        // the default computed above when its attribute is unset.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout);
        final boolean distributeEvenly = typedArray.getBoolean(0, false);
        final boolean useBoundsForWidth = typedArray.getBoolean(1, false);
        final boolean drawBorderAbove = typedArray.getBoolean(2, false);
        final int indicatorInterpolationType = typedArray.getInt(3, 0);
        final int indicatorGravity = typedArray.getInt(4, 0);
        final int defaultSelectedIndicatorColor = typedArray.getColor(5, 0xFF33B5E5);
        final int selectedIndicatorColorsId = typedArray.getResourceId(6, -1);
        final int selectedIndicatorHeight = typedArray.getDimensionPixelSize(7, defaultIndicatorHeight);
        final int selectedIndicatorWidth = typedArray.getLayoutDimension(8, -1);
        final float selectedIndicatorCornerRadius = typedArray.getDimension(9, defaultIndicatorCornerRadius);
        final int customTopBorderColor = typedArray.getColor(10, defaultTopBorderColor);
        final int customTopBorderHeight = typedArray.getDimensionPixelSize(11, defaultTopBorderHeight);
        final int customBottomBorderColor = typedArray.getColor(12, defaultBottomBorderColor);
        final int customBottomBorderHeight = typedArray.getDimensionPixelSize(13, defaultBottomBorderHeight);
        final int customDividerColor = typedArray.getColor(14, defaultDividerColor);
        final int dividerColorsId = typedArray.getResourceId(15, -1);
        final int dividerThickness = typedArray.getDimensionPixelSize(16, defaultDividerThickness);
        final boolean drawDecorationAfterTab = typedArray.getBoolean(28, false);

        // Recycling must come after every read, because the array can't be used once it is
        // recycled.
        typedArray.recycle();

        final int[] indicatorColors;
        // A resource id of -1 means no color array resource was given, so a one-entry array is
        // used, and the modulo in SimpleTabColorizer maps every tab index to that single color.
        if (selectedIndicatorColorsId == -1) {
            indicatorColors = new int[]{defaultSelectedIndicatorColor};
        } else {
            indicatorColors = getResources().getIntArray(selectedIndicatorColorsId);
        }
        final int[] dividerColors;
        if (dividerColorsId == -1) {
            dividerColors = new int[]{customDividerColor};
        } else {
            dividerColors = getResources().getIntArray(dividerColorsId);
        }
        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setIndicatorColors(indicatorColors);
        defaultColorizer.setDividerColors(dividerColors);
        topBorderHeight = customTopBorderHeight;
        topBorderColor = customTopBorderColor;
        bottomBorderHeight = customBottomBorderHeight;
        bottomBorderColor = customBottomBorderColor;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.distributeEvenly = distributeEvenly;
        this.useBoundsForWidth = useBoundsForWidth;
        this.drawBorderAbove = drawBorderAbove;

        this.indicatorHeight = selectedIndicatorHeight;
        this.indicatorWidth = selectedIndicatorWidth;
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.indicatorCornerRadius = selectedIndicatorCornerRadius;
        this.indicatorGravity = indicatorGravity;

        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerThickness);
        dividerWidth = dividerThickness;
        drawAboveChildren = drawDecorationAfterTab;
        indicatorInterpolator = TabIndicatorInterpolator.forType(indicatorInterpolationType);
    }

    private static int blendAlphaColor(int baseColor, byte alpha) {
        return Color.argb(
                alpha,
                Color.red(baseColor),
                Color.green(baseColor),
                Color.blue(baseColor));
    }

    /**
     * Linear mix weighted by ratio toward the first color. With ratio 0.25, a red of 200 in one
     * and 100 in two gives 200*0.25 + 100*0.75 = 125. The result is built with Color.rgb, so it is
     * fully opaque whatever alpha the inputs carry.
     */
    private static int blendColors(int one, int two, float ratio) {
        return Color.rgb(
                (int) (Color.red(one) * ratio + Color.red(two) * (1.0f - ratio)),
                (int) (Color.green(one) * ratio + Color.green(two) * (1.0f - ratio)),
                (int) (Color.blue(one) * ratio + Color.blue(two) * (1.0f - ratio)));
    }

    void setInterpolator(TabIndicatorInterpolator interpolator) {
        indicatorInterpolator = interpolator;
        invalidate();
    }

    void setCustomTabColorizer(SmartTabLayout.TabColorizer tabColorizer) {
        customTabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * Stores the pager's current page and offset so the next draw places the indicator between
     * that page's tab and the following one.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        if (positionOffset == 0f && settledPosition != selectedPosition) {
            settledPosition = selectedPosition;
        }
        invalidate();
    }

    boolean isDistributeEvenly() {
        return distributeEvenly;
    }

    SmartTabLayout.TabColorizer getTabColorizer() {
        // The custom colorizer wins whenever it is set. The two color setters clear it so their
        // colors take effect.
        return customTabColorizer != null ? customTabColorizer : defaultColorizer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawAboveChildren) {
            drawIndicators(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (drawAboveChildren) {
            drawIndicators(canvas);
        }
    }

    private void drawIndicators(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();
        final int childCount = getChildCount();
        final SmartTabLayout.TabColorizer tabColorizer = getTabColorizer();

        boolean rtlMode = ViewUtils.isLayoutRtl(this);

        // With drawBorderAbove set, the borders are painted first and the indicator drawn
        // afterwards covers them. Otherwise they are painted after the indicator, near the end of
        // this method, and cover it.
        if (drawBorderAbove) {
            drawTopBorder(canvas, 0, width);
            drawBottomBorder(canvas, 0, width, height);
        }

        // The indicator needs at least one child; with none, only the borders and dividers are
        // considered.
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            // The start edge is first stored as right and the end edge as left. In left-to-right
            // layouts the swap below turns selectedLeft into the start and selectedRight into the
            // end, while in RTL mode the start stays on the right.
            int selectedRight = ViewUtils.getViewStart(selectedTitle, useBoundsForWidth);
            int selectedLeft = ViewUtils.getViewEnd(selectedTitle, useBoundsForWidth);

            if (!rtlMode) {
                int originalRight = selectedRight;
                selectedRight = selectedLeft;
                selectedLeft = originalRight;
            }

            int color = tabColorizer.getIndicatorColor(selectedPosition);
            float indicatorThickness = indicatorHeight;

            // Interpolation applies only while the pager sits between pages and a following tab
            // exists; on the last tab there is no next view to move toward.
            if (positionOffset > 0f && selectedPosition < getChildCount() - 1) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                // Blending is skipped when both tabs share a color. Otherwise the next tab's color
                // is weighted by the offset, so the color shifts fully to it as the offset nears
                // 1.
                if (color != nextColor) {
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                final float interpolatedThicknessRight =
                        indicatorInterpolator.getRightEdgeInterpolation(positionOffset);
                final float interpolatedThicknessLeft =
                        indicatorInterpolator.getLeftEdgeInterpolation(positionOffset);
                // The width factor is applied further down to the bar's thickness, not to its
                // horizontal span.
                final float widthInterpolation = indicatorInterpolator.getWidthInterpolation(positionOffset);
                View nextTitle = getChildAt(selectedPosition + 1);
                int nextStart = ViewUtils.getViewStart(nextTitle, useBoundsForWidth);
                int nextEnd = ViewUtils.getViewEnd(nextTitle, useBoundsForWidth);

                // In RTL mode the left edge follows the next tab's end and the right edge follows
                // its start, matching how the edges were assigned above.
                if (rtlMode) {
                    selectedLeft = (int) (interpolatedThicknessLeft * nextEnd
                            + (1.0f - interpolatedThicknessLeft) * selectedLeft);
                    selectedRight = (int) (interpolatedThicknessRight * nextStart
                            + (1.0f - interpolatedThicknessRight) * selectedRight);
                } else {
                    // Each edge moves toward the next tab by its own factor. For example, take a
                    // current tab spanning 0..100 and a next tab spanning 100..250, with a left
                    // factor of 0.5 and a right factor of 0.8. This gives left = 0.5*100 + 0.5*0 =
                    // 50 and right = 0.8*250 + 0.2*100 = 220, and the int casts truncate.
                    selectedLeft = (int) (interpolatedThicknessLeft * nextStart
                            + (1.0f - interpolatedThicknessLeft) * selectedLeft);
                    selectedRight = (int) (interpolatedThicknessRight * nextEnd
                            + (1.0f - interpolatedThicknessRight) * selectedRight);
                }

                // Now apply the width interpolation
                indicatorThickness *= widthInterpolation;
            }

            drawIndicatorLine(canvas, selectedLeft, selectedRight, height, indicatorThickness, color);
        }

        if (!drawBorderAbove) {
            drawTopBorder(canvas, 0, width);
            drawBottomBorder(canvas, 0, getWidth(), height);
        }

        // Vertical separators between the titles
        drawDividers(canvas, height, childCount);
    }

    private void drawDividers(Canvas canvas, int height, int childCount) {
        // A divider width of 0 or less turns dividers off entirely.
        if (dividerWidth <= 0) {
            return;
        }

        // The ratio is clamped to 0..1 and applied to the strip height. With the fixed 0.5 and a
        // 48 px strip, each divider is 24 px tall and runs from 12 to 36, so it is vertically
        // centred.
        final int dividerHeight = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final SmartTabLayout.TabColorizer tabColorizer = getTabColorizer();

        final int dividerTop = (height - dividerHeight) / 2;
        final int dividerBottom = dividerTop + dividerHeight;

        final boolean rtlMode = ViewUtils.isLayoutRtl(this);

        // There is one divider per gap, so the loop stops before the last child, and with zero or
        // one child nothing is drawn. Each divider's color comes from the colorizer by that
        // child's index.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            final int startEdge = ViewUtils.getStartEdge(child);
            final int endEdge = ViewUtils.getEndEdge(child);
            final int x;
            if (rtlMode) {
                x = startEdge - endEdge;
            } else {
                x = startEdge + endEdge;
            }

            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(x, dividerTop, x, dividerBottom, dividerPaint);
        }
    }

    private void drawIndicatorLine(Canvas canvas, int left, int right, int height, float indicatorThickness, int color) {
        // A non-positive configured height or a width of 0 turns the bar off. The check uses the
        // configured height, so a bar whose thickness was reduced by interpolation still draws.
        if (indicatorHeight <= 0 || indicatorWidth == 0) {
            return;
        }

        float indicatorTop;
        float indicatorBottom;
        // The possibly thinned bar is centred on a fixed line. For bottom gravity with a 48 px
        // strip and an 8 px height, centerY is 44, so full thickness covers 40..48 and a thickness
        // of 4 covers 42..46. Gravity values other than 1 and 2 take the bottom case.
        switch (indicatorGravity) {
            case 1: {
                // Top
                final float centerY = indicatorHeight / 2.0f;
                indicatorTop = centerY - indicatorThickness / 2f;
                indicatorBottom = centerY + indicatorThickness / 2f;
                break;
            }
            case 2: {
                // Center
                final float centerY = height / 2.0f;
                indicatorTop = centerY - indicatorThickness / 2f;
                indicatorBottom = centerY + indicatorThickness / 2f;
                break;
            }
            default: {
                // Bottom
                final float centerY = height - indicatorHeight / 2.0f;
                indicatorTop = centerY - indicatorThickness / 2f;
                indicatorBottom = centerY + indicatorThickness / 2f;
                break;
            }
        }

        indicatorPaint.setColor(color);
        float indicatorLeft;
        float indicatorRight;
        // A fixed width trims the tab span equally on both sides: left 0, right 100 and width 40
        // give a sideWidth of 30 and a bar from 30 to 70. A width larger than the span makes
        // sideWidth negative, and the bar then extends past the tab on both sides.
        if (indicatorWidth == -1) {
            indicatorLeft = left;
            indicatorRight = right;
        } else {
            float sideWidth = (Math.abs(left - right) - indicatorWidth) / 2f;
            indicatorLeft = left + sideWidth;
            indicatorRight = right - sideWidth;
        }
        indicatorRect.set(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);

        if (indicatorCornerRadius > 0) {
            canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
        } else {
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    /**
     * Both border helpers share borderPaint and set its color just before each draw; a height of 0
     * or less skips the border.
     */
    private void drawTopBorder(Canvas canvas, int left, int right) {
        if (topBorderHeight <= 0) {
            return;
        }

        borderPaint.setColor(topBorderColor);
        canvas.drawRect(left, 0, right, topBorderHeight, borderPaint);
    }

    /**
     * The bottom border fills the last bottomBorderHeight pixels of the strip, across the given
     * horizontal range.
     */
    private void drawBottomBorder(Canvas canvas, int left, int right, int height) {
        if (bottomBorderHeight <= 0) {
            return;
        }

        borderPaint.setColor(bottomBorderColor);
        canvas.drawRect(left, height - bottomBorderHeight, right, height, borderPaint);
    }

    /**
     * Default colorizer that cycles through its arrays by position modulo length, so with three
     * indicator colors, position 4 uses index 1. It keeps the arrays it is handed, and an empty
     * array makes the modulo throw ArithmeticException.
     */
    private static class SimpleTabColorizer implements SmartTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }
}
