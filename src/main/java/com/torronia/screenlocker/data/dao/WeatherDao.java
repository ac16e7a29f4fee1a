/*
 * Stores and reads a cached weather reading for a city in the weather table. One lazily created
 * instance serves all callers. Both methods lock on the class and pair DBManager's openDatabase
 * with closeDatabase. A stored row is found by matching both latitude and longitude, or the city
 * name, so saveWeather and getWeather must describe the same city the same way.
 */
package com.torronia.screenlocker.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.Weather;

public class WeatherDao {
    private static WeatherDao instance;
    private final String DB_NAME = "weather";

    public static WeatherDao getInstance() {
        if (instance == null) {
            synchronized (WeatherDao.class) {
                if (instance == null) {
                    instance = new WeatherDao();
                }
            }
        }

        return instance;
    }

    /**
     * 存储指定位置的天气状态信息
     *
     * @param weather 天气信息
     * @return 是否保存成功
     */
    public boolean saveWeather(Weather weather) {
        synchronized (WeatherDao.class) {
            Cursor cursor = null;
            City city = weather.getCity();
            // A weather without a city cannot be matched or stored, so it is rejected before the
            // database is opened.
            if (city == null) {
                return false;
            }
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                // Only whether any row matches matters here; the cursor's columns are not read.
                cursor = db.rawQuery("select * from weather where (latitude = ? and longitude = ? ) or city_name = ? ;",
                        new String[]{String.valueOf(city.getLatitude()), String.valueOf(city.getLongitude()), city.getName()});
                if (cursor.moveToNext()) {
                    // Existing match: refresh the reading, taking update_time from the Weather
                    // object rather than the clock. The where clause can touch more than one row
                    // if one matches by coordinates and another by name.
                    db.execSQL("update weather set id = ?, temp = ?, country = ?, cityCode = ?, update_time = ? where (latitude = ? and longitude = ? ) or city_name = ?  ;",
                            new String[]{String.valueOf(weather.getId()),
                                    String.valueOf(weather.getTemp()),
                                    city.getCountry(),
                                    city.getCityCode(),
                                    String.valueOf(weather.getUpdateTime()),
                                    String.valueOf(city.getLatitude()),
                                    String.valueOf(city.getLongitude()),
                                    city.getName()});
                } else {
                    // New city: the table is emptied first, so after this branch it holds exactly
                    // one row, the one inserted next.
                    db.execSQL("delete from weather");
                    // Unlike the update branch, update_time is stamped with the current clock
                    // time.
                    db.execSQL("insert into weather (id, temp, country, city_name, cityCode, latitude, longitude, update_time) values (?, ?, ?, ?, ?, ?, ?, ?);",
                            new String[]{String.valueOf(weather.getId()),
                                    String.valueOf(weather.getTemp()),
                                    city.getCountry(),
                                    city.getName(),
                                    city.getCityCode(),
                                    String.valueOf(city.getLatitude()),
                                    String.valueOf(city.getLongitude()),
                                    String.valueOf(System.currentTimeMillis())});
                }
                // Returning here still runs the finally block, so the cursor and database are
                // closed before the caller sees true; any exception instead falls through to
                // false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return false;
        }
    }

    /**
     * 读取存储的天气状态信息
     * weather status
     *
     * @param city 城市
     * @return 天气信息，没有记录时为null
     */
    public Weather getWeather(City city) {
        synchronized (WeatherDao.class) {
            Weather weather = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = DBManager.getInstance().openDatabase();
                cursor = db.rawQuery("select id, state, description, temp, update_time from weather where (latitude = ? " +
                                "and longitude = ?) or city_name = ?;",
                        new String[]{String.valueOf(city.getLatitude()),
                                String.valueOf(city.getLongitude()),
                                city.getName()});

                // Only the first matching row is used; with no match, or on any error including a
                // null city, the result stays null.
                if (cursor.moveToNext()) {
                    weather = new Weather();
                    weather.setId(cursor.getInt(0));
                    weather.setTemp(cursor.getFloat(3));
                    // The city is the caller's object, not rebuilt from the stored row, so its
                    // name and coordinates are what was passed in.
                    weather.setCity(city);
                    weather.setUpdateTime(cursor.getLong(4));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                DBManager.getInstance().closeDatabase();
            }
            return weather;
        }
    }
}
