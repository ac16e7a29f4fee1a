/*
 * A vertical wheel picker that draws a list of strings centered on the selected one, shrinking and
 * fading the other entries by their distance from the middle. Dragging moves scrollOffset and
 * rotates the list by one entry whenever the drag passes half an item spacing, so the wheel wraps
 * around while selectedIndex stays fixed. On release a Timer posts to scrollHandler every 10 ms,
 * which walks the offset back to zero by 2 pixels per tick and then tells the listener the
 * selection. onMeasure must run before anything is drawn, since it sets the text sizes from the
 * view height.
 */
package com.torronia.screenlocker.ui.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

    public interface OnSelectListener {
        public void onSelect(String text);
    }

    private OnSelectListener listener;

    /**
     * Reads items.get(selectedIndex), so it must not run on an empty list.
     */
    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * Type 0 fills 00 to 23 and type 1 fills 00 to 59, zero-padded to two digits; any other type
     * leaves the list as it is. The selection then becomes the middle index, for example 12 for 24
     * items and 30 for 60.
     */
    public void setType(int type) {
        if (type == 0) {
            items.clear();
            for (int i = 0; i < 24; i++) {
                items.add((i<10?"0":"") + i);
            }
        } else if (type == 1) {
            items.clear();
            for (int i = 0; i < 60; i++) {
                items.add((i<10?"0":"") + i);
            }
        }

        if (items != null && items.size() > 0) {
            selectedIndex = items.size() / 2;
            invalidate();
        }
    }

    /**
     * Rotates the list until the entry at index text sits at the middle index, leaving
     * selectedIndex at size/2, without notifying the listener. With 24 items, text 5 gives d = 12
     * - 5 = 7, so seven shiftDown calls carry that entry from index 5 to 12.
     */
    public void setSelected(int text) {
        selectedIndex = text;
        int d = items.size() / 2 - selectedIndex;

        if (d < 0) {
            for (int i = 0; i < - d; i++) {
                shiftUp();
                selectedIndex--;
            }
        }
        else if (d > 0) {
            for (int i = 0; i < d; i++) {
                shiftDown();
                selectedIndex++;
            }
        }

        invalidate();
    }

    /**
     * Selects the first entry equal to text; if none matches, nothing changes.
     */
    public void setSelected(String text) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(text)) {
                setSelected(i);
                break;
            }
        }
    }

    public String getSelected() {
        return items.get(selectedIndex);
    }

    /**
     * Moves the first entry to the end, so every other entry's index drops by one.
     */
    private void shiftUp() {
        if (items == null || items.size() == 0) {
            return;
        }
        String s = items.get(0);
        items.remove(0);
        items.add(s);
    }

    /**
     * Moves the last entry to the front, raising every other entry's index by one.
     */
    private void shiftDown() {
        if (items == null || items.size() == 0) {
            return;
        }
        String s = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, s);
    }

    private List<String> items = new ArrayList<String>();
    private Paint paint;

    /**
     * Starting sizes only; onMeasure sets maxTextSize to a quarter of the height and itemHeight to
     * half of that.
     */
    private float maxTextSize = 80;
    private float itemHeight = 40;
    private int selectedIndex;
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private int viewWidth;
    private int viewHeight;

    private float lastTouchY;
    /**
     * Vertical drag distance in pixels of the centre entry from the middle, kept within half an
     * item spacing (2.8 times itemHeight) by onActionMove.
     */
    private float scrollOffset = 0;
    private Timer timer;
    private ScrollTask scrollTask;

    private boolean measured = false;

    /**
     * Created with no Looper argument, so it runs on the thread that built the view and the
     * timer's ticks change scrollOffset and redraw there.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Below 2 pixels the offset snaps to zero; notifySelected is reached only while a
            // scroll task exists, and the task is cleared here, so the listener fires once per
            // settle.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    PickerView.this.notifySelected();
                }
            } else {
                // Subtracts 2 in the direction of the offset's sign, e.g. 7 becomes 5 and -7
                // becomes -5.
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 2;
            }
            PickerView.this.invalidate();
        }
    };

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // For a 400-pixel-tall view this gives 100-pixel text at the centre and a 50-pixel floor,
        // with entries spaced 2.8 × 50 = 140 pixels apart.
        maxTextSize = (float)viewHeight / 4.0f;
        itemHeight = maxTextSize / 2.0f;
        measured = true;

        invalidate();
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<String>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0x333333);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (measured) drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        // Text size and alpha move between their minimum and maximum by a scale that is 1 at the
        // middle and 0 once the entry is a quarter of the view height away.
        float scale = computeScale(viewHeight / 4.0f, scrollOffset);
        float size = (maxTextSize - itemHeight) * scale + itemHeight;
        paint.setTextSize(size);
        paint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));

        float x = (float)(viewWidth / 2.0);
        float y = (float)(viewHeight / 2.0 + scrollOffset);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centres the glyphs vertically on y
        // instead of sitting them on it.
        float baseline = (float)(y - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));

        if (items == null || items.size() == 0) {
            return;
        }

        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        // Entries above the selection are drawn only as far as index 0 and those below only to the
        // end of the list, with no wrap-around in the drawing itself.
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int item, int flag) {
        // Distance from the middle is item spacings plus the drag, signed so that dragging down
        // brings entries above nearer and pushes entries below away.
        float off = item * 2.8f * itemHeight + flag * scrollOffset;
        float scale = computeScale(viewHeight / 4.0f, off);
        float size = (maxTextSize - itemHeight) * scale + itemHeight;
        paint.setTextSize(size);
        paint.setAlpha((int) (minAlpha + scale * (maxAlpha - minAlpha)));

        float x = (float)(viewWidth / 2.0);
        float y = (float)(viewHeight / 2.0 + off * flag);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float baseline = (float)(y - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));

        canvas.drawText(items.get(selectedIndex + flag * item), x, baseline, paint);
    }

    private float computeScale(float range, float value) {
        // Falls off as 1 - (value/range)^2: with range 100, value 50 gives 0.75 and anything
        // beyond 100 is clamped to 0.
        float scale = (float)(1.0 - Math.pow(value / range, 2.0));
        if (scale < 0) {
            scale = 0;
        }
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void onActionDown(MotionEvent e) {
        // Cancelling a running settle lets a new touch grab the wheel mid-animation without firing
        // a selection callback.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        lastTouchY = e.getY();
    }

    private void onActionMove(MotionEvent e) {
        scrollOffset += e.getY() - lastTouchY;

        // rotate the list once the drag passes half an item spacing
        if (scrollOffset > itemHeight * 2.8f / 2.0f) {
            shiftDown();
            // With itemHeight 50 the threshold is 70 pixels; a drag reaching 75 shifts the list
            // down and leaves 75 - 140 = -65.
            scrollOffset -= 2.8f * itemHeight;
        } else if (scrollOffset < -2.8f * itemHeight / 2.0f) {
            shiftUp();
            scrollOffset += 2.8f * itemHeight;
        }

        lastTouchY = e.getY();

        invalidate();
    }

    private void onActionUp(MotionEvent e) {
        // A touch with no movement ends without a settle and therefore without a selection
        // callback.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(scrollHandler);
            // Ticks every 10 ms starting at once; at 2 pixels per tick an offset of 65 reaches the
            // snap below 2 on the 33rd tick.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    /**
     * Only forwards each tick to the handler, moving the offset updates from the Timer thread to
     * the handler's thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler h) {
            handler = h;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
