package com.torronia.screenlocker.recovery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.password.Pads;
import com.torronia.screenlocker.server.Received;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.*;

/**
 * The recovery e-mail: the dialog that ends password setup takes an e-mail address and sends
 * the password there as an image (IntruderMailer.sendPasswordImage to the mail endpoint).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the image is text drawn to a bitmap: real fonts and canvas
public class RecoveryMailTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        Pads.clearSettings();
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    @Test
    public void passwordImageReachesTheRecoveryAddress() throws Exception {
        Dialog dialog = setPin("1234");
        EditText email = dialog.findViewById(R.id.dialog_et_input);

        email.setText("owner.example.com");
        dialog.findViewById(R.id.tv_go).performClick();
        Pads.idle(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wrong_msg3), Pads.latestToast());
        assertTrue("an invalid address keeps the dialog open", dialog.isShowing());
        assertFalse(LockerConfig.hadPassword());

        email.setText("owner@example.com");
        dialog.findViewById(R.id.tv_go).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1234", LockerConfig.getPassword());
        assertEquals("owner@example.com", LockerConfig.getCameraEmail());

        List<Received> mails = server.mails();
        for (int i = 0; i < 150 && mails.isEmpty(); i++) {
            Thread.sleep(20);
            Pads.idle(0);
            mails = server.mails();
        }
        assertEquals(1, mails.size());
        Received mail = mails.get(0);
        assertEquals("owner@example.com", mail.param("to"));
        assertEquals("temppsnum", mail.param("template"));
        // a zip holding the password drawn as a PNG
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(mail.file("file").bytes()))) {
            assertEquals("noname.png", zip.getNextEntry().getName());
            Bitmap image = BitmapFactory.decodeStream(zip);
            assertNotNull(image);
            assertTrue(image.getWidth() > 0);
        }
    }

    /** Enters a new PIN twice in SettingPasswordActivity; returns the dialog that follows. */
    private static Dialog setPin(String pin) {
        Activity screen = Robolectric.buildActivity(SettingPasswordActivity.class, new Intent()
                .putExtra("password_type", 1)).setup().get();
        for (int round = 0; round < 2; round++) {
            for (char c : pin.toCharArray()) {
                Pads.press(screen.getWindow().getDecorView(), DIGITS[c - '0']);
            }
        }
        Pads.idle(600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static final int[] DIGITS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
}
