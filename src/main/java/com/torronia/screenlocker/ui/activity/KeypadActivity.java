/*
 * Screen for choosing a keypad style. It lists PasswordTypes in a two-column grid and marks the
 * one matching the stored keyboard as selected. A tap sends the choice, with the caller's request
 * code, to security-question setup, PIN setup or password setup. The adapter is built in init with
 * no items and filled later by onSettingClick, so that call needs the adapter to exist already. A
 * ScreenEventFinisher registered with EventDispatcher closes the screen when its event arrives; if
 * a password exists, it first calls toOpenCameraStatus and dispatches 7.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.event.Event;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.event.EventHandler;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.adapter.PasswordStyleAdapter;
import com.torronia.screenlocker.ui.adapter.decoration.GridSpacingDecoration;
import com.torronia.screenlocker.ui.adapter.base.ItemClickListener;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordKeyboardItem;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordTypes;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;

import java.util.List;

public class KeypadActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private PasswordStyleAdapter keypadAdapter;
    /**
     * Stays null until onSettingClick loads the types, so the adapter starts with a null list.
     */
    private List<PasswordKeyboardItem> keypadItems = null;

    private ScreenEventFinisher finishListener;
    /**
     * Defaults to 1, then is replaced by the "request_code" extra in initWithContext.
     */
    private int requestCode = 1;

    public static void start(Context context) {
        // A start without a code uses 1, the same default initWithContext falls back to.
        start(context, 1);
    }

    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, KeypadActivity.class);
        intent.putExtra("request_code", requestCode);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void init() {
        recyclerView = (RecyclerView) findViewById(R.id.include_rv_content);
        int wallSpace = getResources().getDimensionPixelOffset(R.dimen.wall_space);
        // The span count of 2 matches the two columns of the layout manager set in
        // onScreenCameraStatusClick.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, wallSpace, true));
        onScreenCameraStatusClick();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_keypad;
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.please_select_keypad);
        setTitleBarMargins(0, 0, 0, 0);
        // The handler is made once, with type 0, and the same instance is registered.
        if (finishListener == null) {
            finishListener = new ScreenEventFinisher(0);
        }
        EventDispatcher.getInstance().register(finishListener);
        onSettingClick();
        // Read after the list is built; the click listener reads the field when tapped, so it sees
        // this value.
        requestCode = getIntent().getIntExtra("request_code", 1);
    }

    private void onSettingClick() {
        // Clears the adapter before setting the fresh list, so a repeat call does not leave old
        // items in it.
        this.keypadAdapter.clear();
        keypadItems = PasswordTypes.getPasswordTypes();
        for (PasswordKeyboardItem item : keypadItems) {
            // Marks each item whose keyboard type equals the stored one; all other items are
            // unmarked.
            item.setSelected(item.getKeyboardType() == LockerConfig.getPasswordKeyboard());
        }
        this.keypadAdapter.setItems(keypadItems);
    }

    private void onScreenCameraStatusClick() {
        keypadAdapter = new PasswordStyleAdapter(this, keypadItems);
        keypadAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int itemId, int position) {
                // Looks the item up by adapter position.
                PasswordKeyboardItem keypadItem = (PasswordKeyboardItem) keypadAdapter.getItem(position);
                if (requestCode == 4) {
                    // The label joins "K" and the keyboard type, so type 3 is logged as "K3".
                    Analytics.getInstance().logEvent("S_SetPW_CI", "SelectPad", "K" + keypadItem.getKeyboardType());
                }
                // With a password already set, the camera guide's request (4) only calls
                // toOpenCameraStatus; no setup screen is opened and the choice is not stored here.
                // Other requests with a password come from VerifyPasswordActivity(4), the
                // password change, and go on to the setup below.
                if (LockerConfig.hadPassword() && requestCode == 4) {
                    CameraManager.toOpenCameraStatus();
                } else {
                    // If no security question is set yet, that screen opens first and receives the
                    // keyboard type and request code.
                    if (!LockerConfig.hasSecurity()) {
                        SecurityQuestionActivity.startWithType(KeypadActivity.this, keypadItem.getKeyboardType(), requestCode);
                    } else {
                        // keypad types 3, 4 and 7 are set up on the PIN screen
                        if (keypadItem.getKeyboardType() == 3 || keypadItem.getKeyboardType() == 4 || keypadItem.getKeyboardType() == 7) {
                            SetPGPINActivity.start(KeypadActivity.this, keypadItem.getKeyboardType(), requestCode);
                        } else {
                            SettingPasswordActivity.start(KeypadActivity.this, keypadItem.getKeyboardType(), requestCode);
                        }

                    }
                }
            }
        });
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(keypadAdapter);
    }

    class ScreenEventFinisher extends EventHandler {
        public ScreenEventFinisher(int type) {
            super(type);
        }

        @Override
        public void handle(Event event) {
            // finish() makes isFinishing() true, so later events reaching this handler do nothing.
            if (!isFinishing()) {
                if (LockerConfig.hadPassword()) {
                    CameraManager.toOpenCameraStatus();
                    EventDispatcher.getInstance().dispatch(7);
                }
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
