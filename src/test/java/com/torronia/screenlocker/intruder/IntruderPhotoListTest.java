package com.torronia.screenlocker.intruder;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.camera.CameraManager;
import com.torronia.screenlocker.ui.activity.IntruderPicPreviewActivity;
import com.torronia.screenlocker.ui.activity.IntrudersPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The captured photos: the list, one photo large, sharing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class IntruderPhotoListTest {

    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        LockHost.newProcess();
        // As the camera names them: the time, and "#package#" for a photo taken over a locked app.
        older = new File(CameraManager.getFilePath(), "20240102153000.jpg");
        newer = new File(CameraManager.getFilePath(), "20240103081500#com.torronia.screenlocker#.jpg");
        assertTrue(older.createNewFile() && newer.createNewFile());
    }

    private static RecyclerView showList(IntrudersPhotoActivity photos, int count) throws Exception {
        final RecyclerView list = (RecyclerView) photos.findViewById(R.id.intruder_photo_rv_content);
        assertTrue(LockHost.await(() -> list.getAdapter().getItemCount() == count));
        LockHost.layOut(list);
        return list;
    }

    @Test
    public void aPhotoOpensLargeAndIsDeletedFromThere() throws Exception {
        IntrudersPhotoActivity photos = Robolectric.buildActivity(IntrudersPhotoActivity.class).setup().get();
        RecyclerView list = showList(photos, 2);
        View first = list.getChildAt(0);
        assertEquals("2024.01.03\n08:15", ((TextView) first.findViewById(R.id.item_tv_title)).getText().toString());

        first.performClick();
        Intent open = shadowOf(photos).getNextStartedActivity();
        assertEquals(newer.getAbsolutePath(), open.getStringExtra("file_path"));
        IntruderPicPreviewActivity preview = Robolectric.buildActivity(IntruderPicPreviewActivity.class, open).setup().get();
        preview.findViewById(R.id.pic_preview_iv_delete).performClick();
        assertFalse(newer.exists());
        assertTrue(preview.isFinishing());

        showList(Robolectric.buildActivity(IntrudersPhotoActivity.class).setup().get(), 1);
    }

    @Test
    public void shareSendsTextAndALongPressDeletesFromTheList() throws Exception {
        IntrudersPhotoActivity photos = Robolectric.buildActivity(IntrudersPhotoActivity.class).setup().get();
        RecyclerView list = showList(photos, 2);
        list.getChildAt(1).performClick();
        IntruderPicPreviewActivity preview = Robolectric.buildActivity(IntruderPicPreviewActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.pic_preview_iv_share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(older.exists());

        list.getChildAt(1).performLongClick();
        LockHost.layOut(list);
        View delete = list.getChildAt(1).findViewById(R.id.item_iv_del);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(LockHost.await(() -> !older.exists()));
    }

    @Test
    public void holdingAPhotoAndLettingGoKeepsTheDeleteButtons() throws Exception {
        RecyclerView list = showList(Robolectric.buildActivity(IntrudersPhotoActivity.class).setup().get(), 2);
        View photo = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        LockHost.idleFor(1000);
        photo.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        LockHost.idleFor(100);
        LockHost.layOut(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_iv_del).getVisibility());
    }
}
