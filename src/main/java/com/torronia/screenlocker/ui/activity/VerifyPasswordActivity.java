/*
 * Runs a PIN/pattern check in front of a password-related action, then carries out that action
 * once the check passes. The static starters put the keyboard type, request code and, for request
 * code 6, the password to compare against into the Intent. initWithContext reads these extras into
 * fields and builds a PasswordView whose PinVerifier callbacks drive the rest. On success, request
 * code 6 shows a confirmation dialog, and every other code goes to navigateAfterVerify. The
 * request code also selects the analytics category used by trackPasswordKey and
 * onScreenCameraStatusClick. Repeated failures open GuardIssueDialog, which finishes the activity
 * when its answer is accepted.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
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
import com.torronia.screenlocker.service.AppLockerService;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.service.WeatherService;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinVerifier;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.wallpaper.WallpaperLoader;
import com.torronia.screenlocker.ui.views.dialog.GuardIssueDialog;
import com.torronia.screenlocker.ui.views.dialog.SetPasswordSuccessDialog;

public class VerifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bgImageView;
    private FrameLayout blurBgLayout;
    private PasswordView passwordView;
    private TextView titleView6;
    private GuardIssueDialog exitDialog;
    /**
     * Keyboard type shown by PasswordView; stays 1 when the Intent has no "cur_password_type".
     */
    private int passwordType = 1;
    /**
     * Stays 0 when the Intent has no "request_code", so that case falls to the default branches of
     * the analytics switches.
     */
    private int requestCode;
    private SetPasswordSuccessDialog resultDialog;

    public static void start(Context context, int requestCode) {
        // Passes -1 as the target type; if request code 3 is used, navigateAfterVerify then opens
        // SettingPasswordActivity with keyboard -1.
        startWithTarget(context, -1, requestCode);
    }

    /**
     * The target type is stored as the current keyboard here, and no "target_password_type" is
     * sent. This starter is the only one that returns a result to the caller and supplies
     * "verify_pw".
     */
    public static void startForResult(Activity activity, int targetPwdType, int requestCode, String verifyPassword) {
        Intent intent = new Intent(activity, VerifyPasswordActivity.class);
        intent.putExtra("cur_password_type", targetPwdType);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("verify_pw", verifyPassword);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The current keyboard comes from LockerConfig, and the requested type travels separately for
     * navigateAfterVerify. The activity is started without a result callback.
     */
    public static void startWithTarget(Context context, int targetPwdType, int requestCode) {
        Intent intent = new Intent(context, VerifyPasswordActivity.class);
        intent.putExtra("cur_password_type", LockerConfig.getPasswordKeyboard());
        intent.putExtra("target_password_type", targetPwdType);
        intent.putExtra("request_code", requestCode);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_password_set_and_check;
    }

    @Override
    protected void init() {
        this.bgImageView = (ImageView) findViewById(R.id.set_pwd_check_iv_bg);
        this.blurBgLayout = (FrameLayout) findViewById(R.id.setting_pwd_fl_blur_bg);
        this.titleView6 = (TextView) findViewById(R.id.set_pwd_check_tv_title);
        // Tapping the title closes the screen without verifying.
        this.titleView6.setOnClickListener(this);
    }

    @Override
    public void initWithContext(Context context) {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("cur_password_type")) {
                this.passwordType = getIntent().getIntExtra("cur_password_type", 1);
            }
            if (intent.hasExtra("request_code")) {
                this.requestCode = intent.getIntExtra("request_code", -1);
            }
        }
        applyBackground();
        setDimBackground();
        // Final copy so the anonymous PinVerifier can read "verify_pw" later.
        final Intent intent2 = intent;
        this.passwordView = new PasswordView(this);
        // Request code 6 checks the input against the password passed in "verify_pw" instead of the stored one
        this.passwordView.setupWithCheckListener(this.requestCode == 6 ? 0 : 1, this.passwordType, 2, new PinVerifier() {
            @Override
            public void onVerifyResult(int result) {
                if (VerifyPasswordActivity.this.requestCode == 6) {
                    VerifyPasswordActivity.this.showResultDialog(VerifyPasswordActivity.this.passwordType, intent2.getStringExtra("verify_pw"));
                    VerifyPasswordActivity.this.trackPasswordKey(VerifyPasswordActivity.this.passwordType);
                    return;
                }
                VerifyPasswordActivity.this.navigateAfterVerify();
            }

            @Override
            public void onVerifyFailed(int errorCode) {
            }

            @Override
            public void onAttemptCount(int failCount) {
                // Each reported failure count opens the guard dialog; onSettingClick keeps it from
                // stacking.
                VerifyPasswordActivity.this.onSettingClick();
            }

            @Override
            public String getStoredPassword() {
                if (VerifyPasswordActivity.this.requestCode == 6) {
                    return intent2.getStringExtra("verify_pw");
                }
                return LockerConfig.getPassword();
            }

            @Override
            public void onInputChanged(String pwd) {
            }
        });
        ((ViewGroup) findViewById(R.id.set_pwd_check_layout_number)).addView(this.passwordView);
        // For request code 6 the input is sized to the given password, e.g. a 4-character
        // "verify_pw" gives setInputState(4). 8 is the value of View.GONE, which hides the
        // forget-password entry.
        if (intent.getIntExtra("request_code", -1) == 6) {
            this.passwordView.setInputState(intent.getStringExtra("verify_pw").length());
            this.passwordView.setPwdForgetVisible(8);
        }
    }

    /**
     * The dialog is built once and reused. It is not cancelable, so closing it through its own
     * controls runs the dismiss chain below, which ends with RESULT_OK (-1) and finish().
     */
    private void showResultDialog(int keyboard, String passWord) {
        if (this.resultDialog == null) {
            this.resultDialog = new SetPasswordSuccessDialog(this, passWord, keyboard);
            this.resultDialog.setCancelable(false);
            this.resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (LockerConfig.getMagicShortcutsStatus()) {
                        EventDispatcher.getInstance().dispatch(16);
                    }
                    VerifyPasswordActivity.this.onAppLockerDataReady();
                    VerifyPasswordActivity.this.onAppLockerDataEmpty();
                    LockerConfig.setInstallGuideReadyStatus();
                    VerifyPasswordActivity.this.onScreenCameraStatusClick();
                    VerifyPasswordActivity.this.setResult(-1);
                    VerifyPasswordActivity.this.finish();
                }
            });
        }
        // Skips a second show if the verifier reports success again while the dialog is up.
        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    /**
     * Picks the analytics category from the request code, with the keyboard type as label, e.g.
     * type 2 gives "K2". Codes without a branch, such as 1 and 3, are logged as "S_Modify_PW".
     */
    private void trackPasswordKey(int pwdType) {
        if (requestCode == 2) {
            Analytics.getInstance().logEvent("  S_SetPW_AL", "SetPin_2", "K" + pwdType);
        } else if (requestCode == 4) {
            Analytics.getInstance().logEvent("S_SetPW_CI", "SetPin_2", "K" + pwdType);
        } else if (requestCode == 5) {
            Analytics.getInstance().logEvent("S_SetPW_TestB", "SetPin_2", "K" + pwdType);
        } else if (requestCode == 6) {
            Analytics.getInstance().logEvent("S_SetPW_KP", "SetPin_2", "K" + pwdType);
        } else {
            Analytics.getInstance().logEvent("S_Modify_PW", "SetPin_2", "K" + pwdType);
        }
    }

    /**
     * Logs the confirm step using the same request-code-to-category mapping as trackPasswordKey.
     */
    private void onScreenCameraStatusClick() {
        if (requestCode == 2) {
            Analytics.getInstance().logEvent("  S_SetPW_AL", "Confirm", "X");
        } else if (requestCode == 4) {
            Analytics.getInstance().logEvent("S_SetPW_CI", "Confirm", "X");
        } else if (requestCode == 5) {
            Analytics.getInstance().logEvent("S_SetPW_TestB", "Confirm", "X");
        } else if (requestCode == 6) {
            Analytics.getInstance().logEvent("S_SetPW_KP", "Confirm", "X");
        } else {
            Analytics.getInstance().logEvent("S_Modify_PW", "Confirm", "X");
        }
    }

    private void onAppLockerDataReady() {
        sendBroadcast(new Intent("action_theme_change"));
    }

    private void onAppLockerDataEmpty() {
        EventDispatcher.getInstance().dispatch(0);
    }

    private void applyBackground() {
        WallpaperLoader.loadBlurWallpaper(this, this.bgImageView);
    }

    private void setDimBackground() {
        // Alpha 0x64 (100 of 255) black over the blurred wallpaper.
        setBlurColor(Color.parseColor("#64000000"));
    }

    private void setBlurColor(int color) {
        this.blurBgLayout.setBackgroundColor(color);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_pwd_check_tv_title:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the request code from the Intent with a default of -1, so a missing extra reaches
     * no branch. Request code 6 is handled earlier in onVerifyResult.
     */
    private void navigateAfterVerify() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("request_code")) {
            int requestCode = intent.getIntExtra("request_code", -1);
            switch (requestCode) {
                case 1:
                    // Code 1 turns the locker off, stops both services and returns 1 as the result
                    // code. Only then does it hand over to StartAppActivity.
                    LockerConfig.setLockOpen(false);
                    ScreenLockerService.stop(this);
                    WeatherService.stop(this);
                    setResult(requestCode);
                    finish();
                    StartAppActivity.start(this);
                    return;
                case 2:
                    SecurityQuestionActivity.start(this);
                    finish();
                    return;
                case 3:
                    // Without a target type, code 3 leaves the activity open.
                    if (intent.hasExtra("target_password_type")) {
                        int keyboard = intent.getIntExtra("target_password_type", -1);
                        // Target 0 switches to keyboard 0 in place. It notifies listeners, stops
                        // AppLockerService and saves the current type with an empty password. Any
                        // other target value opens SettingPasswordActivity to choose a new
                        // password.
                        if (keyboard == 0) {
                            LockerConfig.setPasswordKeyboard(0);
                            EventDispatcher.getInstance().dispatch(0);
                            sendBroadcast(new Intent("action_key_pad_change"));
                            AppLockerService.stop(this);
                            LockerConfig.savePwdAndType(this.passwordType, "");
                        } else {
                            SettingPasswordActivity.start(this, keyboard);
                        }
                        finish();
                        return;
                    }
                    return;
                case 4:
                    KeypadActivity.start(this);
                    finish();
                    return;
                case 5:
                    AppLockerActivity.start(this);
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.bgImageView.setBackgroundDrawable(null);
        // passwordView is only built in initWithContext, so it may still be null here.
        if (this.passwordView != null) {
            this.passwordView.release();
        }
    }

    public void onSettingClick() {
        if (this.exitDialog == null) {
            this.exitDialog = new GuardIssueDialog(this);
            this.exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The guard dialog closes the activity only when checkAnswer() accepts the
                    // answer. Otherwise the user stays on the verify screen.
                    if (VerifyPasswordActivity.this.exitDialog.checkAnswer()) {
                        VerifyPasswordActivity.this.finish();
                    }
                }
            });
        }
        // Avoids showing on a finishing activity, where the window may already be gone, and avoids
        // showing twice.
        if (!isFinishing() && !this.exitDialog.isShowing()) {
            this.exitDialog.showDialog();
        }
    }
}
