/*
 * Turns its nested PGPinView children into touch targets for a pattern traced across keys. On
 * every measure and layout it collects each key with its position relative to this view. While
 * pattern mode is enabled it tracks touches in dispatchTouchEvent, appends each key the finger
 * enters, and draws colored lines over the children. On finger up it joins the traced keys'
 * numbers with '#', hands the string to the listener and clears the trace; touching a key of type
 * 0 stops tracking.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torronia.screenlocker.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PgPatternKeyboardView extends LinearLayout {



    public PgPatternKeyboardView(Context context) {
        this(context, null);
    }

    public PgPatternKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setWillNotDraw(false) makes the layout draw itself. Stroke width is left to updateSizes
     * because it depends on the cell size.
     */
    public PgPatternKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);


        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setColor(Color.WHITE);
    }

    private boolean patternEnabled;

    public void setPatternEnable(boolean g) {
        this.patternEnabled = g;
    }

    /**
     * Static, so all instances share the palette; updateSizes sorts it and every finished gesture
     * replaces it with a random pick.
     */
    private static int[] colors = new int[]{
            Color.parseColor("#fdfd01"),
            Color.parseColor("#00aef1"),
            Color.parseColor("#f2c850"),
            Color.parseColor("#9cd41d"),
            Color.parseColor("#c0b2ff"),
            Color.parseColor("#34c7ab"),
            Color.parseColor("#fecba5")
    };
    /**
     * cells holds every key found in the hierarchy, while celllist holds the keys of the current
     * gesture in the order they were entered.
     */
    private List<PatternCell> cells = new ArrayList<PatternCell>();
    private List<PatternCell> celllist = new ArrayList<PatternCell>();
    private Paint linePaint = new Paint();
    private Paint circlePaint = new Paint();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(patternEnabled){
            drawPattern(canvas);
        }
    }

    /**
     * Consecutive cell centers are joined, and segment i uses colors[i % 6], so only palette
     * indices 0 to 5 are read. Keys whose type is not 0 also get a circle outline of radius
     * cellSize/2.
     */
    private void drawPattern(Canvas canvas) {
        int lastY, lastX;
        lastY = lastX = 0;
        for (int i = 0; i < celllist.size(); i++) {
            PatternCell cell = celllist.get(i);
            int centerY = cell.position[1] + cellSize / 2;
            int centerX = cell.position[0] + cellSize / 2;

            linePaint.setColor(colors[i % 6]);
            if (i != 0) {
                canvas.drawLine(lastX, lastY, centerX, centerY, linePaint);
            }
            lastY = centerY;
            lastX = centerX;

            if (cell.getPinView() != null && cell.getPinView().getType() != 0){
                canvas.drawCircle(centerX, centerY, cellSize / 2, circlePaint);
            }

        }


        // While tracking, a trailing line runs from the last key's center to the finger, in the
        // color the next segment would get.
        if (tracking) {
            linePaint.setColor(colors[celllist.size() % 6]);
            // this.lastX and this.lastY are the touch fields, not the local variables of the same
            // name.
            canvas.drawLine(lastX, lastY, this.lastX, this.lastY, linePaint);
        }
    }


    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean tracking = false;
    private int cellSize;
    /**
     * Public and static, so its value is shared with every instance and with outside code.
     */
    public static boolean needsRedraw = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateSizes();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSizes();
    }

    /**
     * Rebuilds the key list from current screen positions and sets the stroke to 5% of the cell
     * size. It also re-sorts the shared palette by its int values on every pass.
     */
    private void updateSizes() {
        computeCellPositions();

        linePaint.setStrokeWidth((float) (cellSize * 0.05));

        Arrays.sort(colors);
    }

    /**
     * Always passes the event on to super after tracking it, so the child keys still receive their
     * touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        if(patternEnabled){
            final int action = motionEvent.getAction();

            int curX = (int) motionEvent.getX();
            int curY = (int) motionEvent.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = curX;
                    lastY = curY;
                    downX = curX;
                    downY = curY;
                    celllist.clear();
                    // Tracking starts only when the down point lies inside a key, which then
                    // becomes the first entry of the trace.
                    tracking = findCellAt(lastX, lastY);
                    if (tracking) {
                        needsRedraw = true;
                        // Stops ancestors from intercepting the gesture while a pattern is being
                        // traced.
                        requestDisallowInterceptTouchEvent(true);

                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = curX;
                    float y = curY;
                    // Moves of at most 1% of the cell size, measured as |dx|+|dy|, are ignored;
                    // with cellSize 200, a move must exceed 2 px.
                    if (Math.abs(x - lastX) + Math.abs(y - lastY) > cellSize * 0.01f) {
                        lastX = x;
                        lastY = y;

                        // Once the trace holds a type-0 key, no more keys are added, and clearing
                        // needsRedraw skips the invalidate below.
                        if (containsInvalidCell()) {
                            tracking = false;
                            needsRedraw = false;
                        } else {
                            // findCellAt skips only the most recent key, so a path can come back
                            // to an earlier key but cannot add the same key twice in a row.
                            findCellAt(lastX, lastY);
                            if (containsInvalidCell()) {
                                tracking = false;
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    lastX = curX;
                    lastY = curY;
                    // Picks a new random palette for the next gesture.
                    colors = RandomUtils.pickRandomElements(colors,6);
                    if(callback != null){
                        String pattern = getStringPattern();
                        // A one-key trace counts only if the finger moved more than half a cell
                        // from the down point, since the squared distance must exceed cellSize²/4;
                        // with cellSize 200 that means more than 100 px. Traces of two or more
                        // keys always count when the string is non-empty.
                        if (!TextUtils.isEmpty(pattern) &&
                                (celllist.size() == 1 && (lastX - downX) * (lastX - downX) + (lastY - downY) * (lastY - downY) > (cellSize * cellSize) / 4
                                        || celllist.size() > 1))
                            callback.onPatternDetected(pattern);

                    }

                    // Cleared only after the callback has read the trace.
                    celllist.clear();
                    tracking = false;
                    needsRedraw = true;
                    requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
            if (needsRedraw) {
                invalidate();
            }


        }

        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Joins the numbers of the traced keys with '#' and adds no trailing separator, so three keys
     * give "a#b#c".
     */
    private String getStringPattern(){
        StringBuilder pattern = new StringBuilder();
        int size = celllist.size();
        for(int i = 0; i < size; i++){
            pattern.append(celllist.get(i).pinView.getNumbers());
            if(i == size - 1){
                continue;
            }
            pattern.append("#");
        }
        return pattern.toString();
    }


    /**
     * Scans the keys in order and appends the first one containing the point, other than the key
     * just added. Returns whether a key was appended.
     */
    private boolean findCellAt(float x, float y) {

        for (PatternCell patternCell : cells) {
            if (celllist.size() != 0) {
                if (celllist.get(celllist.size() - 1).equals(patternCell)) {
                    continue;
                }
            }
            if (patternCell.contains(x, y)) {
                celllist.add(patternCell);
                return true;
            }
        }
        System.out.println("celllist = " + celllist);

        return false;
    }

    /**
     * True as soon as any traced key reports type 0.
     */
    private boolean containsInvalidCell() {
        for (PatternCell pitCell : celllist) {
            if (pitCell.getPinView().getType() == 0) {
                return true;
            }
        }
        return false;
    }

    public void clearPattern() {
        celllist.clear();
        invalidate();
    }

    public class PatternCell {
        public int[] position;
        public PGPinView pinView;

        /**
         * The bounds are strict, so a point exactly on an edge belongs to no key. The view-wide
         * cellSize is used, so every key is tested as a square of one size.
         */
        public boolean contains(float x, float y) {
            return x > position[0]
                    && x < position[0] + cellSize
                    && y > position[1]
                    && y < position[1] + cellSize;
        }

        @Override
        public String toString() {
            return pinView.getNumbers();
        }

        public PGPinView getPinView() {
            return pinView;
        }
    }


    private OnPatternDetectedListener callback;
    public interface OnPatternDetectedListener {
        void onPatternDetected(final String pattern);
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        callback = listener;
    }

    /**
     * The position is the key's screen location minus this view's screen location, so it is
     * relative to this view. cellSize is overwritten with each key's width, so the last key
     * created sets it.
     */
    private PatternCell createCell(View view, int[] location) {
        PatternCell cell = new PatternCell();
        cell.pinView = (PGPinView) view;
        cellSize = view.getWidth();
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        pos[0] = pos[0] - location[0];
        pos[1] = pos[1] - location[1];
        cell.position = pos;
        return cell;
    }

    /**
     * Walks nested ViewGroups breadth-first. A PGPinView becomes a cell and its own children are
     * not searched, other ViewGroups are queued, and plain views are skipped.
     */
    public void computeCellPositions() {
        cells.clear();
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        LinkedList<ViewGroup> vg = new LinkedList<ViewGroup>();
        vg.add(this);
        while (!vg.isEmpty()) {
            ViewGroup layout = vg.removeFirst();
            for (int j = 0; j < layout.getChildCount(); j++) {
                if (layout.getChildAt(j) instanceof ViewGroup) {
                    if (layout.getChildAt(j) instanceof PGPinView) {
                        cells.add(createCell(layout.getChildAt(j), location));
                    } else {
                        vg.addLast((ViewGroup) layout.getChildAt(j));
                    }
                }
            }
        }
    }
}
