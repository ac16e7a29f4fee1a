/*
 * Builds one key of a password keypad. The constructor reads a shape attribute, inflates the
 * square or diamond layout into this frame, then finds the image button and three number buttons
 * and styles their text. setNumbers puts a three-character string on the number buttons, and
 * setKeyBoard makes a click on the image button hand that whole string to the KeyboardInput. The
 * click listener reads the numbers field when the click happens, so setNumbers and setKeyBoard may
 * be called in either order.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.password.KeyboardInput;
import com.torronia.screenlocker.utils.IntentUtils;

/**
 * 密码按钮
 */
public class PgPwdButton extends FrameLayout {

    /**
     * Receiver of this key's string; set by setKeyBoard and used on each click of the image
     * button.
     */
    protected KeyboardInput keyBoard;

    protected Button num1Button;
    protected Button num2Button;
    protected Button num3Button;
    protected ImageButton imageButton;

    /**
     * The three characters last accepted by setNumbers; null until setNumbers succeeds.
     */
    protected String  numbers;
    // shape:
    //   0:square
    //   1:diamond
    private int shape;

    public PgPwdButton(Context context) {
        this(context,null);
    }

    public PgPwdButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PgPwdButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs,defStyleAttr);
    }

    /**
     * Runs from the constructor, so a subclass that overrides it takes over inflation as well.
     * applyStyle must come first because the views found below only exist once its layout has been
     * inflated into this frame.
     */
    protected void initViews(Context context,AttributeSet attrs, int defStyle) {
        applyStyle(context,attrs,defStyle);
        imageButton = (ImageButton) findViewById(R.id.image_button);
        num1Button = (Button) findViewById(R.id.num1);
        num2Button = (Button) findViewById(R.id.num2);
        num3Button = (Button) findViewById(R.id.num3);
        int color = context.getResources().getColor(R.color.color_jianpan_text);
        // Square keys use the resource color; every other shape gets opaque white text.
        num1Button.setTextColor(shape == 0 ? color : 0xFFFFFFFF);
        num2Button.setTextColor(shape == 0 ? color : 0xFFFFFFFF);
        num3Button.setTextColor(shape == 0 ? color : 0xFFFFFFFF);
        IntentUtils.applyTypeface(context, "fonts/date" +
                ".otf", num1Button);
        IntentUtils.applyTypeface(context, "fonts/date" +
                ".otf", num2Button);
        IntentUtils.applyTypeface(context, "fonts/date" +
                ".otf", num3Button);
    }

    private void applyStyle(Context context,AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PgPwdButton, defStyle, 0);
        // Index 0 of the PgPwdButton styleable, defaulting to 0; it is read before recycle because
        // the array must not be used afterwards.
        shape = a.getInteger(0,0);
        a.recycle();

        // Value 1 picks the diamond layout; 0 and any other value fall through to the square
        // layout.
        switch(shape){
            case 1:
            {
                LayoutInflater.from(context).inflate(R.layout.button_pg_pwd_diamand, this);
            }
            break;
            case 0:
            default:
            {
                LayoutInflater.from(context).inflate(R.layout.button_pg_pwd_square, this);
            }
            break;
        }
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        // Anything other than exactly three characters throws, including null and the empty
        // string.
        if (TextUtils.isEmpty(numbers) || numbers.length() != 3) {
            throw new RuntimeException("Only support 2 or 3 numbers");
        }
        this.numbers = numbers;

        // The characters are not placed in button order: for "123", num2Button shows 1, num3Button
        // shows 2 and num1Button shows 3.
        num2Button.setText("" + numbers.charAt(0));
        num3Button.setText("" + numbers.charAt(1));
        num1Button.setText("" + numbers.charAt(2));
    }

    /**
     * set keyBoard
     */
    public void setKeyBoard(KeyboardInput keyBoard) {
        this.keyBoard = keyBoard;
        // Each call replaces the previous click listener; every press sends the whole
        // three-character string, not a single digit.
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PgPwdButton.this.keyBoard.onKeyInput(numbers);
            }
        });
    }

}
