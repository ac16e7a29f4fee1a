package com.torronia.screenlocker.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.server.Received;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.FeedbackActivity;
import com.torronia.screenlocker.ui.views.PictureEditLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: text and a picture reach the server; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    @Test
    public void feedbackWithTextAndPictureReachesTheServer() throws Exception {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The user picks a picture: the add tile asks for one, the gallery answers with it.
        PictureEditLayout pictures = (PictureEditLayout) feedback.findViewById(R.id.feedback_pel_imgs);
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(feedback.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals("the picture joins the add tile", 2, pictures.getChildCount());

        feedback.findViewById(R.id.feedback_tv_bug).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_et_des)).setText("The clock is late");
        ((EditText) feedback.findViewById(R.id.feedback_et_user)).setText("ann@example.com");
        feedback.findViewById(R.id.feedback_tv_submit).performClick();
        assertTrue(feedback.isFinishing());

        List<Received> got = server.feedbacks();
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            got = server.feedbacks();
        }
        assertEquals(1, got.size());
        Received sent = got.get(0);
        assertTrue(sent.toString(), sent.param("info").startsWith("The clock is late"));
        assertEquals("bug", sent.param("infoType"));
        assertEquals("Email:ann@example.com", sent.param("contact"));
        List<String> zipped = sent.file("picture").zipEntries();
        assertTrue(zipped.toString(), zipped.stream().anyMatch(e -> e.matches(".*image/feedback_tmp_\\d+\\.jpg")));
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_et_des)).setText("   ");
        feedback.findViewById(R.id.feedback_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());
        android.widget.TextView toast = ShadowToast.getLatestToast().getView().findViewWithTag("TOASTTAG");
        assertEquals(feedback.getString(R.string.feedback_suggest_null), toast.getText().toString());
        Thread.sleep(200);
        assertTrue(server.feedbacks().isEmpty());
    }
}
