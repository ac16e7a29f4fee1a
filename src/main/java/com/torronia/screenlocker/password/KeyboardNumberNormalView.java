/*
 * Provides a plain digit keypad whose buttons 0–9 append their label to input and report the new
 * value to the listener. The layout is inflated into this view. bindButtons gives each digit
 * button that is found a typeface and a click handler that calls onKeyInput. delete shortens the
 * input and notifies the listener, while clear only empties it.
 */
package com.torronia.screenlocker.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.FeedbackManager;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.KeyFeedback;

public class KeyboardNumberNormalView extends LinearLayout implements KeyboardInput {
    private String input = "";
    private KeyboardListener listener;
    private View view;
    private int[] buttonIds = new int[]{R.id.num0, R.id.num1, R.id.num2, R.id.num3,
            R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
    private Context context;

    public KeyboardNumberNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_password_number_normal,
                this);
        bindButtons(view);
    }

    @Override
    public void setKeyBoardListener(KeyboardListener keyboardListener) {
        this.listener = keyboardListener;
    }

    @Override
    public void onKeyInput(String s) {
        // Press feedback fires before the digit is appended, once per click.
        FeedbackManager.getInstance(PGApp.getAppContext()).performFeedback();
        KeyFeedback.onKeyPressed();
        input += s;
        if (listener != null)
            listener.onInputChanged(input);

    }

    @Override
    public void delete() {
        if (input.length() > 0) {
            // Drops the last character but never keeps more than five: "123" becomes "12", while
            // "1234567" gives index 6 and becomes "12345".
            int index = input.length() < 6 ? input.length() : 6;
            input = input.substring(0, index - 1);
            if (listener != null)
                listener.onInputChanged(input);
        }
    }

    @Override
    public void clear() {
        // The listener is not notified of the reset.
        input = "";
    }

    private void bindButtons(View root) {
        for (int id : buttonIds) {
            Button button = (Button) root.findViewById(id);
            // Ids missing from the layout are skipped, so the keypad works with fewer than ten
            // buttons.
            if (button != null) {
                IntentUtils.applyTypeface(context, "fonts/date.otf", button);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button clickedButton = (Button) v;
                        // The button's visible label is the text appended to input.
                        onKeyInput(clickedButton.getText().toString());
                    }
                });
            }
        }
    }
}
