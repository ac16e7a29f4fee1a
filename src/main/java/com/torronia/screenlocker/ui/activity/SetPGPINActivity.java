/*
 * Lets the user enter a new 4- or 6-digit PIN and passes it on to a verification screen. The
 * password type and a request code come from the intent; the request code only chooses which
 * analytics event a Next click logs. The options dialog changes how many digits the input takes,
 * and the Next button is enabled only when that many digits are filled in. Any RESULT_OK coming
 * back from a started activity closes this screen.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.PasswordEditText;
import com.torronia.screenlocker.ui.views.dialog.PwdTypeDialog;

public class SetPGPINActivity extends BaseActivity implements PasswordEditText.TextIndexListener {

    private PasswordEditText            passwordInput;
    private PwdTypeDialog               optionsDialog;
    /**
     * Defaults to 1 when no request code is given; only trackNextClick reads it.
     */
    private int                         requestCode = 1;

    private int passwordType = 4;

    public static void start(Context context, int type, int requestCode) {
        Intent starter = new Intent(context, SetPGPINActivity.class);
        starter.putExtra("password_type", type);
        starter.putExtra("request_code", requestCode);
        CoverUtils.startActivitySafely(context, starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_pgpin;
    }

    @Override
    public void initWithContext(Context context) {
        // When no password_type extra is present, the type becomes 1 and the field's initial 4 is
        // replaced.
        passwordType = getIntent().getIntExtra("password_type", 1);
        if (getIntent().hasExtra("request_code")) {
            requestCode = getIntent().getIntExtra("request_code", 1);
        }
    }

    @Override
    protected void init() {
        setTitle(R.string.setting_password);
        setRightTextAction(R.string.pwd_options, new View.OnClickListener() {
            public void onClick(View v) {
                onSettingClick();
            }
        });
        passwordInput = (PasswordEditText) findViewById(R.id.etv_pw);
        passwordInput.setTextIndexChangeListener(this);
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first use of the mixed key goes through PgGuideActivity with request 1;
                // otherwise VerifyPasswordActivity is started with request 6. Both receive the
                // typed text.
                if (LockerConfig.getIsFirstUseMixedKey()) {
                    PgGuideActivity.startForPasswordVerify(SetPGPINActivity.this,
                            passwordType, passwordInput.getText().toString(), 1);
                } else {
                    VerifyPasswordActivity.startForResult(SetPGPINActivity.this, passwordType, 6, passwordInput.getText().toString());
                }
                trackNextClick(passwordType);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void onSettingClick() {
        // The dialog is built once and reused; the show call is skipped while the activity is
        // finishing or the dialog is already showing.
        if (optionsDialog == null) {
            optionsDialog = new PwdTypeDialog(this);
            optionsDialog.setCanceledOnTouchOutside(true);
            optionsDialog.setListener(new PwdTypeDialog.PwdTypeListener() {
                public void onSixDigit() {
                    passwordInput.setInputCount(6);
                }

                public void onFourDigit() {
                    passwordInput.setInputCount(4);
                }
            });
        }
        if (!isFinishing() && !optionsDialog.isShowing()) {
            optionsDialog.show();
        }
    }

    public void onTextIndexChanged(CharSequence text, int index) {
        // The index is compared with the current input count, so with a 4-digit input Next is
        // enabled at index 4 and disabled at any other index.
        if (index == passwordInput.getInputCount()) {
            findViewById(R.id.tv_next).setEnabled(true);
        } else {
            findViewById(R.id.tv_next).setEnabled(false);
        }
    }

    private void trackNextClick(int type){
        // Request codes 2, 4, 5 and 6 each log a separate event category, and any other code logs
        // to the modify-password category. For example, type 4 with code 5 logs "S_SetPW_TestB",
        // "SetPin_1", "K4".
        if(requestCode == 2){
            Analytics.getInstance().logEvent("  S_SetPW_AL", "SetPin_1", "K"+type);
        }else if(requestCode == 4){
            Analytics.getInstance().logEvent("S_SetPW_CI", "SetPin_1", "K"+type);
        }else if(requestCode == 5){
            Analytics.getInstance().logEvent("S_SetPW_TestB", "SetPin_1", "K"+type);
        }else if(requestCode == 6){
            Analytics.getInstance().logEvent("S_SetPW_KP", "SetPin_1", "K"+type);
        }else{
            Analytics.getInstance().logEvent("S_Modify_PW", "SetPin_1", "K"+type);
        }
    }
}
