/*
 * Lets the user edit a personal info text and toggle a stored on/off status for it, with both
 * values kept in LockerConfig. Every edit is written straight to config and the character counter
 * is refreshed. onResume reloads the toggle and the text from config, puts the cursor at the end
 * and updates the counter.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText infoEditText;
    private TextView openToggleView;
    private TextView countView;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void init() {
        openToggleView = (TextView) findViewById(R.id.myinfo_tv_open);
        countView = (TextView) findViewById(R.id.myinfo_tv_count);
        infoEditText = (EditText) findViewById(R.id.myinfo_et_info);
        infoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Content is saved on every change, so there is no separate save step.
                LockerConfig.setMyinfoContent(s.toString());
                updateCount(s.length());
            }
        });
        openToggleView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_myinfo;
    }

    @Override
    public void initData(Context context) {
        setTitle(R.string.myinfo);
        setContentPadding(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openToggleView.setSelected(LockerConfig.getMyinfoStatus());
        // The watcher was attached in init, so this setText also fires afterTextChanged. That
        // writes the same content back and updates the count.
        infoEditText.setText(LockerConfig.getMyinfoContent());
        Editable editable = infoEditText.getText();
        // Puts the cursor after the last character; for a 12-character text it lands at position
        // 12.
        Selection.setSelection(editable, editable.length());
        updateCount(editable.length());
    }

    private void updateCount(int len) {
        // Shows the length against a fixed 80, for example "12/80". This only displays the count
        // and truncates nothing.
        countView.setText(len + "/80");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfo_tv_open:
                toggleMyInfoStatus();
                break;
            default:
                break;
        }
    }

    /**
     * The view's selected state is the toggle's source of truth. This method flips it and persists
     * the new value.
     */
    private void toggleMyInfoStatus() {
        if (!openToggleView.isSelected()) {
            openToggleView.setSelected(true);
            LockerConfig.setMyinfoStatus(true);
        } else {
            openToggleView.setSelected(false);
            LockerConfig.setMyinfoStatus(false);
        }
    }
}
