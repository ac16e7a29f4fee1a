/*
 * Vertical picker that lists PassKeyBean entries as text rows, lets the user drag them, and
 * reports the row that lands in the middle band. Each WheelItem keeps a committed position plus a
 * temporary extraOffset. A drag only sets extraOffset. On release, scrollBy commits the drag with
 * shift, animateScroll eases the centred row into place on a worker thread, and snapToSelection
 * pulls the first or last row back when nothing is centred. The worker thread and drawing share
 * the item list under the view's monitor, and redraws requested from that thread go through the
 * handler.
 */
package com.torronia.screenlocker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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

public class PassKeyWheelView extends View {
	private float viewWidth;
	private float viewHeight;

	/**
	 * Y of the last ACTION_DOWN; MOVE and UP offsets are measured from it, and it is reset to 0
	 * after release.
	 */
	private int dragStartY;
	private boolean dragging = false;

	private ArrayList<WheelItem> items = new ArrayList<>();
	private ArrayList<PassKeyBean> beans = new ArrayList<>();

	private OnSelectListener selectListener;
	private Paint indicatorPaint;
	private long scrollDuration = 200L;
	private int flingSteps = 100;

	private int indicatorColor = 0xFF000000;
	private float indicatorStrokeWidth = 2f;

	private float minTextSize = 14;
	private float maxTextSize = 22;
	/**
	 * These defaults apply only to views built in code, which are 6 × 50 = 300 px tall;
	 * readAttributes falls back to 32 and 7 instead, so an XML view without values is 7 × 32 = 224
	 * px.
	 */
	private int itemHeight = 50;
	private int visibleCount = 6;

	private int normalTextColor = 0xFF000000;
	private int selectedTextColor = 0xFFFF0000;

	private float fadeHeight = 48f;

	private boolean enabled = true;
	private boolean snapEnabled = true;
	/**
	 * Set while rebuildItems refills the list, so drawItems skips a half-built list.
	 */
	private boolean updating = false;


	public PassKeyWheelView(Context context) {
		super(context);
		viewHeight = visibleCount * itemHeight;
		rebuildItems();
	}

	public PassKeyWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		rebuildItems();
	}

	public PassKeyWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		rebuildItems();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when disabled or empty, so views behind the wheel never
		// receive them.
		if (enabled && !items.isEmpty()) {
			int currPos = (int) event.getY();
			// keep the drag position between the first and the last item
			int topPosition = (int) items.get(0).centerOffsetFrom(dragStartY);
			int finalPos = currPos;
			// topPosition is the touch Y at which the first row's top would meet the band top.
			// With 224/32 and the first row at 0, a drag started at y=50 is capped at y=146, an
			// offset of 96 that puts that row's top exactly at 96.
			if (topPosition < currPos) {
				finalPos = topPosition;
			}
			// Mirror limit: the last row's top may not rise above the band top.
			int bottomPosition = (int) items.get(items.size() - 1).centerOffsetFrom(dragStartY);
			if (bottomPosition > finalPos) {
				finalPos = bottomPosition;
			}
			switch (event.getAction()) {
			// finalPos above was computed from the previous dragStartY and is not used for DOWN.
			case MotionEvent.ACTION_DOWN:
				dragging = true;
				dragStartY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// MOVE replaces each row's extraOffset rather than adding to it, because the
				// offset is always measured from the drag start.
				moveItems(finalPos - dragStartY);
				notifySelecting();
				break;
			case MotionEvent.ACTION_UP:
				// UP commits the drag into positions and then lets snapToSelection correct an
				// overshoot; the easing thread started inside scrollBy may still be running at
				// that point.
				scrollBy(finalPos - dragStartY);
				snapToSelection();
				dragging = false;
				dragStartY = 0;
			}
		}
		return true;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGuideLines(canvas);
		drawItems(canvas);
		drawFadeEdges(canvas);
	}

	/**
	 * Synchronized with the worker thread in animateScroll so rows are not drawn while being
	 * shifted.
	 */
	private synchronized void drawItems(Canvas canvas) {
		if (!updating) {
			try{
				for (WheelItem item : items) {
					item.draw(canvas, getMeasuredWidth());
				}
			}
			catch (Exception ex){}

		}
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		syncWidth();
	}
	/**
	 * Keeps the measured width but forces the height to visibleCount rows. getWidth reports the
	 * last layout, so on the first measure it is 0 and the parent-derived size stands.
	 */
	private void syncWidth() {
		viewWidth = getWidth();
		if(viewWidth==0){
			return ;
		}
		setMeasuredDimension(getWidth(), visibleCount * itemHeight);
		viewWidth = getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		syncWidth();
	}

	/**
	 * Acts only when no row meets isCentered after a release. A negative centerOffset on the first
	 * row means the list was pushed down past it, so every row moves up until that row's top sits
	 * on the band top; otherwise the last row is pulled down the same way. The listener then hears
	 * about the row now centred.
	 */
	private void snapToSelection() {
		if (snapEnabled) {
			boolean selected = false;
			for (WheelItem item : items) {
				if (item.isCentered()) {
					selected = true;
					break;
				}
			}
			if (!selected) {
				if (items.get(0).centerOffset() < 0) {
					applyOffset((int) items.get(0).centerOffset());
				} else {
					applyOffset((int) items.get(items.size() - 1).centerOffset());
				}

				for (WheelItem item : items) {
					if (item.isCentered()) {
						if (selectListener != null) {
							selectListener.onSelected(item.index, item.bean);
						}
						break;
					}
				}
			}
		}
	}


	/**
	 * Row i starts at i × itemHeight, so after a rebuild the first row sits at the view's top, not
	 * in the band; setDefault moves a chosen row into the band.
	 */
	private synchronized void rebuildItems() {
		updating = true;
		items.clear();

		for (int i = 0; i < beans.size(); i++) {
			WheelItem item = new WheelItem();
			item.index = i;
			item.bean = beans.get(i);
			item.x = 0;

			item.position = (itemHeight * i);
			items.add(item);
		}
		updating = false;
	}


	/**
	 * Only the transient drag part changes; positions stay put until shift commits them.
	 */
	private synchronized void moveItems(int offset) {

		for (WheelItem item : items) {
			item.setExtraOffset(offset);
		}
		invalidate();
	}

	/**
	 * Two neighbouring rows can meet isCentered at once (with 224/32, tops at 66 and 98 both do),
	 * so a downward drag (positive offset) takes the upper candidate and an upward one the lower.
	 * Its centerOffset, read before the drag is committed, is the distance handed to
	 * animateScroll, and the listener is told at once.
	 */
	private synchronized void scrollBy(int offset) {
		int delta = 0;
		if (offset > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).isCentered()) {
					delta = (int) items.get(i).centerOffset();
					if (selectListener != null) {
						selectListener.onSelected(items.get(i).index, items.get(i).bean);
					}
					break;
				}
			}

		} else {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i).isCentered()) {
					delta = (int) items.get(i).centerOffset();
					if (selectListener != null) {
						selectListener.onSelected(items.get(i).index, items.get(i).bean);
					}
					break;
				}
			}
		}

		// shift also clears extraOffset, so the rows keep their on-screen place after the commit.
		for (WheelItem item : items) {
			item.shift(offset);
		}
		animateScroll(delta);
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	/**
	 * Runs on a new thread and returns before the motion ends. Each pass moves every row one pixel
	 * in the offset's direction under the view's lock, then posts a redraw through the handler,
	 * since invalidate belongs on the UI thread, and pauses 2 ms.
	 */
	private synchronized void animateScroll(final int offset) {


		new Thread(new Runnable() {
			@Override
			public void run() {
				// step holds the distance without sign, clock the direction as +1 or -1.
				int step =  offset > 0 ? offset:offset*(-1);

				int clock =1;
				if(offset >0){
					clock=1;
				}
				else{
					clock=-1;
				}
				while (--step > 0) {
					synchronized (PassKeyWheelView.this) {
						for (WheelItem item : items) {
							item.shift(clock);

						}
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				synchronized (PassKeyWheelView.this) {
					for (WheelItem item : items) {
						item.shift(step*clock);
					}
				}

				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Jumps every row by offset in one step, without easing, and redraws through the handler.
	 * Passing a row's centerOffset puts that row's top exactly on the band top.
	 */
	private synchronized void applyOffset(int offset) {
		for (WheelItem item : items) {
			item.shift(offset);
		}
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				invalidate();
				break;
			default:
				break;
			}
		}


	};

	/**
	 * Reports every row that meets isCentered, so a single move can yield two onSelecting calls
	 * when neighbours both qualify.
	 */
	private void notifySelecting() {
		if (selectListener != null) {
			for (WheelItem item : items) {
				if (item.isCentered()) {
					selectListener.onSelecting(item.index, item.bean);
				}
			}
		}
	}

	private void drawGuideLines(Canvas canvas) {
		if (indicatorPaint == null) {
			indicatorPaint = new Paint();
			indicatorPaint.setColor(indicatorColor);
			indicatorPaint.setAntiAlias(true);
			indicatorPaint.setStrokeWidth(indicatorStrokeWidth);
		}
		// Each line is drawn 2 px inside its band edge, the same limits isCentered tests against.
		canvas.drawLine(0.0F, viewHeight / 2 - itemHeight / 2 + 2, viewWidth, viewHeight / 2 - itemHeight / 2 + 2, indicatorPaint);
		canvas.drawLine(0.0F, viewHeight / 2 + itemHeight / 2 - 2, viewWidth, viewHeight / 2 + itemHeight / 2 - 2, indicatorPaint);


	}

	private void drawFadeEdges(Canvas canvas) {
		LinearGradient gradient = new LinearGradient(0,0,0,fadeHeight,0x00f2f2f2,0x00f2f2f2, Shader.TileMode.MIRROR);
		Paint paint = new Paint();
		paint.setShader(gradient);
		canvas.drawRect(0f,0f,viewWidth,fadeHeight,paint);

		gradient = new LinearGradient(0,(viewHeight -fadeHeight),0,viewHeight,0x00f2f2f2,0x00f2f2f2, Shader.TileMode.MIRROR);

		paint = new Paint();
		paint.setShader(gradient);
		canvas.drawRect(0, viewHeight -fadeHeight, viewWidth, viewHeight, paint);

	}

	/**
	 * Values are read by their position in R.styleable.WheelView, not by name, so reordering that
	 * array changes which value each field receives. Dimensions arrive in pixels, and itemHeight
	 * is truncated to an int.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
		itemHeight = (int) typedArray.getDimension(4, 32f);
		minTextSize = typedArray.getDimension(1, 14f);
		maxTextSize = typedArray.getDimension(3, 22f);
		visibleCount = typedArray.getInt(5, 7);
		normalTextColor = typedArray.getColor(0, 0xFF000000);
		selectedTextColor = typedArray.getColor(2, 0xFFFF0000);
		indicatorColor = typedArray.getColor(6, 0xFF000000);
		indicatorStrokeWidth = typedArray.getDimension(7, 2f);
		fadeHeight = typedArray.getDimension(8, 48f);
		snapEnabled = typedArray.getBoolean(9, true);
		enabled = typedArray.getBoolean(10, true);
		typedArray.recycle();

		// viewHeight is also set in the single-argument constructor, for views built in code.
		viewHeight = visibleCount * itemHeight;
	}

	/**
	 * Keeps the caller's list itself and rebuilds the rows from it; no redraw is requested here.
	 */
	public void setData(ArrayList<PassKeyBean> beans) {
		this.beans = beans;
		rebuildItems();
	}

	/**
	 * Scans from the top and returns the first centred row's index, or -1 when none is centred or
	 * the list is empty.
	 */
	public int getSelected() {
		int selectedIndex = -1;
		for (WheelItem item : items) {
			if (item.isCentered()) {
				selectedIndex = item.index;
				break;
			}
		}
		return selectedIndex;
	}

	public PassKeyBean getSelectedBean() {
		PassKeyBean selectedBean = null;
		for (WheelItem item : items) {
			if (item.isCentered()) {
				selectedBean = item.bean;
				break;
			}
		}
		return selectedBean;
	}


	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Out-of-range indices are ignored. With 224/32, index 3 at position 96 has centerOffset 96 −
	 * 96 = 0 and nothing moves, while index 0 at 0 shifts every row down by 96.
	 */
	public void setDefault(int index) {
		if (index <= items.size() - 1 && index >= 0) {
			applyOffset((int)items.get(index).centerOffset());
		}
	}

	public int getListSize() {
		return items == null ? 0 : items.size();
	}

	/**
	 * One row: position is its committed top in view pixels and extraOffset the uncommitted drag
	 * part; every geometry test uses their sum.
	 */
	private class WheelItem {
		public PassKeyBean bean;
		private TextPaint textPaint;
		private Rect textBounds;
		public int index = 0;
		public int x = 0;
		public int position = 0;
		public int extraOffset = 0;

		public void draw(Canvas canvas, int width) {
			if (textPaint == null) {
				textPaint = new TextPaint();
				textPaint.setAntiAlias(true);
				Typeface font = FontManager.getTypeface(getContext(),
						"fonts/HelveticaNeueLTPro-Th_2.otf");
				if(textPaint.getTypeface()!=font){
					textPaint.setTypeface(font);
				}
			}
			if(textBounds==null){
				textBounds = new Rect();
			}

			// A centred row grows as it nears the band top: size = min + (max − min) × (1 −
			// |centerOffset| / itemHeight). With 14, 22 and 32, a row 8 px off gets 14 + 8 × 0.75
			// = 20.
			if(isCentered()){
				textPaint.setColor(selectedTextColor);
				float centeredness = centerOffset();
				if(!(centeredness > 0)){
					centeredness *= -1;
				}
				float minSize = minTextSize;
				float sizeRange = maxTextSize-minSize;
				float offsetPercent = 1-(centeredness/itemHeight);
				float currSize = minSize+(sizeRange*offsetPercent);
				textPaint.setTextSize(currSize);
			}
			else{
				textPaint.setColor(normalTextColor);
				textPaint.setTextSize(minTextSize);
			}

			// Type 0 beans show the pk_diy string resource and others their getAsk text, cut with
			// an ellipsis to the view width.
			String answer = bean.getType()==0?getContext().getString(R.string.pk_diy):bean.getAsk();
			CharSequence disp = TextUtils.ellipsize(answer,textPaint, width, TextUtils.TruncateAt.END);
			textPaint.getTextBounds(disp.toString(),0,disp.length(),textBounds);
			// x centres the text horizontally; the baseline is the row's middle plus half the text
			// height, which centres it vertically.
			if(isVisible()) {
				canvas.drawText(disp.toString(),
						x+(viewWidth /2) - (textBounds.width() / 2),
						position + extraOffset + (itemHeight / 2) + (textBounds.height() / 2),
						textPaint);
			}
		}
		/**
		 * Uses textBounds, so it is only meaningful after draw has measured the text; a row is
		 * hidden when its top is below the view or its baseline is above it.
		 */
		public boolean isVisible(){
			if ((position+extraOffset)> viewHeight) return false;
			if((position+extraOffset)+(itemHeight/2)+(textBounds.height()/2)<0) return false;
			return true;
		}
		public void setExtraOffset(int offset) {
			extraOffset = offset;
		}

		public void shift(int offset) {
			extraOffset = 0;
			position += offset;
		}
		/**
		 * Tests against the band shrunk 2 px at each edge (98 to 126 for 224/32): centred when the
		 * row's top lies in it, its bottom lies in it, or the row covers all of it. A 32 px row at
		 * top 96 passes by the last case.
		 */
		public boolean isCentered(){
			boolean result= ((position+extraOffset)>= (viewHeight /2)-(itemHeight /2) +2
					&&
					(position+extraOffset) <= (viewHeight /2)+(itemHeight /2)-2)
					||
					(((position+extraOffset)+itemHeight)>=(viewHeight /2)-(itemHeight /2)+2
					&&
					((position+extraOffset)+itemHeight)<=(viewHeight /2)+(itemHeight /2)-2)
					||
					((position+extraOffset) <= (viewHeight /2)-(itemHeight /2)+2
					&&
					((position+extraOffset)+itemHeight) >= (viewHeight /2)+(itemHeight /2)-2);
			return result;
		}
		/**
		 * Distance the row must move down for its top to reach the band top, negative when below
		 * it; itemHeight/2 is integer division.
		 */
		public float centerOffset(){
			return (viewHeight /2)-(itemHeight /2) - (position+extraOffset);
		}
		/**
		 * Same measure using the committed position and a touch Y instead of extraOffset, used to
		 * clamp drags.
		 */
		public float centerOffsetFrom(int baseline){
			return (viewHeight /2)-(itemHeight /2) - (position-baseline);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.selectListener = onSelectListener;
	}

	/**
	 * onSelecting fires during a drag; onSelected fires once a release, snap or scroll settles a
	 * row.
	 */
	public interface OnSelectListener {
		void onSelected(int index, PassKeyBean bean);

		void onSelecting(int index, PassKeyBean bean);
	}
}
