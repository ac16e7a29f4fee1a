package com.torronia.screenlocker.weather;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.service.ScreenLockerService;
import com.torronia.screenlocker.service.WeatherService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        WeatherTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    /** Started with the lock service, the two-hour alarm locates the device (Baidu gives nothing, so the platform fix is used)
     *  and stores the server's reading for that city, then tells the lock screen. */
    @Test
    public void alarmPullStoresReadingForLocatedCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenLockerService.start(app);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(WeatherService.class.getName()));
        Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm pull = alarms.peekNextScheduledAlarm();
        assertEquals(7200000L, pull.getIntervalMs());
        alarms.fireAlarm(pull);

        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.50);
        fix.setLongitude(-0.12);
        for (int i = 0; i < 100 && location.getLocationUpdateListeners().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        location.simulateLocation(fix);
        WeatherTestSupport.idleUntil(() -> LockerConfig.getWeather() != null);

        WeatherInfo stored = LockerConfig.getWeather();
        assertNotNull(stored);
        assertEquals("London", stored.getCity().getName());
        assertEquals(285.15f, stored.getMain().getTemp(), 0.01f);
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "weather_update".equals(sent.getAction());
        }
        assertTrue(told);
    }
}
