/*
 * Holds one weather response: a code, the current conditions, lists of hourly and daily entries,
 * and the City they belong to. The response parts have getters only, so nothing in this class
 * changes them after they are filled. city alone has a setter, which lets callers attach it
 * afterwards. The nested classes are inner rather than static, so each of their instances belongs
 * to an enclosing WeatherInfo.
 */
package com.torronia.screenlocker.data;

import com.torronia.screenlocker.data.bean.City;

import java.util.List;

public class WeatherInfo {

    private int cod;
    private CurrentWeather main;
    /**
     * hf and df stay null unless they are filled, so callers should check them before iterating.
     */
    private List<HoursWeather> hf;
    private List<DaysWeather> df;
    private City city;

    public int getCod() {
        return cod;
    }

    public CurrentWeather getMain() {
        return main;
    }

    public List<HoursWeather> getHf() {
        return hf;
    }

    public List<DaysWeather> getDf() {
        return df;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    /**
     * Current conditions. Field names such as temp_max are kept as written, and their getters keep
     * the underscores. No units are fixed in this class.
     */
    public class CurrentWeather{
        private int id;
        private String desc;
        private float temp;
        private float pressure;
        private int humidity;
        private float temp_max;
        private float temp_min;
        private float speed;
        private float deg;
        private String name;
        /**
         * sunset, sunrise and dt are longs whose time unit this class does not define, so convert
         * them the same way their source writes them.
         */
        private long sunset;
        private long sunrise;
        private long dt;

        public int getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public float getTemp() {
            return temp;
        }

        public float getPressure() {
            return pressure;
        }

        public int getHumidity() {
            return humidity;
        }

        public float getTemp_min() {
            return temp_min;
        }

        public float getTemp_max() {
            return temp_max;
        }

        public float getSpeed() {
            return speed;
        }

        public float getDeg() {
            return deg;
        }

        public String getName() {
            return name;
        }

        public long getSunrise() {
            return sunrise;
        }

        public long getSunset() {
            return sunset;
        }

        public long getDt() {
            return dt;
        }
    }
    /**
     * One hourly point, made of a condition id, a temperature and its time dt.
     */
    public class HoursWeather{
        private int id;
        private float temp;
        private long dt;

        public int getId() {
            return id;
        }

        public float getTemp() {
            return temp;
        }

        public long getDt() {
            return dt;
        }
    }
    /**
     * One daily point, giving the minimum and maximum temperature for time dt.
     */
    public class DaysWeather{
        private int id;
        private long dt;
        private float day_min;
        private float day_max;

        public int getId() {
            return id;
        }

        public long getDt() {
            return dt;
        }

        public float getDay_min() {
            return day_min;
        }

        public float getDay_max() {
            return day_max;
        }
    }
}
