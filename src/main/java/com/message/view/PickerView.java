/*
 * A vertical wheel picker that shows two-digit hour or minute strings. The centered item is drawn
 * largest, and its neighbours shrink and fade by a parabola of their distance from the centre.
 * Touch moves shift scrollOffset and rotate the list itself whenever the offset passes half a row,
 * so selectedIndex stays put while items wrap around the ends. On release, a Timer task posts a
 * message every 10 ms to the Handler, which eases the offset 2 pixels toward zero on the Handler's
 * thread. When it settles, the Handler reports the centered text to the listener. setType fills
 * items, and every call that reads the selected item expects the list to be non-empty.
 */
package com.message.view;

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

// 时间选择器
public class PickerView extends View {
    /**
     * Receives the text of the centered item once the release animation settles.
     */
    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     * Items in display order; scrolling and setSelected rotate entries between the ends instead of
     * changing selectedIndex, so the list order itself holds the wheel position.
     */
    private List<String> items;
    private OnSelectListener listener;

    // 初始化消息处理器
    Handler scrollHandler = new Handler() {

        // Runs once per timer tick. Each tick moves scrollOffset 2 pixels toward zero, since
        // offset / |offset| is its sign. For example 7 becomes 5, then 3, then 1; 1 is under 2, so
        // it snaps to 0, the task is cancelled and the listener is notified once.
        @Override
        public void handleMessage(Message msg) {
            // 需要移动的距离小于2像素则认为已结束或无效
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                // Checking task limits the notification to the tick that ends an active scroll
                // task; ticks already queued after the cancel find task null and the offset at 0,
                // so they only redraw.
                if (task != null) {
                    task.cancel();
                    task = null;

                    // 通知选择了, 此处不再触发定时器事件
                    notifySelected();
                }
            }
            else {
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }
    };

    private Timer timer;
    private ScrollTask task; // 滚动线程

    private Paint paint;
    private int viewHeight; // 控件高度
    private int viewWidth; // 控件宽度
    /**
     * These defaults apply only until onMeasure replaces both text sizes from the view height.
     */
    private float maxTextSize = 80; // 最大文字大小
    private float minTextSize = 40; // 最小文字大小
    private float maxAlpha = 255; // 最大文字透明度[0-255]
    private float minAlpha = 120; // 最小文字透明度[0-255]
    /**
     * Vertical pixel shift of the whole wheel; handleMove keeps it within half a row (1.4 ×
     * minTextSize) by rotating the list.
     */
    private float scrollOffset = 0; // 滚动偏移

    /**
     * setType sets this to the middle of the list and setSelected brings it back there, so the
     * same number of items sits above and below the centre.
     */
    private int selectedIndex; // 当前选中的索引
    private float lastTouchY; // 上次的触屏位置

    /**
     * Stays false until onMeasure has set the sizes; onDraw draws nothing before then.
     */
    private boolean measured = false;

    public PickerView(Context context) {
        super(context);
        initPaint();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reads whatever item currently sits at selectedIndex, which after rotations is the centered
     * one.
     */
    private void notifySelected() {
        if (listener != null)
            listener.onSelect(items.get(selectedIndex));
    }

    // type
    // 0-小时
    // 1-分钟
    public void setType(int type) {
        // Fills 24 or 60 zero-padded entries, e.g. 5 becomes "05". Any other type keeps the
        // current items but still recenters them if there are any. The selection resets to the
        // middle: index 12 for hours and 30 for minutes.
        if (type == 0) {
            items.clear();
            for (int i = 0; i < 24; i++) {
                items.add((i < 10 ? "0" + i : "" +i));
            }
        }
        else if (type == 1) {
            items.clear();
            for (int i = 0; i < 60; i++) {
                items.add((i < 10 ? "0" + i : "" +i));
            }
        }
        if (items != null && items.size() > 0) {
            selectedIndex = items.size() / 2;
            invalidate();
        }
    }

    /**
     * Brings the chosen item to the centre by rotating the list rather than keeping the index.
     * With 24 hours, index 15 gives mov = 12 - 15 = -3, so three forward rotations move item 15
     * down to index 12 while selectedIndex counts back to 12. No listener call is made here.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        int current = items.size() / 2;
        int mov = current - selectedIndex;
        if (mov < 0) {
            for (int i = 0; i < -mov; i++) {
                rotateForward();
                selectedIndex--;
            }
        }
        else if (mov > 0) {
            for (int i = 0; i < mov; i++) {
                rotateBackward();
                selectedIndex++;
            }
        }

        invalidate();
    }

    /**
     * Selects the first item equal to text; text not in the list leaves the selection unchanged.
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

    // 向前滚动一个位置
    private void rotateForward() {
        // Moves the first item to the end, so every item drops one index and the item drawn just
        // below the centre becomes centered.
        if (items == null || items.size() == 0)
            return;

        String top = items.get(0);
        items.remove(0);
        items.add(top);
    }

    // 向后滚动一个位置
    private void rotateBackward() {
        // Moves the last item to the front, so every item rises one index and the item drawn just
        // above the centre becomes centered.
        if (items == null || items.size() == 0)
            return;

        String tail = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, tail);
    }

    /**
     * Text size follows the view height. A 400-pixel view gets a 100-pixel centre font and a
     * 50-pixel outer font, so a row (2.8 × minTextSize) is 140 pixels.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        maxTextSize = (float) viewHeight / 4.0f;
        minTextSize = maxTextSize / 2f;
        measured = true;
        invalidate();
    }

    private void initPaint() {
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0x333333);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (measured) {
            drawItems(canvas);
        }
    }

    private void drawItems(Canvas canvas) {
        // The centre item's scale is 1 at zero offset and falls to 0 at a quarter of the view
        // height; it maps size onto [minTextSize, maxTextSize] and alpha onto [120, 255].
        float scale = parabola(viewHeight / 4.0f, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        // 文字居中绘制
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom places the text's vertical centre,
        // not its baseline, at y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        if (items == null || items.size() == 0)
            return;
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);
        // Draws every item above and then every item below the centre; items far away are drawn at
        // the minimum size and alpha rather than skipped.
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int i, int offset) {
        // d is the distance from the centre: i rows of 2.8 × minTextSize, plus scrollOffset for
        // items below and minus it for items above, so the whole wheel moves together. With
        // minTextSize 50 and offset 20, the first item below is 160 pixels down and the first item
        // above is 120 pixels up. Each stays 140 pixels from the centre item at +20.
        float d = 2.8f * minTextSize * i + offset * scrollOffset;
        float scale1 = parabola(viewHeight / 4.0f, d);
        float size1 = (maxTextSize - minTextSize) * scale1 + minTextSize;
        paint.setTextSize(size1);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale1 + minAlpha));
        float y1 = (float) (viewHeight / 2.0 + offset * d);
        Paint.FontMetricsInt fmi1 = paint.getFontMetricsInt();
        float baseline1 = (float) (y1 - (fmi1.bottom / 2.0 + fmi1.top / 2.0));
        canvas.drawText(items.get(selectedIndex + offset * i), (float) (viewWidth / 2.0), baseline1, paint);
    }

    // 抛物线
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;
        }
        // Returning true for every event keeps the gesture's later MOVE and UP events coming to
        // this view.
        return true;
    }

    /**
     * Cancelling the running settle task lets the finger take over from the current offset, which
     * is kept.
     */
    private void handleDown(MotionEvent event) {
        // 按下时停止自动滚动
        if (task != null) {
            task.cancel();
            task = null;
        }
        lastTouchY = event.getY();
    }

    private void handleMove(MotionEvent event) {
        // Adds the finger's vertical travel to the offset. Past half a row the list rotates one
        // step and a full row is subtracted, so the text stays continuous. With 140-pixel rows, an
        // offset of 75 rotates backward and becomes -65. One event rotates at most one row.
        scrollOffset += (event.getY() - lastTouchY);
        if (scrollOffset > minTextSize * 2.8f / 2.0f) {
            rotateBackward();
            scrollOffset -= minTextSize * 2.8f;
        }
        else if (scrollOffset < -2.8f * minTextSize / 2.0f) {
            rotateForward();
            scrollOffset += minTextSize * 2.8f;
        }
        lastTouchY = event.getY();

        invalidate();
    }

    private void handleUp(MotionEvent event) {
        // 抬起手后平滑归位
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        }
        else {
            if (task != null) {
                task.cancel();
                task = null;
            }

            task = new ScrollTask(scrollHandler);
            timer.schedule(task, 0, 10);
        }
    }

    /**
     * 定时发送滚动消息
     */
    class ScrollTask extends TimerTask {
        Handler handler;
        
        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        /**
         * Runs on the Timer's background thread and only posts an empty message, leaving all
         * changes to scrollOffset and the list to handleMessage.
         */
        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
