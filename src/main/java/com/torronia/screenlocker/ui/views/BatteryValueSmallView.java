/*
 * Compact variant of BatteryValueView that reuses its drawing helpers but computes its own
 * geometry, always draws the green level fill and draws no status text.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BatteryValueSmallView extends BatteryValueView {

    public BatteryValueSmallView(Context context) {
        super(context);
    }

    public BatteryValueSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryValueSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绘制view
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.batteryLevel == 0) {
            this.stopAnimation();
        } else {
            // Geometry is rebuilt whenever a cached size is zero, which includes after
            // setBatterySize clears fillWidth. Example for view height 220: height 110, stroke 2,
            // terminal 8, padding 4, offset 81, body 110 by 55. At 50%, fillWidth is
            // (110-8-4)*50/100 = 49 and fillHeight is 55-2-4 = 49. Unlike the parent, cornerRadius
            // is not changed here.
            if (this.bodyWidth == 0 || this.bodyHeight == 0 || this.textBase == 0
                    || this.fillWidth == 0 || this.fillHeight == 0) {
                int height = getHeight() / 2;

                this.strokeWidth = height / 55;
                this.animationStep = height / 50;
                this.gradientWidth = height / 2;
                this.terminalWidth = height / 13;
                this.padding = height / 27;
                this.offset = height / 4 * 3;
                this.textBase = height / 2;
                this.bodyWidth = height;
                this.bodyHeight = height / 2;
                this.fillWidth = (bodyWidth - terminalWidth - padding) * batteryLevel / 100;
                this.fillHeight = bodyHeight - strokeWidth - padding;
            }

            drawOutline(canvas);
            drawLevelFill(canvas);
            drawPercentText(canvas);

            // When not charging, the timer is left as it is; only a full charge stops it here.
            if (this.charging) {
                if (this.batteryLevel < 100) {
                    drawShimmer(canvas);
                    this.startAnimation();
                } else {
                    this.stopAnimation();
                }
            }
        }
    }
}
