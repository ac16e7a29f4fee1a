/*
 * Carries a weather location list response: a string cod and a list of WeatherLocBean results,
 * both null until set.
 */
package com.torronia.screenlocker.data.bean.gson;

import com.torronia.screenlocker.data.bean.WeatherLocBean;

import java.util.List;

public class WeatherLocListGsonBean {
    private String cod;
    private List<WeatherLocBean> results;

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public List<WeatherLocBean> getResults() {
        return results;
    }

    public void setResults(List<WeatherLocBean> results) {
        this.results = results;
    }
}
