/*
 * Shows a help screen with entries for the more-lock screen, the user guide and usage access help.
 * The usage access entry is checked again on every resume and hidden once CoverHelper reports the
 * permission granted, so returning from system settings updates it. A click maps the view id to a
 * target activity class and starts it.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.util.CoverHelper;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;

/**
 * @class HelpActivity
 *
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private View usageAccessLayout;
    public static void start(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    protected void init() {
        findViewById(R.id.faq_tv_more_lock).setOnClickListener(this);
        findViewById(R.id.faq_tv_user_guide).setOnClickListener(this);
        usageAccessLayout = findViewById(R.id.faq_layout_permission_usageaccess);
        usageAccessLayout.setOnClickListener(this);
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.help);
        setTitleBarMargins(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume rather than once, so a permission granted while away hides the
        // entry on return.
        if(CoverHelper.isUsageAccessGranted(this)){
            usageAccessLayout.setVisibility(View.GONE);
        }else{
            usageAccessLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        // A single intent is built; the switch only chooses its target class before startActivity
        // runs.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.faq_tv_more_lock:
                intent.setClass(this,MoreLockActivity.class);
                break;
            case R.id.faq_tv_user_guide:
                intent.setClass(this,GuideActivity.class);
                break;
            case R.id.faq_layout_permission_usageaccess:
                intent.setClass(this,HelpUsageaccessActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
