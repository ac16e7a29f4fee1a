package com.torronia.screenlocker.weather;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.ui.activity.WeatherActivity;
import com.torronia.screenlocker.ui.activity.WeatherLocSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {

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

    /** Choosing "custom location" opens the city search; the picked city becomes the weather's city. */
    @Test
    public void searchedCityBecomesWeatherCity() throws Exception {
        ActivityController<WeatherActivity> settings = Robolectric.buildActivity(WeatherActivity.class).setup();
        settings.get().findViewById(R.id.weather_tv_diy).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(WeatherLocSearchActivity.class.getName(), next.getComponent().getClassName());

        WeatherLocSearchActivity search = Robolectric.buildActivity(WeatherLocSearchActivity.class, next).setup().get();
        EditText input = search.findViewById(R.id.weather_search_et_input);
        input.setText("tokyo");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView list = search.findViewById(R.id.weather_search_rv_content);
        WeatherTestSupport.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("Tokyo, ", ((TextView) list.getChildAt(0).findViewById(R.id.item_weather_loc_tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());

        settings.pause().resume();
        WeatherLocBean chosen = LockerConfig.getWeatherLocBean();
        assertEquals("Tokyo", chosen.getName());
        assertEquals(35.6895, Double.parseDouble(chosen.getLat()), 1e-4);
        assertFalse(LockerConfig.getWeatherAutoStatus());
        assertEquals("Tokyo", ((TextView) settings.get().findViewById(R.id.weather_tv_diy)).getText().toString());
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.weather_iv_edit).getVisibility());
    }
}
