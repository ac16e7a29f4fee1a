/*
 * Feeds a strip of hourly weather cells, each showing the hour as HH:mm, the temperature text and
 * an icon. The icon is chosen from the weather id, the hour's time and the day's sunrise and
 * sunset. setWeather replaces the list and both sun times together and then redraws, so icons
 * always use the sun times passed with the same list.
 */
package com.torronia.screenlocker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.common.WeatherCommon;
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.ui.cover.util.GCommons;
import com.torronia.screenlocker.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CoverWeatherWdAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<WeatherInfo.HoursWeather> hours = new ArrayList<>();
    private long sunrise;
    private long sunset;
    /**
     * One shared formatter; SimpleDateFormat keeps internal state, and here it is used only from
     * formatTime during binding.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Read once when the adapter is created; later screen size changes are not picked up.
     */
    private int screenWidth = DeviceUtils.getScreenWidth(PGApp.getContext());

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is built by createHolder, so the cast matches.
        bindViewHolder((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setWeather(List<WeatherInfo.HoursWeather> hours, long sunrise, long sunset) {
        // The list is stored as passed. A null list is allowed and makes the strip show
        // placeholder cells.
        this.hours = hours;
        this.sunrise = sunrise;
        this.sunset = sunset;
        notifyDataSetChanged();
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_cover_weather_hour_wd, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // six hourly items fit across the screen
        lp.width = screenWidth / 6;
        return new MyViewHolder(view);
    }

    public void bindViewHolder(MyViewHolder holder, int position) {
        // A null hour (no list, or an index past the end) only gets the none icon; the time and
        // temperature text are left as they were.
        WeatherInfo.HoursWeather wea = getHour(position);
        if (wea != null) {
            holder.timeText.setText(formatTime(wea.getDt()));
            GCommons.setTextOfViews(WeatherCommon.getTemperatureText(wea.getTemp()), new TextView[]{holder.tempText});
            Glide.with(PGApp.getContext())
                    .load(WeatherCommon.getWeatherIconWithTime(wea.getId(), wea.getDt(), sunrise, sunset))
                    .into(holder.iconView);
        } else {
            Glide.with(PGApp.getContext())
                    .load(R.drawable.ic_weather_blue_none)
                    .into(holder.iconView);
        }
    }

    private String formatTime(long dt) {
        try {
            // DateFormat.format reads the long as milliseconds since the epoch; any failure yields
            // an empty string.
            return timeFormat.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private WeatherInfo.HoursWeather getHour(int position) {
        try {
            if (hours != null) {
                return hours.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // With no list, 16 placeholder cells are shown, each bound with the none icon.
        return hours == null ? 16 : hours.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView timeText;
        private TextView tempText;

        public MyViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.item_iv_pic);
            timeText = (TextView) view.findViewById(R.id.item_tv_title);
            tempText = (TextView) view.findViewById(R.id.item_tv_info);
        }
    }
}
