package com.torronia.screenlocker.data.bean;

/**
 * One row of the weather table: the weather id and temperature last stored for a city, and when
 * they were stored.
 */
public class Weather {
    private int id;
    private float temp;
    private long updateTime;
    private City city;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
