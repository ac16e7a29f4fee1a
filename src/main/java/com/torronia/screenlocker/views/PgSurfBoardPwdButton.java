/*
 * Surfboard-themed variant of PgPwdButton that replaces the parent's inflation with its own. Two
 * attributes choose a left or right layout and one of four board pictures, which Glide loads
 * asynchronously onto the image button's background. The number buttons get a fixed font asset
 * instead of the parent's text color and typeface. setKeyBoard keeps the parent's click handling
 * and adds a touch listener that shows all three number buttons as pressed while the board is
 * held.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.Global;
import com.torronia.screenlocker.password.KeyboardInput;

/**
 * surfboard
 */
public class PgSurfBoardPwdButton extends PgPwdButton {

    public PgSurfBoardPwdButton(Context context) {
        this(context,null);
    }

    public PgSurfBoardPwdButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PgSurfBoardPwdButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from PgPwdButton's constructor before this class's constructor body runs, so it must
     * not depend on state of this subclass. The parent's applyStyle is not run here, so the shape
     * field keeps its default of 0.
     */
    @Override
    protected void initViews(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PgSurfBoardPwdButton, defStyle, 0);
        // Attribute 0 of PgSurfBoardPwdButton: 0, also the default, selects the left layout; any
        // other value selects the right one.
        int left = a.getInteger(0,0);
        if(left == 0){
            LayoutInflater.from(context).inflate(R.layout.button_pg_pwd_surfboard_left, this);
        }else{
            LayoutInflater.from(context).inflate(R.layout.button_pg_pwd_surfboard_right, this);
        }

        // Attribute 1 is the board picture number; it is read before recycle because the array
        // cannot be used afterwards.
        final int surfboardPic = a.getInt(1, 0);
        a.recycle();

        imageButton = (ImageButton) findViewById(R.id.image_button);

        // The picture arrives later through Glide's callback; until then the image button keeps
        // the background its layout gave it. A null or recycled bitmap is ignored.
        Glide.with(context)
                .load(Global.getStylePicPath(Global.THEME_ID_SURFBOARD, getSurfboardPicName(surfboardPic)))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap shadowBitmap, GlideAnimation<? super Bitmap> animation) {
                        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
                            imageButton.setBackgroundDrawable(new BitmapDrawable(shadowBitmap));
                        }
                    }
                });

        num1Button = (Button) findViewById(R.id.num1);
        num2Button = (Button) findViewById(R.id.num2);
        num3Button = (Button) findViewById(R.id.num3);
        FontManager.setFont(context, num1Button, "fonts/hollh___.ttf");
        FontManager.setFont(context, num2Button, "fonts/hollh___.ttf");
        FontManager.setFont(context, num3Button, "fonts/hollh___.ttf");
    }

    /** 根据冲浪类型获取对应的图片 */
    private String getSurfboardPicName(int surfboard) {
        // Maps 1 to 4 to the matching normal-state picture file; 0, which is the attribute
        // default, and any other number leave the name null.
        String picName = null;
        switch (surfboard) {
            case 1:
                picName = "surf_button_surfboard_1_normal.png";
                break;
            case 2:
                picName = "surf_button_surfboard_2_normal.png";
                break;
            case 3:
                picName = "surf_button_surfboard_3_normal.png";
                break;
            case 4:
                picName = "surf_button_surfboard_4_normal.png";
                break;
        }
        return picName;
    }

    @Override
    public void setKeyBoard(KeyboardInput keyBoard) {
        // super installs the click listener that sends the numbers; the touch listener below only
        // adds the pressed look on top of it.
        super.setKeyBoard(keyBoard);
        imageButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move mark all three number buttons pressed; up, cancel and any other
                // action clear them.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        num1Button.setPressed(true);
                        num2Button.setPressed(true);
                        num3Button.setPressed(true);

                        break;
                    default:
                        num1Button.setPressed(false);
                        num2Button.setPressed(false);
                        num3Button.setPressed(false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the image button still handles
                // it and the parent's click listener still fires.
                return false;
            }
        });
    }
}
