package com.torronia.screenlocker.password;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.bean.PassKeyBean;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.GuideMixedViewActivity;
import com.torronia.screenlocker.ui.activity.KeypadActivity;
import com.torronia.screenlocker.ui.activity.SecurityQuestionActivity;
import com.torronia.screenlocker.ui.activity.PgGuideActivity;
import com.torronia.screenlocker.ui.activity.SetPGPINActivity;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.cover.theme.view.password.LockPatternView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setting a password in the app: each keypad type through its own screen, ending in the dialog
 * that stores password and type once an e-mail is given.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        Pads.clearSettings();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    @Test
    public void numberPinIsEnteredTwiceThenStored() {
        Activity screen = Robolectric.buildActivity(SettingPasswordActivity.class, new Intent()
                .putExtra("password_type", 1).putExtra("request_code", 6)).setup().get();
        Pads.press(screen.getWindow().getDecorView(), R.id.num1, R.id.num2, R.id.num3, R.id.num4);
        Pads.press(screen.getWindow().getDecorView(), R.id.num1, R.id.num2, R.id.num3, R.id.num5);
        Pads.idle(600);
        assertFalse("a different second entry is refused", LockerConfig.hadPassword());
        Pads.press(screen.getWindow().getDecorView(), R.id.num1, R.id.num2, R.id.num3, R.id.num4);
        Pads.idle(600);
        confirmWithEmail("owner@example.com");
        assertEquals("1234", LockerConfig.getPassword());
        assertEquals(1, LockerConfig.getPasswordKeyboard());
    }

    /** A delete pressed while the confirmed PIN waits to be stored does not shorten it. */
    @Test
    public void deleteAfterTheConfirmationKeepsThePin() {
        Activity screen = Robolectric.buildActivity(SettingPasswordActivity.class, new Intent()
                .putExtra("password_type", 1).putExtra("request_code", 6)).setup().get();
        Pads.press(screen.getWindow().getDecorView(), R.id.num1, R.id.num2, R.id.num3, R.id.num4);
        Pads.press(screen.getWindow().getDecorView(), R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.img_delete);
        Pads.idle(600);
        confirmWithEmail("owner@example.com");
        assertEquals("1234", LockerConfig.getPassword());
    }

    @Test
    public void patternIsDrawnTwiceThenStored() {
        Activity screen = Robolectric.buildActivity(SettingPasswordActivity.class, new Intent()
                .putExtra("password_type", 2).putExtra("request_code", 6)).setup().get();
        LockPatternView pattern = screen.findViewById(R.id.keyboard_pattern);
        Pads.draw(pattern, 0, 1, 2, 5);
        Pads.draw(pattern, 0, 1, 2, 5);
        Pads.idle(0);
        confirmWithEmail("owner@example.com");
        assertEquals("1236", LockerConfig.getPassword());
        assertEquals(2, LockerConfig.getPasswordKeyboard());
    }

    /** SetPGPINActivity -> (first use) PgGuideActivity -> VerifyPasswordActivity(6) on the mixed pad. */
    @Test
    public void mixedPinIsTypedThenConfirmedOnTheMixedPad() {
        Activity setPin = Robolectric.buildActivity(SetPGPINActivity.class, new Intent()
                .putExtra("password_type", 3).putExtra("request_code", 6)).setup().get();
        ((EditText) setPin.findViewById(R.id.etv_pw)).setText("2580");
        assertTrue(setPin.findViewById(R.id.tv_next).isEnabled());
        setPin.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(setPin).getNextStartedActivityForResult().intent;
        assertEquals(PgGuideActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(PgGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.tv_start_setting).performClick();
        next = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(VerifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity confirm = Robolectric.buildActivity(VerifyPasswordActivity.class, next).setup().get();
        Pads.typeMixed(confirm.getWindow().getDecorView(), "2580", false);
        Pads.idle(600);
        confirmWithEmail("owner@example.com");
        assertEquals("2580", LockerConfig.getPassword());
        assertEquals(3, LockerConfig.getPasswordKeyboard());
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    /** KeypadActivity (diamond, square, number, pattern): a choice opens the setup for its type. */
    @Test
    public void keypadChoiceLeadsToTheSetupOfThatType() {
        Application app = RuntimeEnvironment.getApplication();
        // first password, no security question yet: the question comes first, then the setup
        KeypadActivity.start(app, 6);
        tapKeypad(app, 2);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("passwordtype", -1));
        assertEquals(6, next.getIntExtra("request_code", -1));

        // changing the password (VerifyPasswordActivity(4) opens this screen): straight to setup
        LockerConfig.savePwdAndType(1, "1234");
        setSecurityQuestion();
        KeypadActivity.start(app);
        tapKeypad(app, 0);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetPGPINActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("password_type", -1));
        KeypadActivity.start(app);
        tapKeypad(app, 3);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("password_type", -1));

        // the intruder-camera guide (4) with a password already set only turns the camera on
        KeypadActivity.start(app, 4);
        tapKeypad(app, 3);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** GuideMixedViewActivity: four taps on the key it points at, then the setup of that type. */
    @Test
    public void mixedKeyboardTutorialLeadsThroughFourKeys() {
        Application app = RuntimeEnvironment.getApplication();
        Activity guide = Robolectric.buildActivity(GuideMixedViewActivity.class, new Intent()
                .putExtra("password_type", 2)).setup().get();
        int[] order = {R.id.number1, R.id.number3, R.id.number2, R.id.number4};
        for (int i = 0; i < order.length; i++) {
            // only the key pointed at takes a tap
            assertFalse(guide.findViewById(order[(i + 1) % 4]).isClickable());
            assertFalse(guide.isFinishing());
            guide.findViewById(order[i]).performClick();
        }
        assertTrue(guide.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("password_type", -1));
    }

    private static void tapKeypad(Application app, int position) {
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(KeypadActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(R.id.include_rv_content);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void setSecurityQuestion() {
        PassKeyBean key = new PassKeyBean("5", "What was the name of your first pet?", 1);
        key.setAnswer("Rex");
        LockerConfig.setPassKey(key);
    }

    private static void confirmWithEmail(String email) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the success dialog shows", dialog);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_et_input)).setText(email);
        dialog.findViewById(R.id.tv_go).performClick();
        Pads.idle(0);
    }
}
