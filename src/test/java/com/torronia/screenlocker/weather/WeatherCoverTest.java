package com.torronia.screenlocker.weather;

import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.WeatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherCoverTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    /** The cover's weather page shows the chosen city's reading in the chosen unit. */
    @Test
    public void weatherPageShowsReadingInChosenUnit() throws Exception {
        WeatherLocBean london = new WeatherLocBean();
        london.setName("London");
        london.setCountry("GB");
        london.setLat("51.5074");
        london.setLon("-0.1278");
        LockerConfig.setWeatherLocBean(london);
        LockerConfig.setWeatherAutoStatus(false);
        // The settings screen: the locale (en-US) suggests °F, the user picks °C.
        WeatherActivity settings = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.weather_tv_f).isSelected());
        settings.findViewById(R.id.weather_tv_c).performClick();

        View cover = CoverOnScreen.show();
        TextView temp = cover.findViewById(R.id.cover_weather_tv_wd);
        WeatherTestSupport.idleUntil(() -> temp.getText().length() > 0);

        assertEquals("12°C", temp.getText().toString());
        assertEquals("London", ((TextView) cover.findViewById(R.id.cover_weather_tv_loc)).getText().toString());
        assertEquals("Light rain", ((TextView) cover.findViewById(R.id.cover_weather_tv_info)).getText().toString());
        assertEquals(View.GONE, cover.findViewById(R.id.cover_weather_tv_again).getVisibility());
    }
}
