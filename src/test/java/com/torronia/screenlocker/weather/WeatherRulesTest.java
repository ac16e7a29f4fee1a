package com.torronia.screenlocker.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.helper.WeatherHelper;
import com.torronia.screenlocker.operator.weather.WeatherController;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.WeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    private static final long HOUR = 3600_000L;

    private ReplacementServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        WeatherTestSupport.resetSingletons();
        zone = TimeZone.getDefault();
        TimeZone.setDefault(WeatherTestSupport.zoneWhereItIs(12));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    /** A reading is reused for the same city for three hours; otherwise the server is asked; offline pulls keep it. */
    @Test
    public void cachedReadingRules() throws Exception {
        City london = city("London", 51.5074, -0.1278);
        store("London", System.currentTimeMillis() - HOUR);
        assertEquals(290.15f, fetch(true, london).getMain().getTemp(), 0.01f);
        assertTrue(server.requests().isEmpty());

        WeatherTestSupport.resetSingletons();
        store("London", System.currentTimeMillis() - 4 * HOUR);
        assertEquals(285.15f, fetch(true, london).getMain().getTemp(), 0.01f);
        assertEquals(292.15f, fetch(true, city("Tokyo", 35.6895, 139.6917)).getMain().getTemp(), 0.01f);

        store("London", System.currentTimeMillis() - HOUR);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder offline = new Recorder();
        WeatherController.getInstance().fetchWeather(false, london, offline);
        assertEquals(0, (int) offline.errors.get(0));
        assertEquals(290.15f, LockerConfig.getWeather().getMain().getTemp(), 0.01f);
    }

    /** Kelvin becomes whole °C or °F by the chosen or the locale's unit; codes and daylight pick texts and pictures. */
    @Test
    @Config(qualifiers = "en-rGB")
    public void temperatureAndPictureRules() {
        LockerConfig.setWeatherTypeStatus(false);
        assertEquals("--°C", WeatherHelper.getTemperatureText(0f));
        assertEquals(0, LockerConfig.getWeatherType());
        assertEquals("-1°C", WeatherHelper.getTemperatureText(272.0f));
        assertEquals("21°C", WeatherHelper.getTemperatureText(294.9f));
        LockerConfig.setWeatherType(1);
        assertEquals("80°F", WeatherHelper.getTemperatureText(300f));

        assertEquals("Clear", WeatherHelper.getWeatherDescription(800));
        assertEquals("Heavy snow", WeatherHelper.getWeatherDescription(602));
        assertEquals("Unknown", WeatherHelper.getWeatherDescription(123));

        long now = System.currentTimeMillis();
        assertEquals(R.drawable.bg_weather_top_q_r, WeatherHelper.getWeatherBackground(800, now - 3 * HOUR, now + 3 * HOUR));
        assertEquals(R.drawable.bg_weather_top_q_y, WeatherHelper.getWeatherBackground(800, now + 3 * HOUR, now + 6 * HOUR));
        assertEquals(R.drawable.bg_weather_top_y_r, WeatherHelper.getWeatherBackground(501, now - 3 * HOUR, now + 3 * HOUR));
        assertEquals(R.drawable.bg_weather_top_default, WeatherHelper.getWeatherBackground(123, now, now));
        assertEquals(R.drawable.ic_weather_qt_y, WeatherHelper.getWeatherIcon(800, now + 3 * HOUR, now + 6 * HOUR));
        assertEquals(R.drawable.ic_weather_error, WeatherHelper.getWeatherIcon(123, now, now));
    }

    /** With no fix from Baidu or from the platform, the settings screen gives up after both timeouts and says so. */
    @Test
    public void locatingWithoutAnyFixFails() throws Exception {
        WeatherActivity settings = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        WeatherTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewWithTag("TOASTTAG");
        assertEquals("Could not find your location.", toast.getText().toString());
        assertEquals("Automatic location", ((TextView) settings.findViewById(R.id.weather_tv_auto)).getText().toString());
    }

    private static City city(String name, double lat, double lon) {
        City c = new City();
        c.setName(name);
        c.setLatitude(lat);
        c.setLongitude(lon);
        return c;
    }

    private static void store(String name, long dt) {
        LockerConfig.setWeather("{\"cod\":200,\"main\":{\"id\":800,\"temp\":290.15,\"dt\":" + dt
                + "},\"city\":{\"name\":\"" + name + "\"}}");
    }

    private static WeatherInfo fetch(boolean useCache, City city) throws InterruptedException {
        Recorder r = new Recorder();
        WeatherController.getInstance().fetchWeather(useCache, city, r);
        WeatherTestSupport.idleUntil(() -> !r.readings.isEmpty() || !r.errors.isEmpty());
        return r.readings.get(0);
    }

    private static class Recorder implements WeatherController.WeatherAction {
        final List<WeatherInfo> readings = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        @Override
        public void onSuccess(WeatherInfo weather) {
            readings.add(weather);
        }

        @Override
        public void onError3(int result) {
            errors.add(result);
        }
    }
}
