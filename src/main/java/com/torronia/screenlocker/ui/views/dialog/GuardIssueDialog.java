/*
 * Checks the user's answer to the stored security question before letting them reset their
 * password. Views are wired in findViews, the question is loaded from the stored pass key in
 * initData, and showDialog shows the dialog, keeps the keyboard visible and sets the width. A
 * correct answer, given by the OK button or the Enter key, opens the matching password page and
 * closes the dialog. A wrong one shows an error line and keeps the dialog open.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.PassKeyBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.SetPGPINActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.utils.TextHelper;

/**
 * The dialog asks the user to answer the security question before resetting the password
 */

public class GuardIssueDialog extends AlertBaseDialog implements View.OnClickListener {

    private TextView issueText;
    private EditText answerEdit;
    private TextView wrongMsgText;
    private LinearLayout itemLayout;
    private PassKeyBean passKey;
    private final float dialogScale = 0.9f;

    public GuardIssueDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guard_issue;
    }

    @Override
    protected void findViews() {
        issueText = (TextView) findViewById(R.id.tv_issue);
        answerEdit = (EditText) findViewById(R.id.et_answer);
        wrongMsgText = (TextView) findViewById(R.id.tv_wrong_msg);
        itemLayout = (LinearLayout) findViewById(R.id.ll_dialog_item);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        // Clearing FLAG_ALT_FOCUSABLE_IM when the answer field gains focus lets the input method
        // attach to this window so the keyboard can appear.
        answerEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        adjustLayout();
    }

    /**
     * Call this rather than show alone: it also keeps the soft keyboard visible and sets the width
     * to 90% of the screen.
     */
    public void showDialog() {
        show();
        setSoftInput();
        applyWidth();
    }

    /**
     * Makes the item layout fill the parent's width with no margins and centers it, replacing the
     * layout file's settings. These params need a RelativeLayout parent.
     */
    private void adjustLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData(Context context) {
        passKey = LockerConfig.getPassKeyBean();
        issueText.setText(passKey.getAsk());
        answerEdit.requestFocus();
        answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only a real Enter key event submits. IME action buttons that deliver a null
                    // event fall through and return false, leaving default handling.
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
            default:
                break;
        }
    }

    private void submitAnswer() {
        if (checkAnswer()) {
            openNextPage();
            dismiss();
        } else {
            wrongMsgText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both sides are trimmed and compared exactly, so case matters: a stored answer of ' Blue '
     * accepts 'Blue' but not 'blue'. An empty entry always fails.
     */
    public boolean checkAnswer() {
        String answer = TextHelper.getTrimmedText(answerEdit);
        if (!TextUtils.isEmpty(answer)) {
            String originAnswer = passKey.getAnswer();
            if (originAnswer.trim().equals(answer.trim())) {
                return true;
            }
        }
        return false;
    }

    private void openNextPage() {
        int keyboardType = LockerConfig.getPasswordKeyboard();
        // keyboard types 3, 4 and 7 are set on the PIN page
        if (keyboardType == 3
                || keyboardType == 4
                || keyboardType == 7) {
            SetPGPINActivity.start(getContext(), keyboardType, 1);
        } else {
            SettingPasswordActivity.start(getContext());
        }
    }

    /**
     * ALWAYS_VISIBLE asks the system to show the keyboard whenever this window gets focus, so the
     * user can type the answer straight away.
     */
    private void setSoftInput() {
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Repeats the 90% width here; on a 1080-pixel screen the dialog becomes 972 pixels wide.
     */
    private void applyWidth() {
        Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        if (wl != null) {
            final float scale = window.getContext().getResources().getDisplayMetrics().widthPixels;
            wl.width = (int) (scale * 0.9f);
            window.setAttributes(wl);
        }
    }

}
