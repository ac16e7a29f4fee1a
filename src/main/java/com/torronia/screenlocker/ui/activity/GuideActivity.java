/*
 * Runs a swipeable first-run guide. init binds the views, and initWithContext loads a blurred
 * wallpaper behind them and builds the pages. A ViewPager shows two inflated guide layouts
 * followed by a PasswordView page, and each page change highlights the matching dot in a row of
 * dot images. The password page's callbacks drive two dialogs: every second deleteLast call opens
 * a PwdGuardDialog, and clearInput opens a non-cancelable PasswordGuardDialog whose confirm button
 * closes the guide. Tapping the title bar text also finishes the activity.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.adapter.GuideAdapter;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputBuffer;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;
import com.torronia.screenlocker.ui.views.dialog.PasswordGuardDialog;
import com.torronia.screenlocker.ui.views.dialog.PwdGuardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @class GuideActivity
 * @brief 新手引导页面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private List<View> guideViews;
    /**
     * Counts deleteLast callbacks from the password page; it goes back to 0 each time it reaches 2
     * and the tip dialog opens.
     */
    private int passwordVerifyCount=0;
    /**
     * Created on first use in onSettingClick and reused for every later show.
     */
    private PwdGuardDialog tipDialog;

    private TextView titleView3;
    private ImageView bgView;
    private LinearLayout pointLayout;

    private ViewPager viewPager;

    private int[] guideLayoutIds = new int[]{
            // 引导页面资源ID，不包括最后一个密码页面
            R.layout.item_guide1, R.layout.item_guide2
    };

    @Override
    protected void init() {
        viewPager = (ViewPager) findViewById(R.id.guide_vp_content);
        pointLayout = (LinearLayout) findViewById(R.id.guide_layout_point);
        titleView3 = (TextView) findViewById(R.id.guide_tv_bartitle);
        bgView = (ImageView) findViewById(R.id.guide_iv_bg);
        // The title text acts as a close button; see onClick.
        titleView3.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initWithContext(Context context) {
        onAppLockerDataReady();
    }

    private void onAppLockerDataReady() {
        pointLayout.setVisibility(View.VISIBLE);
        WallpaperLoader.loadBlurWallpaper(this, bgView);
        onAppLockerDataEmpty();
    }

    private void onAppLockerDataEmpty() {
        guideViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);

        // 动态添加引导页面
        int len = guideLayoutIds.length;
        for (int i = 0; i < len; i++) {
            // Inflated with a null parent, so layout parameters on the XML root are not applied at
            // this point.
            ViewGroup v = (ViewGroup) inflater.inflate(guideLayoutIds[i], null);
            // Only the second guide page (index 1) has its start-setting button hidden; the null
            // check lets a layout without that view pass through unchanged.
            if (i == 1) {
                View settingButton = v.findViewById(R.id.tv_start_setting);
                if (settingButton != null) {
                    settingButton.setVisibility(View.INVISIBLE);
                }
            }
            guideViews.add(v);
        }

        // 添加最后一个密码页面
        guideViews.add(onScreenCameraStatusClick());
        // Pages end up in the order item_guide1, item_guide2, then the password page, at positions
        // 0 to 2.
        GuideAdapter adapter = new GuideAdapter(guideViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPageChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void onPageChange(int position) {
        updatePointIndicator(position);
    }

    private void updatePointIndicator(int position) {
        // Assumes every child of pointLayout is an ImageView and that dot i belongs to page i; for
        // position 2 the third dot gets scqd_dian and all others get scqd_dian2.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            ImageView imgView = (ImageView) pointLayout.getChildAt(i);
            imgView.setImageResource(position == i ? R.drawable.scqd_dian : R.drawable.scqd_dian2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the page list releases the inflated views this activity holds.
        if (guideViews != null) {
            guideViews.clear();
            guideViews = null;
        }
    }

    public void onSettingClick() {
        if(tipDialog==null){
            tipDialog=new PwdGuardDialog(this);
        }
        tipDialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_tv_bartitle:
                finish();
                break;
            default:
                break;
        }
    }

    private PasswordGuardDialog exitDialog;

    /**
     * Builds the final guide page; its InputBuffer callbacks are routed back into this activity's
     * counter and dialogs.
     */
    public View onScreenCameraStatusClick() {
        final PasswordView cover = new PasswordView(this);
        cover.setupWithPgPinGuide(2, 4, 2,
                new InputBuffer() {

                    @Override
                    public void deleteLast() {
                        cover.refreshForgetView();
                        // Example: the first call leaves the count at 1; the second reaches 2,
                        // shows the tip dialog and resets to 0, so the third call starts over at
                        // 1.
                        passwordVerifyCount++;
                        if(passwordVerifyCount==2){
                            onSettingClick();
                            passwordVerifyCount=0;
                        }
                    }

                    @Override
                    public void clearInput() {
                        showExitDialog();
                    }

                    @Override
                    public String getInput() {
                        // Returns a fixed string regardless of what was typed.
                        return "2016";
                    }
                });
        return cover;
    }
    private void showExitDialog() {
        // Built once and kept; because of setCancelable(false), only the confirm button closes it.
        if (exitDialog == null) {
            exitDialog = new PasswordGuardDialog(this);
            exitDialog.setCancelable(false);
            exitDialog.setListener(new PasswordGuardDialog.PasswordGuardListener() {

                @Override
                public void onConfirm() {
                    exitDialog.dismiss();
                    finish();
                }
            });
        }
        // Skips showing while the activity is finishing, and avoids a second show while it is
        // already visible.
        if (!isFinishing()) {
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        }
    }
}
