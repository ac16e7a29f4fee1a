/*
 * Shows a horizontal strip of hourly weather in which each cell is a sixth of the screen width and
 * shows a time, a temperature and an icon. setHours swaps in the list together with a start and
 * end time that WeatherHelper uses to pick each icon. If setHours is given null, 16 placeholder
 * cells show the empty-weather icon instead.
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
import com.torronia.screenlocker.data.WeatherInfo;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.helper.WeatherHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeatherHourAdapter extends RecyclerView.Adapter {
    private List<WeatherInfo.HoursWeather> hours = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Twenty-four-hour hours and minutes in the device's default time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Read once when the adapter is created, so later changes in screen width are not picked up.
     */
    private int itemWidth = ScreenUtils.getScreenWidth(PGApp.getContext());
    private long startTime, endTime;

    @Override
    public int getItemCount() {
        // A null list gives 16 cells bound with no data; an empty list gives none.
        return hours == null ? 16 : hours.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHourHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHour((HourViewHolder) holder, position);
    }

    public void setHours(List<WeatherInfo.HoursWeather> hours, long startTime, long endTime) {
        this.hours = hours;
        this.startTime = startTime;
        this.endTime = endTime;
        notifyDataSetChanged();
    }

    public HourViewHolder createHourHolder(ViewGroup parent, int viewType) {
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_cover_weather_hour_wd, parent, false);
        // Six cells span the screen; integer division drops any remainder, so width 1080 gives
        // 180.
        view.getLayoutParams().width = itemWidth / 6;
        return new HourViewHolder(view);
    }

    public void bindHour(HourViewHolder hviewHolder, int position) {
        WeatherInfo.HoursWeather hour = getHour(position);
        if (hour != null) {
            hviewHolder.time.setText(formatTime(hour.getDt()));
            CoverUtils.setText(WeatherHelper.getTemperatureText(hour.getTemp()), new TextView[]{hviewHolder.temp});
            Glide.with(PGApp.getContext()).load(
                    WeatherHelper.getBlueWeatherIconAt(hour.getId(), hour.getDt(), startTime, endTime)
            ).into(hviewHolder.icon);
        } else {
            Glide.with(PGApp.getContext()).load(
                    R.drawable.ic_weather_blue_none
            ).into(hviewHolder.icon);
        }
    }

    private String formatTime(long dt) {
        String text = "";
        try {
            // The long is formatted as epoch milliseconds; any failure yields an empty string.
            text = timeFormat.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    private WeatherInfo.HoursWeather getHour(int position) {
        try {
            return hours != null ? hours.get(position) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    class HourViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView time, temp;

        public HourViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_iv_pic);
            time = (TextView) view.findViewById(R.id.item_tv_title);
            temp = (TextView) view.findViewById(R.id.item_tv_info);
        }
    }
}
