package com.torronia.screenlocker.weather;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.server.ReplacementServer;
import com.torronia.screenlocker.service.ScreenLockerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WeatherCardTest {

    private ReplacementServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("screenlocker.server", server.baseUrl());
        // The card is offered in the morning only: a zone in which it is 9 o'clock now.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(WeatherTestSupport.zoneWhereItIs(9));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        System.clearProperty("screenlocker.server");
        server.stop();
    }

    /** A morning showing of the cover puts a weather card with the day's advice in the message list. */
    @Test
    public void morningCoverListsWeatherCard() throws Exception {
        WeatherLocBean london = new WeatherLocBean();
        london.setName("London");
        london.setLat("51.5074");
        london.setLon("-0.1278");
        LockerConfig.setWeatherLocBean(london);
        LockerConfig.setWeatherAutoStatus(false);
        LockerConfig.setWeatherTypeStatus(true);
        LockerConfig.setWeatherType(0);

        View cover = CoverOnScreen.show();
        TextView temp = cover.findViewById(R.id.lock_tv_wd);
        WeatherTestSupport.idleUntil(() -> temp.getText().length() > 0);
        // The screen goes off and on again: the lock service shows the cover once more.
        Intent lock = new Intent(RuntimeEnvironment.getApplication(), ScreenLockerService.class).putExtra("locker_type", (byte) 0);
        Robolectric.buildService(ScreenLockerService.class, lock).create().startCommand(0, 1);
        RecyclerView list = cover.findViewById(R.id.lock_rv_msg);
        WeatherTestSupport.idleUntil(() -> list.getChildCount() > 0);

        View card = list.getChildAt(0);
        assertEquals("14°C / 9°C", ((TextView) card.findViewById(R.id.item_tv_msg_title)).getText().toString());
        assertEquals("Rain is coming. Take an umbrella.", ((TextView) card.findViewById(R.id.item_tv_msg_content)).getText().toString());
    }
}
