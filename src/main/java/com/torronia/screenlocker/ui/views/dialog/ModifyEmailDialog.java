/*
 * Asks the user to type an e-mail value for intruder alerts and hands the trimmed text to a
 * listener once it passes validation. The stored camera e-mail is shown in a separate label on
 * every show, and a clear icon appears while the field has text. The window is fixed at 80% of
 * screen width when it is created.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.TextHelper;
import com.torronia.screenlocker.utils.ToastUtils;

/**
 * Modify the dialog for intruder alert settings
 */
public class ModifyEmailDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView emailPrefixText;
    private EditText emailEdit;
    private ImageView clearIcon;
    private EmailInputListener listener;

    public ModifyEmailDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Built in onCreate, so the views exist only after the first show. setListener may be
        // called earlier because it only stores the reference.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_modify_email, null);
        setContentView(contentView);
        emailPrefixText = (TextView) contentView.findViewById(R.id.dialog_tv_email_pre);
        emailEdit = (EditText) contentView.findViewById(R.id.dialog_et_input);
        clearIcon = (ImageView) contentView.findViewById(R.id.dialog_iv_clear);
        TextView confirmButton = (TextView) contentView.findViewById(R.id.dialog_tv_confirm);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.dialog_tv_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear icon, including after the clear icon or a
                // successful confirm empties it.
                if (emailEdit.getText().length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
        Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        final float scale = context.getResources().getDisplayMetrics().widthPixels;
        wl.width = (int) ((double) scale * 0.8);// 0.8 is the width percentage of the pop
        window.setAttributes(wl);
    }

    @Override
    public void show() {
        // super.show comes first so onCreate has built the label before its text is set; the label
        // is refreshed on each show.
        super.show();
        emailPrefixText.setText(LockerConfig.getCameraEmail());
    }

    public void setListener(EmailInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv_confirm:
                // Spaces around the input are trimmed before checking, and the trimmed value is
                // what the listener receives.
                String emailSuffix = emailEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(emailSuffix) && isValidEmail(emailSuffix)) {
                    // On success the dialog closes and the field is emptied before the callback,
                    // so the next show starts blank. On failure a toast appears and the dialog
                    // stays open with the text intact.
                    dismiss();
                    emailEdit.setText("");
                    if (listener != null) {
                        listener.onEmailConfirmed(emailSuffix);
                    }
                } else {
                    ToastUtils.showShortToastRes(R.string.input_email_error);
                }
                break;
            case R.id.dialog_iv_clear:
                emailEdit.setText("");
                break;
            case R.id.dialog_tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The empty check repeats the caller's, so the method can be used on its own; the format rule
     * itself lives in TextHelper.
     */
    private boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && TextHelper.isValidEmail(email);
    }

    public interface EmailInputListener {
        void onEmailConfirmed(String email);
    }
}
