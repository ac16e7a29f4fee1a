/*
 * Layout that lets the user trace a path across four PgPwdButton children and turns it into a
 * "#"-joined string of their numbers. locateCells records each button image's square relative to
 * this view on every measure and layout. dispatchTouchEvent uses those squares to build the
 * ordered cells list during a gesture, and dispatchDraw paints connecting lines, circles and a
 * trailing line to the finger. Nothing is tracked or drawn until setPatternEnable(true), and
 * touches are still passed on to the children.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PgPatternKeyboardView extends LinearLayout {

    /**
     * Cells hit so far in the current gesture, in order; cleared at each DOWN and after each UP or
     * CANCEL.
     */
    private List<PatternCell> cells = new ArrayList<PatternCell>();
    private PatternCell cell1;
    private PatternCell cell2;
    private PatternCell cell3;
    private PatternCell cell4;

    private Paint linePaint = new Paint();
    private Paint circlePaint = new Paint();

    /**
     * Latest finger position, used for the trailing line and the move threshold.
     */
    private float lastX;
    private float lastY;

    /**
     * Where the gesture began, used to tell a dragged single cell from a tap.
     */
    private float startX;
    private float startY;

    private boolean drawing = false;
    /**
     * Side length of each cell, taken from the image width of the last cell located.
     */
    private int cellSize;

    private OnPatternDetectedListener listener;
    private boolean patternEnabled;

    /**
     * Static, so every instance shares, shuffles and sorts the same array.
     */
    private static int[] lineColors = {Color.parseColor("#fdfd01"), Color.parseColor("#00aef1"),
	    Color.parseColor("#f2c850"), Color.parseColor("#9cd41d"), Color.parseColor("#c0b2ff"),
	    Color.parseColor("#34c7ab"), Color.parseColor("#fecba5") };

    /**
     * True only while a gesture that began on a cell is in progress; static, so shared by all
     * instances.
     */
    public static boolean touchingPattern = false;

    public PgPatternKeyboardView(Context context) {
	this(context, null);
    }

    public PgPatternKeyboardView(Context context, AttributeSet attri) {
	this(context, attri, 0);
    }

    public PgPatternKeyboardView(Context context, AttributeSet attri, int deft) {
	super(context, attri, deft);
	// ViewGroups skip their own drawing by default; clearing the flag lets this layout draw.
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

    public void setPatternEnable(boolean enable) {
	this.patternEnabled = enable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
	// Drawn after the children so the path lies on top of the buttons.
	super.dispatchDraw(canvas);
	if (patternEnabled) {
	    drawPath(canvas);
	}

    }
    private void drawPath(Canvas canvas) {
	int last = cells.size();
	// Segment n uses color n mod 6. These locals hold the previous cell centre and shadow the
	// finger fields, which are read through this below.
	int lastX = 0, lastY = 0;
	for (int index = 0; index < last; index++) {
	    PatternCell csh = cells.get(index);
	    // 计算x坐标
	    int x1 = csh.screenPos[0] + cellSize / 2;
	    // 计算y坐标
	    int y1 = csh.screenPos[1] + cellSize / 2;
	    // 设置颜色
	    linePaint.setColor(lineColors[index % 6]);

	    // 判断连续点之间的直线连接
	    if (index != 0) {

		// 两点连线方法
		canvas.drawLine(lastX, lastY, x1, y1, linePaint);
	    }

	    // 画外圆
	    canvas.drawCircle(x1, y1, cellSize / 2, circlePaint);

	    lastX = x1;
	    lastY = y1;
	}

	// The trailing line runs from the last cell centre to the finger in the colour the next
	// segment would get.
	if (drawing) {
	    Paint paint = linePaint;
	    paint.setColor(lineColors[last % 6]);
	    canvas.drawLine(lastX, lastY, this.lastX, this.lastY, paint);
	}

    }

    public void clearPattern() {
	cells.clear();
	invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	locateCells();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	super.onLayout(changed, l, t, r, b);
	locateCells();
    }

    /**
     * Each position is a screen position minus this view's, so it matches the coordinate space of
     * the touch events' getX and getY.
     */
    private void locateCells() {
	int[] hostPos = new int[2];
	getLocationOnScreen(hostPos);

	cell1 = createCell(R.id.pg_bt_num1, hostPos);
	cell2 = createCell(R.id.pg_bt_num2, hostPos);
	cell3 = createCell(R.id.pg_bt_num3, hostPos);
	cell4 = createCell(R.id.pg_bt_num4, hostPos);
	linePaint.setStrokeWidth((float) (cellSize * 0.05));

	// Sorting the shared array here restores a fixed order on every measure and layout pass,
	// replacing the shuffle made at the end of a gesture.
	Arrays.sort(lineColors);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	// When disabled, events go straight to the children untouched.
	if (patternEnabled) {
	    int currX = (int) ev.getX();
	    int currY = (int) ev.getY();

	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
		lastX = currX;
		lastY = currY;

		startX = currX;
		startY = currY;

		cells.clear();
		// Drawing is true only if the gesture starts inside a cell; otherwise MOVE can still add
		// cells, but no trailing line is drawn.
		drawing = selectCellAt(lastX, lastY);
		if (drawing) {
		    touchingPattern = true;
		}

		break;
	    case MotionEvent.ACTION_MOVE:
		// Moves shorter than 1% of a cell side, as x plus y distance, are ignored; with a 100 px
		// cell that is 1 px.
		if (Math.abs(currX - lastX) + Math.abs(currY - lastY) > cellSize * 0.01f) {
		    lastX = currX;
		    lastY = currY;
		    selectCellAt(lastX, lastY);
		}
		break;
	    case MotionEvent.ACTION_CANCEL:
	    case MotionEvent.ACTION_UP:
		lineColors = RandomUtils.pickRandomElements(lineColors,6); // 画完一次就重新生成颜色数组

		lastX = currX;
		lastY = currY;
		if (listener != null) {
		    String s = getStringPattern();
		    if (!TextUtils.isEmpty(s)) {
			// A single cell is reported only if the finger ended more than half a cell from where
			// it started: with cellSize 100 the squared distance must exceed 2500, i.e. over 50
			// px. Paths of two or more cells skip this check.
			if (cells.size() != 1
				|| (cells.size() == 1 && (lastX - startX) * (lastX - startX) + (lastY - startY)
					* (lastY - startY) > (cellSize * cellSize / 4))) {
			    listener.onPatternDetected(s);
			}
		    }
		}
		cells.clear();
		drawing = false;
		touchingPattern = false;
		break;
	    }

	    invalidate();
	}

	return super.dispatchTouchEvent(ev);
    }

    /**
     * Joins each cell's getNumbers value in touch order, separated by "#".
     */
    private String getStringPattern() {
	StringBuilder sb = new StringBuilder();
	int size = cells.size();
	for (int i = 0; i < size; i++) {
	    PatternCell csh = cells.get(i);
	    sb.append(csh.button.getNumbers());
	    if (i != size - 1) {
		sb.append("#");
	    }
	}

	return sb.toString();
    }

    /**
     * Adds the first cell under the point unless it is the one added last, so a cell cannot repeat
     * back to back but may recur later, as in first, second, first.
     */
    private boolean selectCellAt(float x, float y) {
	PatternCell[] cs = { cell1, cell2, cell3, cell4 };

	for (PatternCell c : cs) {
	    if (cells.size() == 0 || !cells.get(cells.size() - 1).equals(c)) {
		if (c.contains(x, y)) {
		    cells.add(c);
		    return true;
		}
	    }
	}
	System.out.println("celllist = " + cells);
	return false;
    }

    /**
     * Measures the button's image_button child rather than the whole button.
     */
    private PatternCell createCell(int id, int[] hostPos) {
	PatternCell cell = new PatternCell();
	PgPwdButton button = (PgPwdButton) findViewById(id);
	cell.button = button;
	View imageView = button.findViewById(R.id.image_button);
	cellSize = imageView.getWidth();

	int[] pos = new int[2];
	imageView.getLocationOnScreen(pos);
	pos[0] -= hostPos[0];
	pos[1] -= hostPos[1];
	cell.screenPos = pos;
	return cell;
    }

    public class PatternCell {
	public PgPwdButton button;
	public int[] screenPos;

	/**
	 * The strict comparisons exclude points on the edges.
	 */
	public boolean contains(float x, float y) {
	    return x > screenPos[0] && x < screenPos[0] + cellSize && y > screenPos[1]
		    && y < screenPos[1] + cellSize;
	}

	@Override
	public String toString() {
	    return button.getNumbers();
	}
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener l) {
	listener = l;
    }

    public interface OnPatternDetectedListener {
	void onPatternDetected(String result);
    }

}
