/*
 * Serves as an abstract base for FAQ screens. It supplies a shared layout and wires the set button
 * to onScreenCameraStatusClick, which does nothing unless a subclass overrides it. initWithContext
 * uses the tvSet view found in init, so init has to run first. It then hides that button and hands
 * control to the subclass's onSettingClick.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

import java.util.List;

/**
 * A base activity class
 */
public abstract class FaqBaseActivity extends BaseActivity {

    /**
     * These lists are left for subclasses to fill. Both are cleared and dropped in onDestroy.
     */
    protected List<String> questions;
    protected List<Integer> questionIds;
    protected TextView tvSet;

    @Override
    public int getLayoutId() {
        return R.layout.base_faq_activity;
    }

    @Override
    protected void init() {
        tvSet = (TextView) findViewById(R.id.base_faq_tv_set);

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScreenCameraStatusClick();
            }
        });
    }

    @Override
    public void initWithContext(Context context) {
        tvSet.setVisibility(View.GONE);

        onSettingClick();
    }

    protected abstract void onSettingClick();

    protected void onScreenCameraStatusClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each list is checked for null first, since a subclass may never have set it.
        if (questions != null) {
            questions.clear();
            questions = null;
        }
        if (questionIds != null) {
            questionIds.clear();
            questionIds = null;
        }
    }
}
