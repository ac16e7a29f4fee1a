/*
 * Shown after a new password is chosen: it displays the password, asks for an email and, given a
 * valid address, commits the password and tells the rest of the app. The constructor keeps the
 * password, its type and the context, and initView fills the views and shows the email field with
 * focus and the soft keyboard. onClick checks the address, stores it as both mail and camera
 * email, saves the password, sends broadcasts, mails the password image, then dismisses.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.helper.IntruderMailer;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.AppLockerService;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordUtils;
import com.torronia.screenlocker.utils.UIUtils;
import com.torronia.screenlocker.utils.validator.PatternValidator;

/**
 *设置成功后弹框
 */
public class SuccessAndSendToDialog extends PinDialog implements View.OnClickListener{

    private EditText emailInput;

    private String password;
    private int pwdType;
    private Context context;

    public SuccessAndSendToDialog(Context context, String passwordInput, int pwdType) {
        super(context, R.style.DefaultDialog);
        this.context = context;
        password = passwordInput;
        this.pwdType = pwdType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_setpwd_success_and_sendto, null);
        setContentView(view);

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView passwordView = (TextView) view.findViewById(R.id.text_pwd);
        View passwordLayout = view.findViewById(R.id.lay_show_pwd);
        emailInput = (EditText) view.findViewById(R.id.dialog_et_input);
        View goView = view.findViewById(R.id.tv_go);

        goView.setOnClickListener(this);

        passwordView.setText("" + password);
        titleView.setText(R.string.setting_password_confirm_title);
        titleView.setVisibility(View.VISIBLE);

        // The block showing the password text is visible only when PasswordUtils.isMixedType
        // accepts pwdType.
        passwordLayout.setVisibility(PasswordUtils.isMixedType(pwdType) ? View.VISIBLE : View.GONE);

        // Prefills the stored mail value. The GONE set here is overridden right away by
        // setInputVisible, which makes the field visible and focused.
        emailInput.setText(LockerConfig.getMailPassword());
        emailInput.setVisibility(View.GONE);
        setInputVisible(emailInput, true);
    }

    private void setInputVisible(EditText editText, boolean visible) {
        editText.setVisibility(visible ? View.VISIBLE : View.GONE);
        InputMethodManager imm =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            editText.requestFocus();
            // toggleSoftInput flips the keyboard state, so it opens the keyboard only if the
            // keyboard is hidden at this point.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                PatternValidator emailValidator = new PatternValidator("", Patterns.EMAIL_ADDRESS);
                String mailAddress = emailInput.getText().toString().trim();
                // Empty and malformed input get different toasts; neither case dismisses, so the
                // user can retry.
                if (TextUtils.isEmpty(mailAddress)) {
                    UIUtils.showShortToastRes(R.string.email_wrong_msg);
                } else if (emailValidator.validate(mailAddress)) {
                    LockerConfig.setMailPassword(mailAddress);
                    LockerConfig.setCameraEmail(mailAddress);

                    // Read before savePwdAndType, so the checks below compare against the keyboard
                    // type stored before this save.
                    int kpadType = LockerConfig.getPasswordKeyboard();
                    LockerConfig.savePwdAndType(pwdType, password);

                    if (kpadType != pwdType) {
                        // Example: stored 0 and new 1 sets the screen-open flag, sends the change
                        // broadcast and starts AppLockerService if the app locker is on; stored 1
                        // and new 0 only sends the broadcast.
                        if (kpadType == 0 && pwdType != 0) {
                            LockerConfig.setAppLockerScreenOpenStatus(true);
                        }

                        context.sendBroadcast(new Intent("action_key_pad_change"));
                        if (LockerConfig.getAppLockerStatus()
                                && kpadType == 0) {
                            AppLockerService.start(context);
                        }
                    }

                    // The third argument is true for any pwdType other than 0 and 2; for example,
                    // 1 gives true and 2 gives false.
                    IntruderMailer.sendPasswordImage(mailAddress,
                            password,
                            pwdType != 2
                                    && pwdType != 0);

                    // Sent only after every value is saved and the mail is queued, just before the
                    // dialog closes.
                    Intent intent = new Intent("action_finish_security_activity");
                    context.sendBroadcast(intent);
                    dismiss();

                } else {
                    UIUtils.showShortToastRes(R.string.wrong_msg3);
                }
                break;
        }
    }
}
