/*
 * Dialog for entering an email address, prefilled on each show from saved configuration. A text
 * watcher shows the clear icon only while the field has text. Confirm accepts an empty entry or
 * one that passes TextHelper.isValidEmail, then dismisses and passes the trimmed text to the
 * listener. An invalid entry shows an error toast and leaves the dialog open. Cancel only
 * dismisses.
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
import com.torronia.screenlocker.utils.ToastUtils;

public class EmailDialog extends BaseDialog implements View.OnClickListener {
    private EditText emailInput;
    private ImageView clearButton;
    private EmailListener listener;

    public EmailDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View cView = inflater.inflate(R.layout.dialog_set_email, null);
        setContentView(cView);
        emailInput = (EditText) cView.findViewById(R.id.dialog_et_input);
        clearButton = (ImageView) cView.findViewById(R.id.dialog_iv_clear);
        TextView confirm = (TextView) cView.findViewById(R.id.dialog_tv_confirm);
        TextView cancel = (TextView) cView.findViewById(R.id.dialog_tv_cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows whether the field is empty. This includes changes made by
                // show's prefill and by the clear button.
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
        // Each show replaces any typed text with the saved value and puts the cursor at its end.
        emailInput.setText(getSavedEmail());
        emailInput.setSelection(emailInput.getText().length());
    }

    private String getSavedEmail() {
        // Falls back to LockerConfig.getMailPassword when no camera email is saved. The returned
        // value can still be empty.
        String email = LockerConfig.getCameraEmail();
        if (TextUtils.isEmpty(email)) {
            email = LockerConfig.getMailPassword();
            if (TextUtils.isEmpty(email)) {
            }
        }
        return email;
    }

    public void setListener(EmailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_iv_clear:
                // Emptying the field also hides the clear icon through the watcher.
                emailInput.setText("");
                break;
            case R.id.dialog_tv_confirm:
                String input = emailInput.getText().toString().trim();
                // Empty input is accepted. For example, "  " trims to "", skips validation and is
                // reported to the listener as an empty string.
                if (!TextUtils.isEmpty(input) && !isValidEmail(input)) {
                    ToastUtils.showShortToastRes(R.string.input_email_error);
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onEmailConfirmed(input);
                }
                break;
            case R.id.dialog_tv_cancel:
                dismiss();
                break;
        }
    }

    private boolean isValidEmail(String email) {
        // The empty check returns false for empty text, but onClick only calls this method with
        // non-empty input.
        return !TextUtils.isEmpty(email) && TextHelper.isValidEmail(email);
    }

    /**
     * Receives the trimmed entry, which may be empty.
     */
    public interface EmailListener {
        void onEmailConfirmed(String email);
    }
}
