package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputListener;

/**
 * One key of the mixed keypad: it shows three digits and a press hands all three to the keyboard.
 * A key given negative numbers ("-1", "-2") is a shortcut key: it shows the shortcut icon instead
 * and is type 0, which ends a swipe on PgPatternKeyboardView.
 */
public class PGPinView extends FrameLayout {

    private final TextView numbersText;
    private final ImageView shortcutIcon;
    private String numbers;
    private InputListener keyBoard;

    public PGPinView(Context context) {
        this(context, null);
    }

    public PGPinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PGPinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        numbersText = new TextView(context);
        numbersText.setGravity(Gravity.CENTER);
        numbersText.setTextColor(0xFFFFFFFF);
        numbersText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        addView(numbersText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shortcutIcon = new ImageView(context);
        shortcutIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shortcutIcon.setVisibility(GONE);
        addView(shortcutIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
        boolean shortcut = getType() == 0;
        shortcutIcon.setVisibility(shortcut ? VISIBLE : GONE);
        numbersText.setVisibility(shortcut ? GONE : VISIBLE);
        if (!shortcut) {
            // "123" is shown as "1 2 3".
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < numbers.length(); i++) {
                if (i > 0) {
                    text.append(' ');
                }
                text.append(numbers.charAt(i));
            }
            numbersText.setText(text);
        }
    }

    public String getNumbers() {
        return numbers;
    }

    /**
     * 0 for a shortcut key, 1 for a digit key.
     */
    public int getType() {
        return !TextUtils.isEmpty(numbers) && numbers.startsWith("-") ? 0 : 1;
    }

    public ImageView getShortcutIcon() {
        return shortcutIcon;
    }

    /**
     * The click reads the numbers at press time, so later setNumbers calls need no new listener.
     */
    public void setKeyBoard(InputListener keyBoard) {
        this.keyBoard = keyBoard;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PGPinView.this.keyBoard != null && numbers != null) {
                    PGPinView.this.keyBoard.onDigit(numbers);
                }
            }
        });
    }
}
