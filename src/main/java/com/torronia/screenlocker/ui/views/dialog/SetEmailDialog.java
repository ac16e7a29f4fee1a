/*
 * Centered dialog for entering an email address, prefilled on each show from stored config and
 * handed to a listener on confirm. initView wires the confirm and cancel buttons and a clear icon
 * whose visibility follows whether the field has text. show() refills the field after the dialog
 * is shown, so the text watcher updates the clear icon at that moment. Confirm accepts an empty
 * field or an address that passes TextHelper's check; any other entry shows a toast and keeps the
 * dialog open.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.TextHelper;
import com.torronia.screenlocker.utils.UIUtils;

public class SetEmailDialog extends PinDialog implements View.OnClickListener {

    private EditText emailInput;
    private ImageView clearButton;

    private ISetMailListener listener;

    public SetEmailDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View view = inflater.inflate(R.layout.dialog_set_email, null);
        setContentView(view);

        emailInput = (EditText) view.findViewById(R.id.dialog_et_input);
        clearButton = (ImageView) view.findViewById(R.id.dialog_iv_clear);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_tv_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The icon shows only while the field holds at least one character; tapping it
                // sets the text to empty, which fires this watcher and hides the icon again.
                if (emailInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Prefill runs after super.show(), so each reopen discards what was typed before and loads
        // the stored value again.
        emailInput.setText(getInitialEmail());
        // Puts the cursor after the last character of the prefilled text.
        emailInput.setSelection(emailInput.getText().length());
    }

    /**
     * 获取初始邮箱数值,优先级camera>pwd>null
     */
    private String getInitialEmail() {
        String cameraEmail = LockerConfig.getCameraEmail();
        if (!TextUtils.isEmpty(cameraEmail)) {
            return cameraEmail;
        }

        String pwdEmail = LockerConfig.getMailPassword();
        if (!TextUtils.isEmpty(pwdEmail)) {
            return pwdEmail;
        }

        // Reached when both values are empty; the stored mail value is returned as it is, which
        // may be empty or null.
        return pwdEmail;
    }

    public void setListener(ISetMailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        String email;
        switch (view.getId()) {
            case R.id.dialog_tv_confirm:
                email = emailInput.getText().toString().trim();
                // An empty entry is accepted and passed on, so the listener gets either an empty
                // string or a checked address; for example, input of two spaces trims to an empty
                // string and is accepted.
                if (TextUtils.isEmpty(email) || isValidEmail(email)) {
                    dismiss();
                    if (listener != null) {
                        listener.onEmailSet(email);
                    }
                } else {
                    UIUtils.showShortToastRes(R.string.input_email_error);
                }
                break;
            case R.id.dialog_iv_clear:
                emailInput.setText("");
                break;
            case R.id.dialog_tv_cancel:
                dismiss();
                break;
        }
    }

    private boolean isValidEmail(String email) {
        // Returns false for empty input without calling TextHelper.
        return !TextUtils.isEmpty(email) && TextHelper.isValidEmail(email);
    }

    public interface ISetMailListener {
        void onEmailSet(String email);
    }
}
