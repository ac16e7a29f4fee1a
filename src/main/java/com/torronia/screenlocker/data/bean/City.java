package com.torronia.screenlocker.data.bean;

/**
 * A place that weather is asked for. Built by hand from a location fix or a saved
 * WeatherLocBean, or read by Gson from the weather/infgeo reply, whose keys are the field names.
 * latitude and longitude stay 0 until set, and callers treat 0 as "no position".
 */
public class City {
    private String name;
    private String country;
    private String cityCode;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Null unless the server reply carried one; WeatherDao stores it as is.
     */
    public String getCityCode() {
        return cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
