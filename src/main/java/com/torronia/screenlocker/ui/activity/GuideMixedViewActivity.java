/*
 * Walks the user through a fixed tap sequence on four number keys, then optionally moves on to
 * password setup. Only one key is clickable and highlighted at a time, with its matching hint
 * label shown. Each tap advances stepCount, moves the IndicatorPoint and enables the next key.
 * After the fourth tap, if a password type was supplied, it broadcasts a finish action and opens
 * SettingPasswordActivity, then closes itself in every case. The back key sends the same broadcast
 * but leaves the screen open.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.theme.view.password.indicator.IndicatorPoint;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;

import java.util.ArrayList;
import java.util.List;

public class GuideMixedViewActivity extends BaseActivity {

    /**
     * Filled in keyIds order, so index i is the button for keyIds[i].
     */
    public List<ImageButton> keyButtons = new ArrayList<ImageButton>();
    public List<TextView> stepLabels = new ArrayList<TextView>();
    private int[] keyIds = new int[]{R.id.number1, R.id.number2, R.id.number3,
            R.id.number4};
    /**
     * Number of taps so far, from 0 to 4 over one run.
     */
    private int stepCount = 0;

    TextView clickText1, clickText2, clickText3, clickText4;

    ImageView bgImage;

    IndicatorPoint indicator;

    /**
     * Stays 3 when no password_type extra arrives; -1 means the guide ends without opening
     * password setup.
     */
    private int passwordType= 3;

    public static void startWithType(Context context, int passwordType) {
        Intent intent = new Intent(context, GuideMixedViewActivity.class);
        intent.putExtra("password_type", passwordType);
        CoverUtils.startActivitySafely(context, intent);
    }
    public static void start(Context context) {
        // Passes -1, so the last tap only finishes this screen.
        startWithType(context,-1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_mixed_keyboard;
    }

    @Override
    protected void init() {

        indicator = (IndicatorPoint) findViewById(R.id.gmk_ip_indicator);
        clickText1 = (TextView) findViewById(R.id.gmk_tv_click1);
        clickText2 = (TextView) findViewById(R.id.gmk_tv_click2);
        clickText3 = (TextView) findViewById(R.id.gmk_tv_click3);
        clickText4 = (TextView) findViewById(R.id.gmk_tv_click4);
        bgImage = (ImageView) findViewById(R.id.gmk_iv_bg);
    }

    @Override
    public void initWithContext(final Context context) {
        WallpaperLoader.loadBlurWallpaper(this,bgImage);
        // The default is overwritten only when the extra is present.
        if (getIntent() != null && getIntent().hasExtra("password_type")){
            passwordType = getIntent().getIntExtra("password_type", 3);
        }
        stepLabels.add(clickText1);
        stepLabels.add(clickText2);
        stepLabels.add(clickText3);
        stepLabels.add(clickText4);

        // All keys share the same handler; selectKey makes only the expected key clickable, so
        // taps arrive in the intended order.
        for (int number : keyIds) {
            final ImageButton key = (ImageButton) findViewById(number);
            keyButtons.add(key);
            key.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tap order traced: key 0 is enabled first; tap 1 enables key 2, tap 2 enables
                    // key 1, tap 3 enables key 3, and tap 4 ends the guide.
                    stepCount++;
                    indicator.setIndext(stepCount);
                    if (stepCount == 1) {
                        selectKey(2);
                    } else if (stepCount == 2) {
                        selectKey(1);
                    } else if (stepCount == 3) {
                        selectKey(3);
                    } else {
                        if (passwordType != -1) {
                            onSettingClick();
                            SettingPasswordActivity.start(GuideMixedViewActivity.this, passwordType);
                        }
                        finish();
                    }
                }
            });
        }
        // Starts the sequence on key 0 with the first hint label.
        selectKey(0);
        indicator.setCountNum(4);
    }

    private void onSettingClick() {

        sendBroadcast(new Intent("action_finish_security_activity"));
    }

    private void selectKey(int position) {

        // The chosen key gets the anjian3 background and stays clickable; every other key is made
        // unclickable with the normal background.
        for (int i = 0; i < keyButtons.size(); i++) {
            ImageButton button = keyButtons.get(i);
            if (i == position) {
                button.setClickable(true);
                button.setBackgroundResource(R.drawable.anjian3);
            } else {
                button.setClickable(false);
                button.setBackgroundResource(R.drawable.shangceng_normal);
            }

        }
        showStepLabel(position);
    }

    private void showStepLabel(int position) {

        // Label i matches key i, so the visible hint follows the enabled key; INVISIBLE keeps the
        // hidden labels' layout space.
        for (int i = 0; i < stepLabels.size(); i++) {
            TextView label = stepLabels.get(i);
            label.setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a press is handled; returning true consumes the back press, so
        // the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onSettingClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (stepLabels != null) {
            stepLabels.clear();
            stepLabels = null;
        }
        if (keyButtons != null) {
            keyButtons.clear();
            keyButtons = null;
        }
    }
}
