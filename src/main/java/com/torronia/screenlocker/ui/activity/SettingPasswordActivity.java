/*
 * Hosts the screen where a new lock password is entered, using a PasswordView in setup mode placed
 * inside the number layout. Launch extras set the password type and a request code, and the
 * request code only chooses which analytics category the log calls use. When PasswordView reports
 * its first step, the digit-length option is hidden; when it submits a password, a non-cancelable
 * success dialog opens. Dismissing that dialog runs the follow-up in a fixed order: an optional
 * event, a theme-change broadcast, another event, the guide-ready flag, then the confirm log.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.event.EventDispatcher;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinResultCallback;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;
import com.torronia.screenlocker.ui.views.dialog.PwdTypeDialog;
import com.torronia.screenlocker.ui.views.dialog.SetPasswordSuccessDialog;

public class SettingPasswordActivity extends BaseSecurityActivity implements View.OnClickListener {

    private TextView titleView5;
    private TextView optionView;
    private ViewGroup numberLayout;
    private PasswordView passwordView;
    private ImageView bgImageView;
    private FrameLayout blurBackground;
    private PwdTypeDialog tipDialog;
    private SetPasswordSuccessDialog confirmDialog;

    /**
     * Holds an intent from onNewIntent only when it carries password_type; initWithContext falls
     * back to getIntent only while this is still null.
     */
    private Intent intent;
    /**
     * Chooses the analytics category: 2, 4, 5 and 6 each have their own, and 1 or any other value
     * logs under the modify category.
     */
    private int requestCode = 1;
    /**
     * Defaults to 1 when the launch intent has no password_type extra.
     */
    private int passwordType = 1;  //保存的密码类型
    /**
     * Reuses the keyboard type already saved in LockerConfig, so the screen opens in the current
     * password type.
     */
    public static void start(Context context) {
        start(context, LockerConfig.getPasswordKeyboard());
    }

    public static void start(Context context, int passwordType) {
        Intent intent = new Intent(context, SettingPasswordActivity.class);
        intent.putExtra("password_type", passwordType);
        CoverUtils.startActivitySafely(context, intent);
    }

    /**
     * The request code travels as an extra rather than through startActivityForResult, and here it
     * only affects which analytics category is logged.
     */
    public static void start(Context context, int passwordType,int requestCode) {
        Intent intent = new Intent(context, SettingPasswordActivity.class);
        intent.putExtra("password_type", passwordType);
        intent.putExtra("request_code", requestCode);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents without password_type are ignored, so a previously stored intent stays in use.
        if(intent != null && intent.hasExtra("password_type")) {
            this.intent = intent;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_password_set_and_check;
    }

    @Override
    protected void init() {
        bgImageView = (ImageView) findViewById(R.id.set_pwd_check_iv_bg);
        blurBackground = (FrameLayout)findViewById(R.id.setting_pwd_fl_blur_bg);
        titleView5 = (TextView) findViewById(R.id.set_pwd_check_tv_title);
        numberLayout = (ViewGroup) findViewById(R.id.set_pwd_check_layout_number);
        optionView = (TextView) findViewById(R.id.set_pwd_check_tv_option);
        // The title doubles as a back control: onClick finishes the activity when it is tapped.
        setClickListeners(this, new View[]{titleView5, optionView});
    }

    @Override
    public void initWithContext(Context context) {
        if (intent == null) {
            intent = getIntent();
        }

        if(intent != null) {
            // The hasExtra checks keep the field defaults when an extra is absent, instead of
            // relying on getIntExtra's fallback alone.
            if (intent.hasExtra("password_type")) {
                passwordType = intent.getIntExtra("password_type", 1);
            }
            if (intent.hasExtra("request_code")){
                requestCode = intent.getIntExtra("request_code", 1);
            }
        }

        // Only types other than 2 get the option made visible here; for type 2 this code never
        // shows it.
        if(passwordType != 2){
            optionView.setVisibility(View.VISIBLE);
        }

        passwordView = new PasswordView(this);
        passwordView.setupWithSettingListener(0, passwordType, 2, new PinResultCallback() {
            @Override
            public void onPasswordSubmitted(int type, String password) {
                showConfirmDialog(type, password);
                logSetPinSecond(type);
            }

            // Once entry has started, the option is hidden, so the digit length can no longer be
            // switched through the tip dialog.
            @Override
            public void onStep(int step) {
                optionView.setVisibility(View.GONE);
                logSetPinFirst(step);
            }
        });
        numberLayout.addView(passwordView);
        // Loads the blurred wallpaper into the background image, then dims it with a
        // semi-transparent black overlay.
        onScreenCameraStatusClick();
        onSettingClick();
    }

    private void onSettingClick() {
        blurBackground.setBackgroundColor(Color.parseColor("#64000000"));
    }

    private void onScreenCameraStatusClick() {
        WallpaperLoader.loadBlurWallpaper(this, bgImageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pwd_check_tv_title:
                finish();
                break;

            case R.id.set_pwd_check_tv_option:
                showTipDialog();
                break;
            default:
                break;
        }
    }

    private void onAppLockerDataReady() {
        sendBroadcast(new Intent("action_theme_change"));
    }

    private void onAppLockerDataEmpty() {
        EventDispatcher.getInstance().dispatch(0);
    }

    private void showConfirmDialog(int type, String password){
       // The dialog is built lazily on the first submission and reused, so its password and type
       // come from that first call.
       if(confirmDialog == null){
           confirmDialog = new SetPasswordSuccessDialog(this, password, type);
           // Because the dialog can't be cancelled, it closes only through its own controls, and
           // each such close runs onDismiss.
           confirmDialog.setCancelable(false);
           confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                   // Event 16 is dispatched only while the magic-shortcuts status is on; the
                   // broadcast, event 0, the guide flag and the confirm log run on every
                   // dismissal.
                   if (LockerConfig.getMagicShortcutsStatus()) {
                       EventDispatcher.getInstance().dispatch(16);
                   }
                   onAppLockerDataReady();
                   onAppLockerDataEmpty();
                   LockerConfig.setInstallGuideReadyStatus();
                   logConfirmClick();
               }
           });

       }
       if(!confirmDialog.isShowing()) {
           confirmDialog.show();
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the background drawable and releases the PasswordView when the activity is
        // destroyed; the null check covers a destroy that comes before initWithContext has created
        // the view.
        bgImageView.setBackgroundDrawable(null);
        if (passwordView!=null){
            passwordView.release();
        }
    }

    private void showTipDialog() {
        // Created once and reused; its two choices switch the PasswordView's input to 6 or 4
        // digits.
        if(tipDialog == null) {
            tipDialog = new PwdTypeDialog(this);
            tipDialog.setCanceledOnTouchOutside(true);
            tipDialog.setListener(new PwdTypeDialog.PwdTypeListener() {
                @Override
                public void onSixDigit() {
                    passwordView.setInputState(6);
                }

                @Override
                public void onFourDigit() {
                    passwordView.setInputState(4);
                }
            });
        }

        // Skipping show() on a finishing activity avoids attaching a dialog window to an activity
        // that is going away.
        if(!isFinishing() && !tipDialog.isShowing()) {
            tipDialog.show();
        };
    }

    /**
     * Logs the first entry step, with the step value as the label: for example, requestCode 4 and
     * step 1 log category S_SetPW_CI, action SetPin_1, label K1.
     */
    private void logSetPinFirst(int keyboardType){
        if (requestCode==2){
            Analytics.getInstance().logEvent("  S_SetPW_AL", "SetPin_1","K"+keyboardType);
        }else if (requestCode==4){
            Analytics.getInstance().logEvent("S_SetPW_CI", "SetPin_1", "K" + keyboardType);
        }else if (requestCode==5){
            Analytics.getInstance().logEvent("S_SetPW_TestB", "SetPin_1", "K" + keyboardType);
        }else if (requestCode==6){
            Analytics.getInstance().logEvent("S_SetPW_KP", "SetPin_1", "K" + keyboardType);
        }else {
            Analytics.getInstance().logEvent("S_Modify_PW", "SetPin_1", "K" + keyboardType);
        }
    }

    /**
     * Same category mapping as logSetPinFirst, but the label comes from the type reported with the
     * submitted password.
     */
    private void logSetPinSecond(int keyboardType){
        if (requestCode==2){
            Analytics.getInstance().logEvent("  S_SetPW_AL", "SetPin_2","K"+keyboardType);
        }else if (requestCode==4){
            Analytics.getInstance().logEvent("S_SetPW_CI", "SetPin_2", "K" + keyboardType);
        }else if (requestCode==5){
            Analytics.getInstance().logEvent("S_SetPW_TestB", "SetPin_2", "K" + keyboardType);
        }else if (requestCode==6){
            Analytics.getInstance().logEvent("S_SetPW_KP", "SetPin_2", "K" + keyboardType);
        }else {
            Analytics.getInstance().logEvent("S_Modify_PW", "SetPin_2", "K" + keyboardType);
        }
    }

    /**
     * Called from the success dialog's onDismiss; it uses the same category mapping with the fixed
     * label X.
     */
    private void logConfirmClick(){
        if (requestCode==2){
            Analytics.getInstance().logEvent("  S_SetPW_AL", "Confirm","X");
        }else if (requestCode==4){
            Analytics.getInstance().logEvent("S_SetPW_CI", "Confirm", "X");
        }else if (requestCode==5){
            Analytics.getInstance().logEvent("S_SetPW_TestB", "Confirm", "X");
        }else if (requestCode==6){
            Analytics.getInstance().logEvent("S_SetPW_KP", "Confirm", "X");
        }else {
            Analytics.getInstance().logEvent("S_Modify_PW", "Confirm", "X");
        }
    }
}
