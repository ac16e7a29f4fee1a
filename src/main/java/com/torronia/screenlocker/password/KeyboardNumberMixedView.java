/*
 * Provides a mixed-number password pad in which each of four buttons carries a group of three
 * numbers, with an optional pattern pad inside the same layout. The style attribute chooses which
 * layout is inflated. initKeys then binds the buttons and fills them through refreshNumbers. Each
 * button press is recorded by onKeyInput as one '#'-separated group in input, and every change
 * except clear is reported to the listener.
 */
package com.torronia.screenlocker.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.theme.view.password.PatternLayoutGenerator;
import com.torronia.screenlocker.views.PgPatternKeyboardView;
import com.torronia.screenlocker.views.PgPwdButton;

import java.util.List;

public class KeyboardNumberMixedView extends RelativeLayout implements KeyboardInput {
    private String input = "";
    private int layoutId;
    private KeyboardListener listener;
    /**
     * Exactly four group buttons, filled by initKeys and labelled by refreshNumbers.
     */
    private PgPwdButton[] buttons = new PgPwdButton[4];
    /**
     * Groups from the last generateLayout call, kept so that a reshuffle reorders the same groups.
     */
    private List[] lists;

    private PgPatternKeyboardView patternKeyboard;

    public KeyboardNumberMixedView(Context context) {
        this(context, null);
    }

    public KeyboardNumberMixedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardNumberMixedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardNumberMixedView, defStyle, 0);
        // Attribute values 0–3 map to types 3–6. Any other value inflates no layout and leaves the
        // buttons unset, so the attribute must stay in 0–3.
        int index = a.getInteger(0, 0);
        if (index == 0) {
            setPasswordType(3);
        } else if (index == 1) {
            setPasswordType(4);
        } else if (index == 2) {
            setPasswordType(5);
        } else if (index == 3) {
            setPasswordType(6);
        }
        a.recycle();
    }

    private void setPasswordType(int type) {
        switch (type) {
            case 3://square style
                layoutId = R.layout.mixnumber_input_square;
                break;
            case 4://diamond style
                layoutId = R.layout.mixnumber_input_diamand;
                break;
            case 5:
                layoutId = R.layout.mixnumber_input_surfboard;
                break;
            case 6:
                layoutId = R.layout.mixnumber_input_election;
                break;
        }
        initKeys();
    }

    private void initKeys() {
        // The layout is attached to this view, which is why the ids below are looked up on this
        // view.
        inflate(getContext(), layoutId, this);
        buttons[0] = ((PgPwdButton) findViewById(R.id.pg_bt_num1));
        buttons[1] = ((PgPwdButton) findViewById(R.id.pg_bt_num2));
        buttons[2] = ((PgPwdButton) findViewById(R.id.pg_bt_num3));
        buttons[3] = ((PgPwdButton) findViewById(R.id.pg_bt_num4));
        // Each button is given this view as its keyboard.
        buttons[0].setKeyBoard(this);
        buttons[1].setKeyBoard(this);
        buttons[2].setKeyBoard(this);
        buttons[3].setKeyBoard(this);
        // The pattern pad may be absent from the chosen layout, which is why every use of it is
        // null-checked.
        patternKeyboard = (PgPatternKeyboardView) findViewById(R.id.defaultControlPad);
        refreshNumbers(false);
    }

    @Override
    public void setKeyBoardListener(KeyboardListener keyboardListener) {
        listener = keyboardListener;
    }

    @Override
    public void onKeyInput(String s) {
        // A '#' separates groups, so entering "123" and then "456" yields "123#456".
        if (input.length() > 0)
            input += "#";
        input += s;
        if (listener != null)
            listener.onInputChanged(input);

    }

    @Override
    public void clear() {
        // Clearing does not notify the listener, unlike onKeyInput and delete.
        input = "";
        if (patternKeyboard != null) {
            patternKeyboard.clearPattern();
        }

    }

    @Override
    public void delete() {
        if (input.length() > 0) {
            // Removes the last whole group: "123#456" becomes "123", and "123", which has no '#',
            // becomes "".
            int lastIndex = input.lastIndexOf("#");
            if (lastIndex != -1)
                input = input.substring(0, lastIndex);
            else
                input = "";
            if (listener != null)
                listener.onInputChanged(input);
        }
    }

    public void refreshNumbers(boolean status) {
        // a reshuffle keeps the originally generated groups stored
        List[] groups;
        // false generates new groups and stores them; true reshuffles the stored groups without
        // replacing them. This needs an earlier false call, which initKeys makes.
        if (!status) {
            groups = PatternLayoutGenerator.generateLayout();
            lists = groups;
        } else {
            groups = PatternLayoutGenerator.shuffleLayout(lists);
        }
        // The loop assumes at most four groups, one per button.
        for (int i = 0; i < groups.length; i++) {
            List list = groups[i];
            // The empty string turns the first + into string concatenation, so entries 1, 4 and 7
            // join as the label "147".
            buttons[i].setNumbers(list.get(0) + "" + list.get(1) + list.get(2));
        }
    }

    public void setOnPatternDetectedListener(PgPatternKeyboardView.OnPatternDetectedListener onPatternDetectedListener) {
        if (patternKeyboard != null) {
            patternKeyboard.setOnPatternDetectedListener(onPatternDetectedListener);
        }
    }

    public void setPatternEnable(boolean enable) {
        if (patternKeyboard != null) {
            patternKeyboard.setPatternEnable(enable);
        }
    }
}
