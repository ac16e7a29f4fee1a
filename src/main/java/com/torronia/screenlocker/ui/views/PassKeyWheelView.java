/*
 * A snapping vertical picker that draws PassKeyBean labels as rows and lets the user drag them
 * past a center band marked by two lines. Each WheelItem keeps a resting offset plus a temporary
 * dragOffset. A drag sets dragOffset. On release, finishScroll folds the drag into offset, reports
 * the row in the band and starts smoothScroll, which posts one-pixel moves from a worker thread.
 * snapToSelected then pulls the list back if no row is in the band. All redraws go through handler
 * messages. setData rebuilds the rows stacked downward from the top.
 */
package com.torronia.screenlocker.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.PassKeyBean;
import com.torronia.screenlocker.data.config.FontManager;

import java.util.ArrayList;

/**
 * Snapping WheelView
 * -没有无限滚动
 * -会对齐到设置的选中状态
 */
public class PassKeyWheelView extends View {
    /**
     * Items are rebuilt from beans on every setData; an empty list makes touch handling do nothing,
     * because it reads the first and last item.
     */
    private ArrayList<WheelItem> items = new ArrayList<>();
    /**
     * Holds the caller's list itself, as passed to setData.
     */
    private ArrayList<PassKeyBean> beans = new ArrayList<>();
    private boolean dragging = false;
    /**
     * Y at ACTION_DOWN. Move deltas are measured from it, and it is reset to 0 on release.
     */
    private int lastTouchY;
    private long duration = 200;
    private Paint linePaint;
    private int scrollStep = 100;
    private int lineColor = Color.BLACK;
    private float lineWidth = 2;
    private float minTextSize = 14;
    private float maxTextSize = 22;
    private OnSelectListener listener;
    /**
     * Code-built views use 50; views built with attributes default to 32 instead.
     */
    private int itemHeight = 50;
    /**
     * Code-built views show 6 rows; views built with attributes default to 7.
     */
    private int visibleCount = 6;
    private int normalColor = Color.BLACK;
    private int selectedColor = Color.RED;
    private float gradientHeight = 48;
    private boolean enabled = true;
    /**
     * viewWidth comes from layout; viewHeight is visibleCount times itemHeight, fixed at
     * construction.
     */
    private float viewWidth, viewHeight;
    private boolean snapEnabled = true;
    /**
     * True while rebuildItems refills the list; drawItems skips drawing during that time.
     */
    private boolean updating = false;

    public PassKeyWheelView(Context context) {
        super(context);
        // With the defaults, this gives 6 × 50 = 300 px.
        viewHeight = visibleCount * itemHeight;
        rebuildItems();
    }

    public PassKeyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        rebuildItems();
    }

    public PassKeyWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        rebuildItems();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, or when disabled, the event is still consumed (the method returns true)
        // but nothing moves.
        if (enabled && !items.isEmpty()) {
            int y = (int) event.getY();
            // Caps y so the first row can be pulled down no further than the band. Example:
            // viewHeight 300, itemHeight 50, band top 125, first offset 0, lastTouchY 100 gives
            // 125 - (0 - 100) = 225, so the delta is at most 125.
            if ((int) items.get(0).getOffsetFrom(lastTouchY) < y) {
                y = (int) items.get(0).getOffsetFrom(lastTouchY);
            }
            // Same cap at the other end. With five rows, the last row's offset is 200, so y is at
            // least 125 - (200 - 100) = 25, limiting the delta to -75. That is exactly enough to
            // lift the last row into the band.
            if ((int) items.get(items.size() - 1).getOffsetFrom(lastTouchY) > y) {
                y = (int) items.get(items.size() - 1).getOffsetFrom(lastTouchY);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    dragging = true;
                    // Uses the raw, unclamped y.
                    lastTouchY = (int) event.getY();
                    long firstTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Passes the total displacement since ACTION_DOWN, not a per-event step.
                    // setDragOffset replaces the previous value rather than adding to it.
                    scrollItems(y - lastTouchY);
                    // Fires onHighlighted for the row currently in the band on every move.
                    notifySelectionChanged();
                    break;
                case MotionEvent.ACTION_UP:

                    int distance = Math.abs(y - lastTouchY);
                    // The sign of the delta decides which end finishScroll searches from.
                    finishScroll(y - lastTouchY);
                    snapToSelected();
                    dragging = false;
                    lastTouchY = 0;
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the band lines are drawn first, the rows over them, and the edge strips
        // last, on top.
        drawCenterLine(canvas);
        drawItems(canvas);
        drawGradient(canvas);
    }

    synchronized private void drawItems(Canvas canvas) {
        // An exception from any row abandons the rest of that frame's rows instead of crashing.
        if (!updating) {
            try {
                for (WheelItem item : items) {
                    item.draw(canvas, getMeasuredWidth());
                }
            } catch (Exception e) {
                // just don't draw if issue occurs
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSize();
    }

    /**
     * Called from both onMeasure and onLayout. Before the view has a width it leaves the
     * measurement from super unchanged. After that it forces the height to itemHeight ×
     * visibleCount, whatever the parent asked for.
     */
    private void updateSize() {
        viewWidth = getWidth();
        if (viewWidth == 0) {
            return;
        }
        setMeasuredDimension(getWidth(), itemHeight * visibleCount);
        viewWidth = getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateSize();
    }

    /**
     * Only acts when no row lies in the band, which happens after a drag carries the list past
     * either end.
     */
    private void snapToSelected() {
        if (!snapEnabled) {
            return;
        }
        // if nothing is selected, scroll back into range and report the new selection
        boolean flag = false;
        for (WheelItem item : items) {
            if (item.isSelected()) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            // A negative value means the first row's top is below the band top, so the list was
            // pulled down too far. Example: band top 125 and first offset 175 give -50, which
            // moves every row up 50.
            int scrollCount = (int) items.get(0).getCenterOffset();
            if (scrollCount < 0) {
                applyScrollOffset(scrollCount);
            } else {
                // Otherwise the list is past its end. Moving by the last row's center offset
                // brings that row's top to the band top.
                applyScrollOffset((int) items.get(items.size() - 1).getCenterOffset());
            }
            // Reports the row that the correction brought into the band.
            for (WheelItem item : items) {
                if (item.isSelected()) {
                    if (listener != null) {
                        listener.onSelected(item.index, item.bean);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stacks the rows from the top, at offsets 0, itemHeight, 2 × itemHeight and so on. Row 0
     * therefore starts above the band, not in it; setDefault centers a row.
     */
    private void rebuildItems() {
        updating = true;
        items.clear();
        for (int i = 0; i < beans.size(); i++) {
            WheelItem item = new WheelItem();
            item.index = i;
            item.bean = beans.get(i);
            item.drawX = 0;
            // For example, with itemHeight 50, index 3 rests at 150.
            item.offset = itemHeight * i;
            items.add(item);
        }
        updating = false;
    }

    private void scrollItems(int offset) {
        for (WheelItem item : items) {
            item.setDragOffset(offset);
        }
        invalidate();
    }

    /**
     * The band test can match two adjacent rows at once. A positive direction (finger moved down)
     * searches from the first row and otherwise from the last, and that order picks which row is
     * reported. The test runs while dragOffset still holds the drag, so it uses the visible
     * position.
     */
    private void finishScroll(int direction) {
        // find the selected item and its distance to the center
        int count = 0;
        if (direction > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    count = (int) items.get(i).getCenterOffset();
                    if (listener != null) {
                        listener.onSelected(items.get(i).index, items.get(i).bean);
                    }
                    break;
                }
            }
        } else {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isSelected()) {
                    count = (int) items.get(i).getCenterOffset();
                    if (listener != null) {
                        listener.onSelected(items.get(i).index, items.get(i).bean);
                    }
                    break;
                }
            }
        }
        for (WheelItem item : items) {
            // Commits the drag into the resting offset and clears dragOffset, so rows stay where
            // they were drawn.
            item.moveBy(direction);
        }
        final int countFinal = count;
        // Animates the remaining distance between the reported row's top and the band top.
        smoothScroll(countFinal);

        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Times the steps off the UI thread and moves the items on it one pixel per 2 ms, then applies
     * the remaining i times flag; redraws go through handler messages.
     */
    private synchronized void smoothScroll(final int count) {
        // A new thread starts on each call. The moves are posted to handler, so they run on the
        // handler's looper thread and not on the worker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Splits the count into magnitude and sign so that one countdown serves both
                // directions.
                int step = count > 0 ? count : count * -1;
                final int flag = count > 0 ? 1 : -1;

                int i = step;
                while (true) {
                    i--;
                    if (i <= 0) {
                        final int last = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (WheelItem item : items) {
                                    item.moveBy(last * flag);
                                }
                            }
                        });

                        Message message = new Message();
                        message.what = 1;
                        // The what=1 message is queued after the posted move on the same queue, so
                        // the redraw follows the move.
                        handler.sendMessage(message);

                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (WheelItem item : items) {
                                    item.moveBy(1 * flag);
                                }
                            }
                        });

                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);

                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Jumps all rows at once with no animation, then queues a redraw.
     */
    private void applyScrollOffset(int count) {
        for (WheelItem item : items) {
            item.moveBy(count);
        }

        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 执行UI操作
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Can fire twice for one move when two rows meet the band test.
     */
    private void notifySelectionChanged() {
        if (listener != null) {
            for (WheelItem item : items) {
                if (item.isSelected()) {
                    listener.onHighlighted(item.index, item.bean);
                }
            }
        }
    }

    /**
     * The lines sit 2 px inside the band, matching the inset in isSelected. With viewHeight 300
     * and itemHeight 50 they fall at y = 127 and y = 173.
     */
    private void drawCenterLine(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(lineWidth);
        }
        canvas.drawLine(0, (viewHeight / 2) - (itemHeight / 2) + 2, viewWidth, (viewHeight / 2) - (itemHeight / 2) + 2, linePaint);
        canvas.drawLine(0, (viewHeight / 2) + (itemHeight / 2) - 2, viewWidth, (viewHeight / 2) + (itemHeight / 2) - 2, linePaint);
    }

    /**
     * Covers strips gradientHeight tall at the top and bottom. A new shader and paint are built on
     * every frame.
     */
    private void drawGradient(Canvas canvas) {
        LinearGradient shader = new LinearGradient(0, 0, 0, gradientHeight, 0xF2F2F2, 0xF2F2F2, Shader.TileMode.MIRROR);
        Paint paint = new Paint();
        paint.setShader(shader);
        canvas.drawRect(0, 0, viewWidth, gradientHeight, paint);
        shader = new LinearGradient(0, viewHeight - gradientHeight, 0, viewHeight, 0xF2F2F2, 0xF2F2F2, Shader.TileMode.MIRROR);
        paint = new Paint();
        paint.setShader(shader);
        canvas.drawRect(0, viewHeight - gradientHeight, viewWidth, viewHeight, paint);
    }

    /**
     * Reads values by their position in the WheelView styleable. Recycling the TypedArray
     * afterwards is required by the framework. Several defaults differ from the field
     * initializers.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WheelView);
        itemHeight = (int) a.getDimension(4, 32);
        minTextSize = a.getDimension(1, 14);
        maxTextSize = a.getDimension(3, 22);
        visibleCount = a.getInt(5, 7);
        normalColor = a.getColor(0, Color.BLACK);
        selectedColor = a.getColor(2, Color.RED);
        lineColor = a.getColor(6, Color.BLACK);
        lineWidth = a.getDimension(7, 2);
        gradientHeight = a.getDimension(8, 48);
        snapEnabled = a.getBoolean(9, true);
        enabled = a.getBoolean(10, true);
        a.recycle();
        // viewHeight follows the attributes here; a view built without attrs takes it from the
        // default sizes.
        viewHeight = visibleCount * itemHeight;
    }

    /**
     * Rebuilds the rows at their resting positions; no listener is called.
     */
    public void setData(ArrayList<PassKeyBean> beans) {
        this.beans = beans;
        rebuildItems();
    }

    /**
     * Returns the index of the first row, in list order, that is in the band, or -1 if none is.
     */
    public int getSelected() {
        int selectedIndex = -1;
        for (WheelItem item : items) {
            if (item.isSelected()) {
                selectedIndex = item.index;
                break;
            }
        }
        return selectedIndex;
    }

    /**
     * Same search as getSelected, returning the bean, or null if no row is in the band.
     */
    public PassKeyBean getSelectedBean() {
        PassKeyBean selectedBean = null;
        for (WheelItem item : items) {
            if (item.isSelected()) {
                selectedBean = item.bean;
                break;
            }
        }
        return selectedBean;
    }

    /**
     * When false, touches are still consumed but move nothing.
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Out-of-range indices are ignored. Otherwise every row moves so the target row's top meets
     * the band top: for example, index 2 at offset 100 with band top 125 moves by 25. No listener
     * is called.
     */
    public void setDefault(int index) {
        if(index > items.size() - 1 || index < 0){
            return;
        }
        int count = (int) items.get(index).getCenterOffset();

        applyScrollOffset(count);
    }


    public int getListSize() {
        return items == null ? 0 : items.size();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * onSelected fires on release or snap; onHighlighted fires during a drag.
     */
    public interface OnSelectListener {
        void onSelected(int index, PassKeyBean item);

        void onHighlighted(int index, PassKeyBean item);
    }

    /**
     * One row. offset is its resting top edge; dragOffset is the live drag, cleared by moveBy.
     */
    private class WheelItem {

        public PassKeyBean bean;
        public int index = 0;
        public int drawX = 0;
        public int offset = 0;
        private Rect textBounds;
        private TextPaint textPaint;
        public int dragOffset = 0;

        public WheelItem() {
        }

        /**
         * Each row creates its own paint lazily on first draw.
         */
        public void draw(Canvas canvas, int width) {
            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                Typeface tf = FontManager.getTypeface(getContext(), "fonts/HelveticaNeueLTPro-Th_2.otf");
                if (textPaint.getTypeface() != tf) {
                    textPaint.setTypeface(tf);
                }
            }
            if (textBounds == null) {
                textBounds = new Rect();
            }

            if (isSelected()) {
                textPaint.setColor(selectedColor);
                // scale the text size from min to max
                float delta = getCenterOffset();
                if (!(delta > 0)) {
                    delta *= -1;
                }
                float minSize = minTextSize;
                float difference = (maxTextSize - minTextSize);
                float newSize = minSize + (difference * (1 - (delta / itemHeight)));
                textPaint.setTextSize(newSize);
            } else {
                textPaint.setColor(normalColor);
                textPaint.setTextSize(minTextSize);
            }

            // Type 0 shows the pk_diy string; other types show the bean's question. The text is
            // cut to the view width with an ending ellipsis.
            String text = (String) TextUtils.ellipsize(
                    bean.getType() == 0 ? getContext().getString(R.string.pk_diy) : bean.getAsk()
                    , textPaint, width, TextUtils.TruncateAt.END);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            if (isVisible()) {
                // Centered horizontally on viewWidth. The baseline sits half a row plus half the
                // text height below the row top.
                canvas.drawText(text, drawX + ((viewWidth / 2) - (textBounds.width() / 2)),
                        offset + dragOffset + (itemHeight / 2) + (textBounds.height() / 2), textPaint);
            }
        }

        /**
         * Reads textBounds, so it is only valid after draw has measured the text. Rows entirely
         * below the view, or whose baseline is above it, are skipped.
         */
        public boolean isVisible() {
            if (offset + dragOffset > viewHeight) return false;
            if (offset + dragOffset + (itemHeight / 2) + (textBounds.height() / 2) < 0)
                return false;
            return true;
        }

        public void setDragOffset(int offset) {
            this.dragOffset = offset;
        }

        public void moveBy(int distance) {
            dragOffset = 0;
            offset += (int) (distance);
        }

        /**
         * True in three cases: the row's top edge is inside the band (inset 2 px), its bottom edge
         * is inside, or the row spans the whole band.
         */
        public boolean isSelected() {
            return (offset + dragOffset >= ((viewHeight / 2) - (itemHeight / 2)) + 2 && offset + dragOffset <= ((viewHeight / 2) + (itemHeight / 2)) - 2)
                    || (offset + dragOffset + itemHeight >= ((viewHeight / 2) - (itemHeight / 2)) + 2 && offset + dragOffset + itemHeight <= ((viewHeight / 2) + (itemHeight / 2)) - 2)
                    || (offset + dragOffset <= ((viewHeight / 2) - (itemHeight / 2)) + 2 && (offset + dragOffset + itemHeight >= ((viewHeight / 2) + (itemHeight / 2)) - 2));
        }

        /**
         * Positive when the row's top is above the band top; it is the distance to move down to
         * align them.
         */
        public float getCenterOffset() {
            return (viewHeight / 2) - (itemHeight / 2) - (offset + dragOffset);
        }

        /**
         * Uses only the resting offset, shifted by from; the touch clamp relies on this.
         */
        public float getOffsetFrom(int from) {
            return (viewHeight / 2) - (itemHeight / 2) - (offset - from);
        }
    }
}
