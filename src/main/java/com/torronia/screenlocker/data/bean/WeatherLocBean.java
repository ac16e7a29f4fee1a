package com.torronia.screenlocker.data.bean;

/**
 * A place found by the city search, kept in LockerConfig as the chosen weather location. lat and
 * lon are text, as the search reply and the preferences hold them. Gson fills it from the
 * "results" entries of the search reply, whose keys are the field names.
 */
public class WeatherLocBean {
    private String name;
    private String province;
    private String country;
    private String lat;
    private String lon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    /**
     * Two results are the same place when name, province and country match, which is what a row
     * of the search list shows; the coordinates are not compared, so removeDuplicates drops
     * results that would show as identical rows.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WeatherLocBean that = (WeatherLocBean) o;
        return equal(name, that.name) && equal(province, that.province) && equal(country, that.country);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (province != null ? province.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        return result;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
