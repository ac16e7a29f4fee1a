package com.torronia.screenlocker.weather;

import android.os.Looper;

import com.torronia.screenlocker.operator.weather.LocationController;
import com.torronia.screenlocker.operator.weather.WeatherController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the weather tests: fresh locator/weather singletons, and a bounded wait. */
final class WeatherTestSupport {

    private WeatherTestSupport() {
    }

    /** The singletons keep the previous test's application objects; each test starts clean. */
    static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{LocationController.class, WeatherController.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field cached = WeatherController.class.getDeclaredField("cachedWeather");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /** A fixed-offset zone in which the local time now is the given hour (any minute). */
    static TimeZone zoneWhereItIs(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = (hour * 60 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) + 2 * 24 * 60) % (24 * 60);
        int offset = minutes > 12 * 60 ? minutes - 24 * 60 : minutes;
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
    }

    /** Idles the main looper (where replies arrive) until the condition holds, for at most ~5 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
