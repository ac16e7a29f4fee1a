/*
 * Shows a one-page guide before password verification and passes a successful result back to its
 * caller. A caller starts it for a result with a password type and the password to verify. The
 * page's start button hands both to VerifyPasswordActivity, and a RESULT_OK coming back becomes
 * this activity's result before it finishes. A broadcast with action
 * "action_close_pg_guide_activity" or a tap on the title bar also closes it, without setting a
 * result.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.adapter.GuideAdapter;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;
import com.torronia.screenlocker.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PgGuideActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created with the activity, registered in initWithContext, then unregistered and set to null
     * in onDestroy.
     */
    private PgGuideReceiver closeReceiver = new PgGuideReceiver();
    private ImageView bgView;
    private ViewPager pager;
    private List<View> pages;
    private TextView titleView4;

    /**
     * Holds one layout id, so the pager has exactly one page.
     */
    private int[] layoutIds = new int[]{
            R.layout.item_guide2
    };
    /**
     * Falls back to 1 when the launching intent has no "password_type" extra.
     */
    private int passwordType = 1;
    private static final int REQ_SETTING_PW = 0x6;

    /**
     * The password is not read here; it stays in the intent until the start button forwards it.
     */
    public static void startForPasswordVerify(Activity context, int passwordType, String verifyPassword, int requestCode) {
        Intent intent = new Intent(context, PgGuideActivity.class);
        intent.putExtra("password_type", passwordType);
        intent.putExtra("verify_pw", verifyPassword);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init() {
        pager = (ViewPager) findViewById(R.id.guide_vp_content);
        bgView = (ImageView) findViewById(R.id.guide_iv_bg);
        titleView4 = (TextView) findViewById(R.id.guide_tv_bartitle);
        titleView4.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initWithContext(Context context) {
        if (getIntent() != null && getIntent().hasExtra("password_type")) {
            passwordType = getIntent().getIntExtra("password_type", 1);
        }
        WallpaperLoader.loadBlurWallpaper(this, bgView);
        initPages();
        registerCloseReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from any child ends this screen with
        // RESULT_OK as well; other result codes leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void registerCloseReceiver() {
        if (closeReceiver != null) {
            AppUtils.registerAppReceiver(this, closeReceiver, new IntentFilter("action_close_pg_guide_activity"));
        }
    }

    private void initPages() {
        populatePages();
    }

    private void populatePages() {
        pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int id : layoutIds) {
            // Each layout is inflated with no parent. Every page must contain tv_start_setting,
            // because its click listener is set without a null check.
            View page = inflater.inflate(id, null);
            page.findViewById(R.id.tv_start_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The password is read from the launching intent at click time and sent with
                    // the stored passwordType, using REQ_SETTING_PW (6) as the request code.
                    Intent intent = getIntent();
                    VerifyPasswordActivity.startForResult(PgGuideActivity.this, passwordType, REQ_SETTING_PW, intent.getStringExtra("verify_pw"));
                }
            });
            pages.add(page);
        }
        GuideAdapter<View> pageAdapters = new GuideAdapter<>(pages);
        pager.setAdapter(pageAdapters);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the page views and the receiver when the activity is destroyed.
        if (pages != null) {
            pages.clear();
            pages = null;
        }
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    /**
     * An inner, non-static receiver, so onReceive can finish the enclosing activity directly.
     */
    public class PgGuideReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_tv_bartitle:
                finish();
                break;
        }
    }
}
