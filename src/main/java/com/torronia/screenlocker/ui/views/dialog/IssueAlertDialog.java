/*
 * Shows the stored security question and checks the typed answer against the stored answer from
 * LockerConfig. The OK button and a hardware Enter key both go through submitAnswer. On a match,
 * it opens a password-setting screen chosen by the configured keyboard type and dismisses.
 * Otherwise it reveals the wrong-answer message. initViews and isAnswerCorrect rely on the view
 * fields that initData looks up, so those lookups must have run first.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.PassKeyBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.SetPGPINActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.utils.TextHelper;

public class IssueAlertDialog extends BaseAlertDialog implements View.OnClickListener  {

    private TextView issueView;
    private EditText answerEdit;
    private TextView wrongMsgView;

    private PassKeyBean passKeyBean;

    protected IssueAlertDialog() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_issue;
    }

    @Override
    protected void initData() {
        issueView = (TextView) findViewById(R.id.tv_issue);
        answerEdit = (EditText) findViewById(R.id.et_answer);
        wrongMsgView = (TextView) findViewById(R.id.tv_wrong_msg);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        answerEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Clearing FLAG_ALT_FOCUSABLE_IM once the answer field has focus lets the
                    // dialog window work with the input method, so the soft keyboard can appear
                    // for typing.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
    }

    @Override
    protected void initViews(Context context) {
        // passKeyBean is read here and used again by isAnswerCorrect, so the question shown and
        // the answer checked come from the same bean.
        passKeyBean = LockerConfig.getPassKeyBean();
        issueView.setText(passKeyBean.getAsk());

        answerEdit.requestFocus();
        answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only a real Enter key event submits; IME action callbacks that arrive with a
                    // null event fall through and return false, leaving the editor's default
                    // handling.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        submitAnswer();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                submitAnswer();
                break;
        }
    }

    private void submitAnswer() {
        if (isAnswerCorrect()){
            openPasswordSetting();
            dismiss();
        }else {
            // A wrong answer keeps the dialog open and only shows the message; nothing here hides
            // the message again.
            wrongMsgView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isAnswerCorrect(){
        String text = TextHelper.getTrimmedText(answerEdit);
        // The typed text is trimmed and empty input fails without reading the bean. Both sides are
        // trimmed, so a typed " blue " matches a stored "blue", but the comparison stays
        // case-sensitive.
        if (TextUtils.isEmpty(text)) return false;
        return passKeyBean.getAnswer().trim().equals(text.trim());
    }

    private void openPasswordSetting(){
        int keyboard = LockerConfig.getPasswordKeyboard();
        // Keyboard types 3, 4 and 7 go to SetPGPINActivity with the type passed through; any other
        // value opens SettingPasswordActivity.
        if (keyboard == 3 || keyboard == 4
                ||keyboard == 7){
            SetPGPINActivity.start(getContext(), keyboard, 1);
        }else {
            SettingPasswordActivity.start(getContext());
        }
    }
}
