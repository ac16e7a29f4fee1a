/*
 * Lets the user pick a security question from a wheel of preset pass keys, type an answer (and,
 * for type 0, a custom question), and save it through LockerConfig. Setup runs init to bind views
 * and Enter-key handling, then initWithContext to load the list and preselect a bean. Each wheel
 * change, and the initial load, calls bindPassKey to refresh the form from selectedPassKey. Saving
 * can come from the toolbar's right icon or the Enter key on the answer field. It copies the
 * trimmed text into selectedPassKey, validates it and stores it, then either just closes or hands
 * off to a password setup screen, depending on the request code.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.data.bean.PassKeyBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.PassKeyConfig;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.PassKeyWheelView;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 问答密码的设置页
 */
public class SecurityQuestionActivity extends BaseSecurityActivity implements TextView.OnEditorActionListener {

    private View questionLayout;
    private EditText questionEdit, answerEdit;
    private TextView issueText;
    private PassKeyWheelView dateWheel;

    /**
     * Bean currently shown in the form. submitAnswer writes the typed question and answer into
     * this same object before validating, so rejected text stays on the bean.
     */
    private PassKeyBean selectedPassKey;

    /**
     * Read from the launch intent, 1 if absent. A value of 1 means the page just closes after
     * saving; any other value forwards to a password setup screen.
     */
    private int requestCode;

    /**
     * Launches with request code 1, so saving only closes the page, and passes the current
     * keyboard setting as the password type.
     */
    public static void start(Context context) {
        startWithType(context, LockerConfig.getPasswordKeyboard(), 1);
    }

    public static void startWithType(Context context, int pwdType, int requestCode) {
        Intent intent = new Intent(context, SecurityQuestionActivity.class);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("passwordtype", pwdType);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_security_question;
    }

    @Override
    protected void init() {
        questionLayout = findViewById(R.id.security_question_layout_question);
        issueText = (TextView) findViewById(R.id.security_question_tv_issue);
        questionEdit = (EditText) findViewById(R.id.security_question_et_question);
        answerEdit = (EditText) findViewById(R.id.security_question_et_answer);
        dateWheel = (PassKeyWheelView) findViewById(R.id.security_question_wv_date);
        questionEdit.setOnEditorActionListener(this);
        answerEdit.setOnEditorActionListener(this);
        // The impression event is logged only while no security answer has been stored yet.
        if (!LockerConfig.hasSecurity()) {
            Analytics.getInstance().logEvent("S_SQ", "Impression", "X");
        }
    }

    @Override
    public void initWithContext(Context mContext) {
        loadPassKeys();
    }

    private void loadPassKeys() {
        requestCode = getIntent().getIntExtra("request_code", 1);
        setTitle(R.string.pwd_setting_issue_title);
        setRightIconVisible(true);
        selectedPassKey = LockerConfig.getPassKeyBean();
        ArrayList<PassKeyBean> passKeyList = PassKeyConfig.getPassKeyList();
        if (passKeyList != null && passKeyList.size() != 0) {
            // Without a saved bean, or with one whose id is empty, a default near the middle of
            // the list is chosen: size / 2, minus one when that is above 1. For 6 items minIndex
            // is 3 and index 2 is chosen; for 3 items index 1; for 1 item index 0.
            if (selectedPassKey == null || TextUtils.isEmpty(selectedPassKey.getId())) {
                int minIndex = passKeyList.size() / 2;
                if (minIndex > 1) {
                    selectedPassKey = passKeyList.get(minIndex - 1);
                } else {
                    selectedPassKey = passKeyList.get(minIndex);
                }
            }
            dateWheel.setData(passKeyList);
            // indexOf uses PassKeyBean equality to find the selected bean among the list entries.
            dateWheel.setDefault(passKeyList.indexOf(selectedPassKey));
            dateWheel.setOnSelectListener(new PassKeyWheelView.OnSelectListener() {
                @Override
                public void onSelected(int position, PassKeyBean object) {
                    // This is a reference comparison. Rebinding happens only when the wheel
                    // reports a different object, so selecting the same entry again keeps the text
                    // being typed.
                    if (selectedPassKey != object) {
                        selectedPassKey = object;
                        bindPassKey();
                    }
                }

                @Override
                public void onHighlighted(int position, PassKeyBean object) {
                    // NOOP
                }
            });
            // Fills the form for the initial selection.
            bindPassKey();

        } else {
            // With no preset questions there is nothing to choose from, so the page closes.
            finish();
        }

    }

    private void bindPassKey() {
        if (selectedPassKey != null) {
            // The answer is set first because the type 0 branch reads its length to decide whether
            // to show the stored question.
            answerEdit.setText(selectedPassKey.getAnswer());
            switch (selectedPassKey.getType()) {
                // Type 0 means the user writes their own question, so the question field is shown
                // and the label becomes a generic answer caption. The stored question appears only
                // when an answer exists, so a bean with no answer starts with a blank question.
                case 0:
                    questionLayout.setVisibility(View.VISIBLE);
                    issueText.setText(R.string.security_answer);
                    answerEdit.setHint(R.string.hint_security_normal);
                    if (answerEdit.getText().length() > 0) {
                        questionEdit.setText(selectedPassKey.getAsk());
                    } else {
                        questionEdit.setText("");
                    }
                    questionEdit.requestFocus();
                    questionEdit.setSelection(questionEdit.getText().length());
                    break;
                // Type 2 shows the preset question as the label and focuses the answer; the answer
                // hint is left as it was.
                case 2:
                    questionLayout.setVisibility(View.GONE);
                    issueText.setText(selectedPassKey.getAsk());
                    answerEdit.requestFocus();
                    answerEdit.setSelection(answerEdit.getText().length());
                    break;

                // Other types show the preset question as the label with the normal hint. Focus
                // goes to the answer with the cursor at its end.
                default:
                    questionLayout.setVisibility(View.GONE);
                    issueText.setText(selectedPassKey.getAsk());
                    answerEdit.setHint(R.string.hint_security_normal);
                    answerEdit.requestFocus();
                    answerEdit.setSelection(answerEdit.getText().length());
                    break;
            }

            answerEdit.setText(selectedPassKey.getAnswer());
            switch (selectedPassKey.getType()) {
                case 0:
                    questionLayout.setVisibility(View.VISIBLE);
                    issueText.setText(R.string.security_answer);
                    answerEdit.setHint(R.string.hint_security_normal);
                    if (answerEdit.getText().length() > 0) {
                        questionEdit.setText(selectedPassKey.getAsk());
                    } else {
                        questionEdit.setText("");
                    }
                    questionEdit.requestFocus();
                    questionEdit.setSelection(questionEdit.getText().length());
                    break;
                case 2:
                    questionLayout.setVisibility(View.GONE);
                    issueText.setText(selectedPassKey.getAsk());
                    answerEdit.requestFocus();
                    answerEdit.setSelection(answerEdit.getText().length());
                    break;

                default:
                    questionLayout.setVisibility(View.GONE);
                    issueText.setText(selectedPassKey.getAsk());
                    answerEdit.setHint(R.string.hint_security_normal);
                    answerEdit.requestFocus();
                    answerEdit.setSelection(answerEdit.getText().length());
                    break;
            }


        }
    }

    @Override
    public void onRightIconClick() {
        // The right toolbar icon acts as the save button.
        super.onRightIconClick();
        submitAnswer();
    }

    private void submitAnswer() {
        if (selectedPassKey != null) {
            // Only type 0 takes the question from the edit field; other types keep their preset
            // question text.
            String question = selectedPassKey.getType() == 0 ?
                    questionEdit.getText().toString().trim() :
                    selectedPassKey.getAsk();
            String answer = answerEdit.getText().toString().trim();
            selectedPassKey.setAsk(question);
            selectedPassKey.setAnswer(answer);
            if (validateAnswer(selectedPassKey)) {
                // The Finish event is logged only for a first-time setup, checked before
                // setPassKey stores the bean.
                if (!LockerConfig.hasSecurity()) {
                    Analytics.getInstance().logEvent("S_SQ", "Finish", "X");
                }
                LockerConfig.setPassKey(selectedPassKey);
                ToastUtils.showShortToastRes(R.string.set_success);
                finishWithResult();
            }
        }
    }

    /**
     * Needs at least 3 characters after trimming: only the answer for types 1 and 2, both question
     * and answer for type 0. For example, "ab" fails with a toast and "abc" passes. A null bean or
     * an unknown type is rejected without a toast.
     */
    private boolean validateAnswer(PassKeyBean passKey) {
        if (passKey != null) {
            switch (passKey.getType()) {
                case 1:
                case 2:
                    if (TextUtils.isEmpty(passKey.getAnswer()) ||
                            passKey.getAnswer().trim().length() < 3) {
                        ToastUtils.showShortToastRes(R.string.passkey_wrong);
                        return false;
                    } else {
                        return true;
                    }
                case 0:
                    if (TextUtils.isEmpty(passKey.getAsk()) ||
                            TextUtils.isEmpty(passKey.getAnswer()) ||
                            passKey.getAsk().trim().length() < 3 ||
                            passKey.getAnswer().trim().length() < 3) {
                        ToastUtils.showShortToastRes(R.string.passkey_wrong);
                        return false;
                    } else {
                        return true;
                    }
                default:
                    return false;
            }
        }
        return false;
    }

    private void finishWithResult() {
        Intent intent = getIntent();
        if (intent != null) {
            // Password type from the launch intent, 0 if absent.
            int pwdType = intent.getIntExtra("passwordtype", 0);
            switch (requestCode) {
                case 1:
                    break;

                default:
                    // Types 3 and 4 continue to the PIN setup screen and all others to the
                    // password setup screen; both receive the same type and request code.
                    if (pwdType == 4 || pwdType == 3) {
                        SetPGPINActivity.start(this, pwdType, requestCode);
                    } else {
                        SettingPasswordActivity.start(this, pwdType, requestCode);
                    }
                    break;
            }

        }
        // The page closes in every case, after any follow-up screen has been started.
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // Only events carrying an Enter KeyEvent are handled. IME actions that arrive without
            // a KeyEvent return false and fall through to default handling.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                switch (v.getId()) {
                    case R.id.security_question_et_question:
                        // Enter on the question field moves focus to the answer field.
                        answerEdit.requestFocus();
                        answerEdit.setSelection(answerEdit.getText().length());
                        break;
                    default:
                        // Submitting only on ACTION_DOWN keeps the matching ACTION_UP from saving
                        // a second time; both events are still consumed.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            submitAnswer();
                        }
                        break;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
