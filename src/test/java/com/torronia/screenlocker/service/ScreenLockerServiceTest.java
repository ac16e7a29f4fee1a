package com.torronia.screenlocker.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.lockcontrol.LockScreenHost;
import com.torronia.screenlocker.receiver.LockerReceiver;
import com.torronia.screenlocker.receiver.PhoneReceiver;
import com.torronia.screenlocker.receiver.ScreenDataChangedReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock service: its receivers, the foreground, and the services it brings along. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockerServiceTest {
    private LockScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new LockScreenHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private List<BroadcastReceiver> receivers() {
        List<BroadcastReceiver> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(host.app).getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver());
        }
        return receivers;
    }

    private static List<Class<?>> types(List<BroadcastReceiver> receivers) {
        List<Class<?>> types = new ArrayList<>();
        for (BroadcastReceiver receiver : receivers) {
            types.add(receiver.getClass());
        }
        return types;
    }

    @Test
    public void startRegistersReceiversGoesForegroundAndStartsItsHelpers() throws Exception {
        LockerConfig.setAppLockerStatus(true);
        List<BroadcastReceiver> registered = receivers();
        host.startLockService();
        List<BroadcastReceiver> ownReceivers = receivers();
        ownReceivers.removeAll(registered);

        ScreenLockerService service = host.lockService.get();
        assertNotNull("not in the foreground", shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());
        assertTrue(host.otherServices.contains(WeatherService.class.getName()));
        assertTrue(host.otherServices.contains(AppLockerService.class.getName()));
        List<Class<?>> types = types(ownReceivers);
        assertTrue(types.contains(LockerReceiver.class));
        assertTrue(types.contains(ScreenDataChangedReceiver.class));
        assertTrue(types.contains(PhoneReceiver.class));
        // targetSdk 34: startForeground throws unless the manifest gives the services a type.
        PackageManager pm = host.app.getPackageManager();
        for (Class<?> type : new Class<?>[]{ScreenLockerService.class, PriorityService.class}) {
            ServiceInfo info = pm.getServiceInfo(new ComponentName(host.app, type), 0);
            assertEquals(type.getSimpleName(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, info.getForegroundServiceType());
        }

        ScreenLockerService.stop(host.app);
        Intent stopped;
        List<String> stoppedNames = new ArrayList<>();
        while ((stopped = shadowOf(host.app).getNextStoppedService()) != null) {
            stoppedNames.add(stopped.getComponent().getClassName());
        }
        assertTrue(stoppedNames.contains(ScreenLockerService.class.getName()));
        assertTrue(stoppedNames.contains(WeatherService.class.getName()));
        assertTrue(stoppedNames.contains(AppLockerService.class.getName()));
        host.lockService.destroy();
        host.lockService = null;
        List<BroadcastReceiver> left = receivers();
        for (BroadcastReceiver receiver : ownReceivers) {
            assertFalse(receiver.getClass().getSimpleName() + " left registered", left.contains(receiver));
        }
    }
}
