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
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordTypes;
import com.torronia.screenlocker.utils.ToastUtils;
import com.torronia.screenlocker.utils.matcher.PatternMatcher;

/**
 * Holds the password and allows someone to set his email.
 */

public class SetPasswordSuccessDialog extends BaseDialog implements View.OnClickListener {

    private String password;
    private Context context;
    private int passwordType;
    private EditText passwordInput;

    /**
     * The password is shown to the user and saved only when a valid email is confirmed; type
     * selects the keyboard kind.
     */
    public SetPasswordSuccessDialog(Context context, String password, int type) {
        super(context, R.style.DefaultDialog);
        this.context = context;
        this.password = password;
        this.passwordType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.dialog_setpwd_success_and_sendto, null);
        setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView text_pwd = (TextView) view.findViewById(R.id.text_pwd);
        View layPwd = view.findViewById(R.id.lay_show_pwd);
        passwordInput = (EditText) view.findViewById(R.id.dialog_et_input);
        view.findViewById(R.id.tv_go).setOnClickListener(this);

        // Concatenating with an empty string turns a null password into the text "null" instead of
        // throwing.
        text_pwd.setText(password + "");
        title.setText(R.string.setting_password_confirm_title);
        title.setVisibility(View.VISIBLE);
        // The password row is shown only for keyboard types accepted by
        // PasswordTypes.isPgKeyboardType.
        layPwd.setVisibility(PasswordTypes.isPgKeyboardType(passwordType) ? View.VISIBLE : View.GONE);
        passwordInput.setText(LockerConfig.getMailPassword());
        // Hidden here, but toggleKeyboard on the next line makes the field visible again and
        // requests the soft keyboard.
        passwordInput.setVisibility(View.GONE);
        toggleKeyboard(passwordInput, true);
    }

    private void toggleKeyboard(EditText editText, boolean show) {
        editText.setVisibility(show ? View.VISIBLE : View.GONE);
        InputMethodManager input = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            editText.requestFocus();
            // toggleSoftInput flips the current keyboard state, so a keyboard that is already open
            // would be closed.
            input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            input.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

    /**
     * On the go button, nothing is saved unless the trimmed input is a non-empty, valid email;
     * each failure shows its own toast and keeps the dialog open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                PatternMatcher emailMatcher = new PatternMatcher("", Patterns.EMAIL_ADDRESS);
                String emailAdd = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(emailAdd)) {
                    ToastUtils.showShortToastRes(R.string.email_wrong_msg);
                    break;
                } else if (!emailMatcher.matches2(emailAdd)) {
                    ToastUtils.showShortToastRes(R.string.wrong_msg3);
                    break;
                }
                LockerConfig.setMailPassword(emailAdd);
                LockerConfig.setCameraEmail(emailAdd);

                // The old type must be read before savePwdAndType overwrites it, because the
                // branches below compare old against new.
                int oldType = LockerConfig.getPasswordKeyboard();
                LockerConfig.savePwdAndType(passwordType, password);
                if (oldType != passwordType) {
                    // Type 0 is treated as no password; moving from 0 to any other type also turns
                    // on the app locker screen.
                    if (oldType == 0 && passwordType != 0) {
                        LockerConfig.setAppLockerScreenOpenStatus(true);
                    }
                    context.sendBroadcast(new Intent("action_key_pad_change"));
                    // The app locker service is started only when leaving type 0 and the app
                    // locker is already enabled.
                    if (LockerConfig.getAppLockerStatus() && oldType == 0) {
                        AppLockerService.start(context);
                    }
                }
                // The image is attached for every type except 0 and 2.
                boolean includeImage = (passwordType != 2 && passwordType != 0);
                IntruderMailer.sendPasswordImage(emailAdd, password, includeImage);
                context.sendBroadcast(new Intent("action_finish_security_activity"));
                dismiss();

                break;
            default:
                break;
        }
        
    }
}
