package com.torronia.screenlocker.weather;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.service.GuardianService;
import com.torronia.screenlocker.service.ScreenLockerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/** Shows the lock cover as a screen-off does (the lock service with cover type 0) and finds its window. */
public final class CoverOnScreen {

    private CoverOnScreen() {
    }

    public static View show() {
        Application app = RuntimeEnvironment.getApplication();
        // The system lets the lock service bind GuardianService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GuardianService.class),
                Robolectric.buildService(GuardianService.class).create().get().onBind(new Intent()));
        // The user let the app draw over other apps and switched the lock screen on.
        ShadowSettings.setCanDrawOverlays(true);
        LockerConfig.setLockOpen(true);
        Intent lock = new Intent(app, ScreenLockerService.class).putExtra("locker_type", (byte) 0);
        Robolectric.buildService(ScreenLockerService.class, lock).create().startCommand(0, 1);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (root.findViewById(R.id.lay_main_content) != null) {
                return root;
            }
        }
        throw new AssertionError("no cover window");
    }
}
