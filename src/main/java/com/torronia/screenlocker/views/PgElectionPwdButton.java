/*
 * Password key that inflates a left or right election-styled layout, chooses its background image
 * and title from a party type given in XML, and shows a check mark while pressed. initAttributes
 * fills the inherited imageButton and three numButton fields from the inflated layout. It loads
 * its images from Global.getStylePicPathByElection paths and attaches the touch listener that
 * toggles the check mark.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.f.b.g;
import com.bumptech.glide.i;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.common.DrawableUtils;
import com.torronia.screenlocker.Attrs;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.Global;

public class PgElectionPwdButton extends PgPwdButton {

    /**
     * Optional full-keyboard container whose background is set only when the chosen layout
     * contains it.
     */
    private View keynumLayout;
    /**
     * Check-mark image shown from press until release or cancel.
     */
    private ImageView okView;

    public PgElectionPwdButton(Context context) {
        this(context, null);
    }

    public PgElectionPwdButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PgElectionPwdButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides the base class hook that reads attributes and builds the children. The layout must
     * be inflated into this view before any findViewById below can find its children.
     */
    @Override
    protected void initAttributes(Context context, AttributeSet attrs,
            int defStyle) {
        // Read by index from Attrs.KeyboardAttrs.PgElectionPwdButton: 0 picks the layout side and
        // 1 the party type.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                Attrs.KeyboardAttrs.PgElectionPwdButton, defStyle, 0);

        // 左右布局
        int layout = ta.getInteger(0,
                0);
        // Layout value 0, the default, gives the left variant; any other value gives the right
        // one.
        if (layout == 0) {
            LayoutInflater.from(context).inflate(
                    R.layout.button_pg_pwd_election_left, this);
        } else {
            LayoutInflater.from(context).inflate(
                    R.layout.button_pg_pwd_election_right, this);
        }

        // 政党类型
        int type = ta.getInt(1, 0);
        // Recycled once both values are read. The type then picks the background: 1 or 3 use the
        // left normal image, and every other value, including the default 0, uses the right one.
        ta.recycle();

        // 按键
        imageButton = (ImageButton) findViewById(R.id.image_button);
        // 全键盘
        keynumLayout = findViewById(R.id.pg_pwd_layout_keynum);
        // 政党标题
        TextView textView = (TextView) findViewById(R.id.election_tv_title);

        // 根据政党类别选择背景图片
        if (type == 1 || type == 3) {
            // 判断该政党 REPUBLICAN=(1);GREEN=(3);
            imageButton.setBackgroundDrawable(DrawableUtils.createDrawable(PGApp
                            .getContext()
                            .getResources(),
                    BitmapFactory.decodeFile(Global
                            .getStylePicPathByElection("bg_election_left_normal.9.png"))));
        }

        else {
            // 判断该政党 DEMOCRATIC=(2);LIBERTARIAN=(4);
            imageButton.setBackgroundDrawable(DrawableUtils.createDrawable(PGApp
                            .getContext()
                            .getResources(),
                    BitmapFactory.decodeFile(Global
                            .getStylePicPathByElection("bg_election_right_normal.9.png"))));
        }

        // 全键盘背景
        if (keynumLayout != null) {
            i.b(getContext())
                    .a(Global
                            .getStylePicPathByElection("bg_election_keynum.png"))
                    .h().b(new g<Bitmap>() {

                        @Override
                        public void a(Bitmap bitmap,
                                com.bumptech.glide.f.a.c<? super Bitmap> glideAnimation) {
                            // The bitmap is applied only when it exists and has not been recycled.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                keynumLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        }

                    });
        }

        // 政党文字
        if (textView != null) {
            // Types outside 1 to 4, including the default 0, give an empty title.
            textView.setText(partyName(type));
            FontManager.setSysDefaultTypeface(textView);
        }

        // 按键数字
        numButton1 = (Button) findViewById(R.id.num1);
        numButton2 = (Button) findViewById(R.id.num2);
        numButton3 = (Button) findViewById(R.id.num3);

        // 给按键设置字体
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/Helvetica LT 65 Medium.ttf");
        // The same face is applied in bold to all three digit buttons.
        numButton1.setTypeface(typeFace, Typeface.BOLD);
        numButton2.setTypeface(typeFace, Typeface.BOLD);
        numButton3.setTypeface(typeFace, Typeface.BOLD);

        // 按键对号
        okView = (ImageView) findViewById(R.id.election_iv_ok);
        i.b(context)
                .a(Global
                        .getStylePicPathByElection("bg_election_ok.png"))
                .a(okView);
        // 按键按下状态
        imageButton.setOnTouchListener(new OnTouchListener() {

            // Returns false so the event still reaches the button's own handling after the check
            // mark is toggled.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // 点击时对号图片显示
                    okView.setVisibility(View.VISIBLE);
                    break;

                // The mark stays visible while the finger moves.
                case MotionEvent.ACTION_MOVE:

                    break;

                case MotionEvent.ACTION_UP:
                // CANCEL also hides the mark, so it does not linger when the gesture is taken from
                // the button.
                case MotionEvent.ACTION_CANCEL:

                    // 松开时对号图片消失
                    okView.setVisibility(View.GONE);
                    break;
                }
                return false;
            }
        });
    }

    /**
     * 政党类型选择
     * @param type 政党类别
     * @return 政党名称
     */
    private String partyName(int type) {
        // Values outside 1 to 4 leave the empty default.
        String typeName = "";
        switch (type) {
        // 判断该政党 REPUBLICAN=(1)
        case 1:
            typeName = "REPUBLICAN";
            break;
        // 判断该政党 DEMOCRATIC=(2)
        case 2:
            typeName = "DEMOCRATIC";
            break;
        // 判断该政党 GREEN=(3)
        case 3:
            typeName = "GREEN";
            break;
        // 判断该政党 LIBERTARIAN=(4)
        case 4:
            typeName = "LIBERTARIAN";
            break;

        default:
            break;
        }
        return typeName;
    }
}
