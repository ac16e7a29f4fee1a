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
 * Forgot password on the lock screen: the password page's "Forgot password?" shows the security
 * question (set in the app) in the cover's overlay (OverlayManager + SecurityQuestionPage).
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenForgotPasswordTest {

    private Application app;

    @Before
    public void setUp() {
        Pads.clearSettings();
        Pads.bindGuardian();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void screenOff() {
        UnlockManager.getInstance().onScreenOff((byte) 15);
        Pads.idle(0);
    }

    /** A wrong answer shows the error; the right one unlocks and opens the password setup. */
    @Test
    public void lockScreenAsksTheQuestionSetInTheApp() {
        setQuestionInTheApp("Mrs Smith");
        LockerConfig.savePwdAndType(1, "1234");
        PasswordView page = Pads.showCover().get(0);
        Pads.startedActivities();
        View forgot = page.findViewById(R.id.pin_iv_forget);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        View question = questionPage();
        assertEquals(LockerConfig.getPassKeyBean().getAsk(), ((TextView) question.findViewById(R.id.tv_issue)).getText().toString());

        ((EditText) question.findViewById(R.id.et_answer)).setText("Mrs Jones");
        question.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, question.findViewById(R.id.tv_wrong_msg).getVisibility());
        assertTrue(UnlockManager.getInstance().isCoverVisible());

        ((EditText) question.findViewById(R.id.et_answer)).setText("Mrs Smith");
        question.findViewById(R.id.tv_ok).performClick();
        Pads.idle(0);
        assertFalse(UnlockManager.getInstance().isCoverVisible());
        List<String> started = Pads.startedActivities();
        assertTrue(started.toString(), started.contains(SettingPasswordActivity.class.getName()));
    }

    private void setQuestionInTheApp(String answer) {
        SecurityQuestionActivity.start(app);
        Activity screen = Robolectric.buildActivity(SecurityQuestionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.security_question_et_answer)).setText(answer);
        screen.findViewById(R.id.base_iv_right).performClick();
        assertTrue(LockerConfig.hasSecurity());
        assertNull("code 1 only closes the screen", shadowOf(app).getNextStartedActivity());
    }

    /** The security question page shown in the cover's overlay container. */
    private static View questionPage() {
        List<EditText> answers = new ArrayList<>();
        for (View window : Pads.windows()) {
            Pads.collect(window, EditText.class, answers);
        }
        for (EditText answer : answers) {
            if (answer.getId() == R.id.et_answer && answer.isShown()) {
                return answer.getRootView().findViewById(R.id.ll_dialog_item);
            }
        }
        throw new AssertionError("no security question page on the cover");
    }
}
