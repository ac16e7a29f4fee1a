/*
 * An EditText that hides its own text and instead draws each typed character above its own
 * underline slot, one slot per inputCount. A LengthFilter caps the input. onTextChanged mirrors
 * the text into text and textLength for onDraw and reports it to TextIndexListener. After the
 * first layout pass the width is set from the slot count. setInputCount changes the count, clears
 * the text and resizes.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.DensityUtils;

public class PasswordEditText extends EditText {
    /**
     * Resolved from resources while the view is constructed.
     */
    private int primaryColor = getResources().getColor(R.color.colorPrimary);
    private int textColor = getResources().getColor(R.color.colorPrimary);
    private Paint linePaint;
    private TextPaint textPaint;
    private int inputCount = 4;
    /**
     * Mirror of the current text, used by onDraw to draw the characters.
     */
    private int textLength;
    private String text;
    /**
     * Used in both the x and y placement of each drawn character.
     */
    private int textOffsetX = DensityUtils.spToPx(20);
    private int lineGapX = DensityUtils.spToPx(12);
    private int lineOffsetY = DensityUtils.dpToPx(5);
    private int strokeWidth = DensityUtils.dpToPx(1.5f);
    private boolean enabled = true;
    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Transparent text makes EditText's own rendering invisible, so only the characters drawn
        // in onDraw show.
        setTextColor(getResources().getColor(android.R.color.transparent));
        setBackgroundColor(Color.TRANSPARENT);
        int fixedLength = inputCount; // set fixed length for input
        // Caps input at the default of 4 characters.
        InputFilter[] filters ={new InputFilter.LengthFilter(fixedLength)};
        setFilters(filters);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(primaryColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(getTextSize());
        // Layout params only exist after the view is attached, so the width is set on the first
        // layout pass. The listener removes itself so it runs once; removeGlobalOnLayoutListener
        // is the name before API 16.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateWidth(inputCount);
                if(Build.VERSION.SDK_INT >= 16){
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        canvas.save();
        // Splits the width into equal slots. For example, width 560 with 4 slots gives 140 each,
        // and line i runs from 140i + lineGapX to 140(i + 1) - lineGapX.
        int fWidth = width / inputCount;
        int y = height - lineOffsetY;
        for (int i = 0; i < inputCount; i++) {
            canvas.drawLine(i * fWidth + lineGapX, y,
                    (i + 1) * fWidth - lineGapX, y, linePaint);
        }
        for (int i = 0; i < textLength; i++) {
            int startX = i * fWidth + lineGapX;
            int stopX = (i + 1) * fWidth - lineGapX;
            // Positions come from fixed formulas on the slot bounds, height and textOffsetX, not
            // from glyph metrics.
            canvas.drawText(String.valueOf(this.text.charAt(i)), (startX + stopX) / 2 - textOffsetX / 1.55f, (height + textOffsetX) / 1.6f, textPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Text longer than inputCount leaves the mirror and the listener untouched.
        if (text.length() <= inputCount) {
            textLength = text.length();
            this.text = text.toString();
            invalidate();
            if (listener != null) {
                // The index argument is the new text length.
                listener.onTextIndexChanged(text, textLength);
            }
        }
    }

    public void setInputCount(int count) {
        // Uses the new count directly, before inputCount changes. setText("") then reports length
        // 0 to the listener.
        updateWidth(count);
        setText("");
        inputCount = count;
        InputFilter[] filters = {new InputFilter.LengthFilter(inputCount)};
        setFilters(filters);
        invalidate();
    }

    /**
     * Requires LinearLayout params; any other type throws ClassCastException. Null params, as
     * before attachment, are skipped.
     */
    private void updateWidth(int count) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.width = calcWidth(count);
            setLayoutParams(params);
        }
    }

    private int calcWidth(int count) {
        // Each slot is 28 dp with a 28 dp gap between slots. For example, 4 slots give 4 × 28 + 3
        // × 28 = 196 dp.
        return DensityUtils.dpToPx(28) * count + (count - 1) * DensityUtils.dpToPx(28);
    }

    public int getInputCount() {
        return this.inputCount;
    }

    public interface TextIndexListener {
        void onTextIndexChanged(CharSequence text, int index);
    }

    /**
     * One listener; a later call replaces it.
     */
    private TextIndexListener listener;

    public void setTextIndexChangeListener(TextIndexListener listener) {
        this.listener = listener;
    }
}
