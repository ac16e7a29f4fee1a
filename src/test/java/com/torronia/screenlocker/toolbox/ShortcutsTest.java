package com.torronia.screenlocker.toolbox;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ShortcutsDao;
import com.torronia.screenlocker.ui.cover.theme.view.password.PGPinView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;
import com.torronia.screenlocker.ui.cover.theme.view.password.PgPatternKeyboardView;
import com.torronia.screenlocker.ui.cover.toolbox.index.SideBar;
import com.torronia.screenlocker.weather.CoverOnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    /** Two apps go on the shortcuts pad's keys, a third is refused; a PIN drawn onto a shortcut key opens its app. */
    @Test
    public void twoShortcutsThenLaunchOneWithThePin() throws Exception {
        Apps.install("com.example.maps", "Maps");
        Apps.install("com.example.notes", "Notes");
        Apps.install("com.example.clock", "Clock");
        LockerConfig.savePwdAndType(3, "7410");
        LockerConfig.setMagicShortcutsStatus(true);
        View cover = CoverOnScreen.show();
        PasswordView pad = (PasswordView) Windows.first(PasswordView.class);

        pad.findViewById(R.id.view_num1).performClick();
        View picker = Windows.find(R.id.shortcuts_iv_back);
        Windows.idleUntil(() -> picker.findViewById(R.id.app_classify_pb).getVisibility() == View.GONE);
        Windows.withText(picker, "Maps").performClick();
        Finger.touchLetter((SideBar) picker.findViewById(R.id.sidrbar), "N");
        Windows.idleUntil(() -> Windows.shows("Notes"));
        Windows.withText(picker, "Notes").performClick();
        Finger.touchLetter((SideBar) picker.findViewById(R.id.sidrbar), "C");
        Windows.idleUntil(() -> Windows.shows("Clock"));
        Windows.withText(picker, "Clock").performClick();
        Windows.idleUntil(() -> Windows.shows("You can pick up to 2 shortcut apps"));
        assertTrue(Windows.shows("You can pick up to 2 shortcut apps"));
        assertEquals(2, ShortcutsDao.getIns().getAllSelectAppBeanCount());
        assertEquals("com.example.maps", ShortcutsDao.getIns().getApp(1).getPackageName());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.iv_right_status).getVisibility());
        picker.findViewById(R.id.shortcuts_iv_back).performClick();

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the cover started when it came up
        }
        drawPin(pad, "7410");
        Finger.frames(cover, 600);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.maps", opened.getComponent().getPackageName());
    }

    /** One finger stroke over the keys that hold the PIN's digits, ending on the first shortcut key. */
    private static void drawPin(PasswordView pad, String pin) {
        PgPatternKeyboardView board = pad.findViewById(R.id.pin_ppv_container);
        List<View> path = new ArrayList<>();
        for (char digit : pin.toCharArray()) {
            for (int id : new int[]{R.id.view_num3, R.id.view_num4, R.id.view_num5, R.id.view_num6}) {
                PGPinView key = pad.findViewById(id);
                if (key.getNumbers().indexOf(digit) >= 0) {
                    if (path.isEmpty() || path.get(path.size() - 1) != key) {
                        path.add(key);
                    }
                    break;
                }
            }
        }
        path.add(pad.findViewById(R.id.view_num1));
        int[] origin = new int[2];
        board.getLocationInWindow(origin);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.size(); i++) {
            int[] at = new int[2];
            path.get(i).getLocationInWindow(at);
            float x = at[0] - origin[0] + path.get(i).getWidth() / 2f;
            float y = at[1] - origin[1] + path.get(i).getHeight() / 2f;
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == path.size() - 1) {
                board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
