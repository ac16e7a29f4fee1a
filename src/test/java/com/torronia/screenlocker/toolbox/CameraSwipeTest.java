package com.torronia.screenlocker.toolbox;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.monitor2.CameraMonitor;
import com.torronia.screenlocker.weather.CoverOnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraSwipeTest {

    /** Swiping the camera icon up opens the camera app and lets it through the cover. */
    @Test
    public void swipeUpOpensCamera() {
        Apps.install("com.example.camera", "Camera");
        IntentFilter still = new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        still.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName("com.example.camera", "com.example.camera.Main"), still);
        View cover = CoverOnScreen.show();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the cover started when it came up
        }

        View camera = cover.findViewById(R.id.lock_iv_camera);
        float bottom = cover.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            camera.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, bottom - i * cover.getHeight() / 20f, 0));
        }
        camera.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 10, bottom - cover.getHeight() / 2f, 0));
        Finger.frames(cover, 1000);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, opened.getAction());
        assertEquals("com.example.camera", opened.getPackage());
        assertTrue(CameraMonitor.getInstance().matchesTarget(new ComponentName("com.example.camera", "com.example.camera.Main")));
    }
}
