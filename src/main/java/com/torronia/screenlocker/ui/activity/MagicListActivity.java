/*
 * Shows the list of magic features and logs each choice to Analytics; each row opens
 * MagicSettingActivity in its own mode. The double keypad row appears only when the second PIN pad
 * is enabled. The power saving row carries an unread marker until it is first opened.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;

public class MagicListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Unread marker on the power saving row.
     */
    private ImageView powerSavingIcon;
    private View doublePadLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, MagicListActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_magic;
    }

    @Override
    protected void init() {
        Analytics.getInstance().logEvent("H_Magic", "MagicList", "X");
        // init magic item
        powerSavingIcon = (ImageView) findViewById(R.id.iv_power_saving_feature);
        doublePadLayout = findViewById(R.id.magic_pg_double_keypad_layout);
        if (LockerConfig.isOpenSecondPinPad()) {
            doublePadLayout.setVisibility(View.VISIBLE);
        }
        // This activity becomes the click listener for all four rows.
        setClickListenersById(this, new int[]{
                R.id.magic_shortcuts_pg_keypad_layout,
                R.id.magic_pattern_pg_keypad_layout,
                R.id.magic_pg_double_keypad_layout,
                R.id.layout_power_saving});
        onSettingClick();
    }

    /**
     * Only shows or hides the marker to match the stored unread flag.
     */
    private void onSettingClick() {
        if (LockerConfig.isPowerSavingUnread()) {
            powerSavingIcon.setVisibility(View.VISIBLE);
        } else {
            powerSavingIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.main_item_magic);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Modes passed to MagicSettingActivity: 1 for pattern, 2 for double pad, 3 for shortcuts and 4
     * for power saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_power_saving:
                // The first open clears the unread flag and hides the marker.
                if (LockerConfig.isPowerSavingUnread()) {
                    LockerConfig.setPowerSavingUnread(false);
                    onSettingClick();
                }
                Analytics.getInstance().logEvent("H_Magic", "Power_saving_mode", "X");
                MagicSettingActivity.start(this, 4);
                break;
            case R.id.magic_shortcuts_pg_keypad_layout:
                Analytics.getInstance().logEvent("H_Magic", "PatternPro", "X");
                MagicSettingActivity.start(this, 3);
                break;
            case R.id.magic_pattern_pg_keypad_layout:
                Analytics.getInstance().logEvent("H_Magic", "Pattern", "X");
                MagicSettingActivity.start(this, 1);
                break;
            case R.id.magic_pg_double_keypad_layout:
                Analytics.getInstance().logEvent("H_Magic", "DoublePad", "X");
                MagicSettingActivity.start(this, 2);
                break;
        }
    }
}
