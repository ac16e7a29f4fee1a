package com.torronia.screenlocker.recovery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.password.Pads;
import com.torronia.screenlocker.ui.activity.SecurityQuestionActivity;
import com.torronia.screenlocker.ui.activity.SetPGPINActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password recovery in the app: the security question set in SecurityQuestionActivity is what
 * GuardIssueDialog asks when the password is forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private Application app;

    @Before
    public void setUp() {
        Pads.clearSettings();
        app = RuntimeEnvironment.getApplication();
    }

    /** SecurityQuestionActivity from the keypad choice (code 6): answer, save, then PIN setup. */
    @Test
    public void securityQuestionIsSavedThenPinSetupFollows() {
        SecurityQuestionActivity.startWithType(app, 1, 6);
        Activity screen = Robolectric.buildActivity(SecurityQuestionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String asked = ((TextView) screen.findViewById(R.id.security_question_tv_issue)).getText().toString();
        assertEquals(app.getString(R.string.pk_msg_ft), asked);

        ((EditText) screen.findViewById(R.id.security_question_et_answer)).setText("ab");
        screen.findViewById(R.id.base_iv_right).performClick();
        assertEquals(app.getString(R.string.passkey_wrong), Pads.latestToast());
        assertFalse("an answer under 3 characters is refused", LockerConfig.hasSecurity());

        ((EditText) screen.findViewById(R.id.security_question_et_answer)).setText(" Mrs Smith ");
        screen.findViewById(R.id.base_iv_right).performClick();
        assertEquals("Mrs Smith", LockerConfig.getPassKeyBean().getAnswer());
        assertEquals(asked, LockerConfig.getPassKeyBean().getAsk());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("password_type", -1));
    }

    /** In the app: VerifyPasswordActivity's "Forgot password?" opens GuardIssueDialog; a right answer resets. */
    @Test
    public void appAsksTheQuestionThenResetsTheMixedPin() {
        setQuestionInTheApp("Mrs Smith");
        LockerConfig.savePwdAndType(3, "2580");
        VerifyPasswordActivity.start(app, 4);
        Activity verify = Robolectric.buildActivity(VerifyPasswordActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        verify.findViewById(R.id.pin_iv_forget).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_answer)).setText("Mrs Jones");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_wrong_msg).getVisibility());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_answer)).setText("Mrs Smith");
        dialog.findViewById(R.id.tv_ok).performClick();
        Pads.idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(verify.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetPGPINActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("password_type", -1));
    }

    private void setQuestionInTheApp(String answer) {
        SecurityQuestionActivity.start(app);
        Activity screen = Robolectric.buildActivity(SecurityQuestionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.security_question_et_answer)).setText(answer);
        screen.findViewById(R.id.base_iv_right).performClick();
        assertTrue(LockerConfig.hasSecurity());
        assertNull("code 1 only closes the screen", shadowOf(app).getNextStartedActivity());
    }
}
