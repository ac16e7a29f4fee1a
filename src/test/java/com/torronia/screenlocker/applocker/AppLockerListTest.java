package com.torronia.screenlocker.applocker;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.intruder.LockHost;
import com.torronia.screenlocker.service.AppLockerService;
import com.torronia.screenlocker.ui.activity.AppLockerActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the apps to lock, behind the password. */
@RunWith(RobolectricTestRunner.class)
public class AppLockerListTest {

    @Before
    public void setUp() throws Exception {
        LockHost.newProcess();
        AppsOnDevice.install(AppLockCoverTest.NOTES, "Notes");
        AppsOnDevice.install(AppLockCoverTest.MAPS, "Maps");
        LockerConfig.savePwdAndType(1, "1234");
    }

    /** The app list as the right PIN on the password screen (code 5) opens it, loaded. */
    static AppLockerActivity openList() throws Exception {
        Intent verify = new Intent(RuntimeEnvironment.getApplication(), VerifyPasswordActivity.class)
                .putExtra("cur_password_type", 1).putExtra("request_code", 5);
        VerifyPasswordActivity password = Robolectric.buildActivity(VerifyPasswordActivity.class, verify).setup().get();
        LockHost.typePin(password.getWindow().getDecorView(), "1234");
        assertTrue(password.isFinishing());
        Intent opened = LockHost.nextStarted(AppLockerActivity.class);
        assertNotNull(opened);
        AppLockerActivity list = Robolectric.buildActivity(AppLockerActivity.class, opened).setup().get();
        final RecyclerView apps = (RecyclerView) list.findViewById(R.id.applocker_rv_apps);
        // The header and the two apps (this app itself is not offered).
        assertTrue(LockHost.await(() -> apps.getAdapter().getItemCount() == 3));
        LockHost.layOut(apps);
        return list;
    }

    static View row(AppLockerActivity list, String name) {
        RecyclerView apps = (RecyclerView) list.findViewById(R.id.applocker_rv_apps);
        for (int i = 0; i < apps.getChildCount(); i++) {
            TextView title = (TextView) apps.getChildAt(i).findViewById(R.id.item_app_tv_title);
            if (title != null && name.contentEquals(title.getText())) {
                return apps.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tappingAnAppLocksItAndStartsTheLocker() throws Exception {
        AppLockerActivity list = openList();
        row(list, "Notes").performClick();

        List<AppLockerBean> locked = AppLockerDao.getInstance().getAllAppLockerBean();
        assertEquals(1, locked.size());
        assertEquals(AppLockCoverTest.NOTES, locked.get(0).getPgkName());
        LockHost.layOut(list.findViewById(R.id.applocker_rv_apps));
        assertTrue(row(list, "Notes").findViewById(R.id.iv_lock_status).isSelected());
        assertTrue(LockHost.await(() -> LockerConfig.getAppLockerStatus()));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppLockerService.class.getName(), started.getComponent().getClassName());

        // The A-Z side bar: the finger on "M" shows the letter.
        View sideBar = list.findViewById(R.id.sidrbar);
        sideBar.layout(0, 0, 40, 2800);
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 1350, 0));
        TextView letter = (TextView) list.findViewById(R.id.dialog);
        assertEquals("M", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
    }
}
