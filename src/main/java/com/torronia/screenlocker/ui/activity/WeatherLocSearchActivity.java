/*
 * Search screen for a custom weather location. Pressing send or Enter runs search(), which calls
 * LockerApi.getWeatherInfo with the typed text. The response is parsed with Gson when Chinese is
 * the chosen language, and otherwise by parseJson, which maps geocoding-style JSON into the same
 * bean type. Results have their duplicates removed before the adapter shows them. Tapping a row
 * saves it with LockerConfig.setWeatherLocBean and closes the screen, and WeatherActivity reads it
 * back on resume. The `searching` flag blocks overlapping requests, and the retry or not-found
 * views report failed or empty searches.
 */
package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.api.LockerApi;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.bean.gson.WeatherLocListGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.config.language.LanguageManager;
import com.torronia.screenlocker.ui.adapter.WeatherLocAdapter;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.animators.FadeInDownAnimator;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义地址搜索界面
 */
public class WeatherLocSearchActivity extends Activity implements View.OnClickListener {

    private EditText etInput;
    private RecyclerView rvContent;
    private WeatherLocAdapter adapter;
    private TextView tvRetry;
    private TextView tvNotFound;
    private ProgressBar pbLoad;

    /**
     * True from the start of a request until onError or onResponse; while it is set, search()
     * returns at once.
     */
    private boolean searching;

    public static void start(Context context) {
        Intent intent = new Intent(context, WeatherLocSearchActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_search);

        TextView tvBack = (TextView) findViewById(R.id.weather_search_tv_back);
        tvRetry = (TextView) findViewById(R.id.weather_search_tv_retry);
        tvNotFound = (TextView) findViewById(R.id.weather_search_tv_notfound);
        ImageView ivClean = (ImageView) findViewById(R.id.weather_search_iv_clean);
        etInput = (EditText) findViewById(R.id.weather_search_et_input);
        rvContent = (RecyclerView) findViewById(R.id.weather_search_rv_content);
        pbLoad = (ProgressBar) findViewById(R.id.weather_search_pb_load);

        tvBack.setOnClickListener(this);
        tvRetry.setOnClickListener(this);
        ivClean.setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action and an Enter key event both start a search and consume the
                // event. Anything else returns false, so default handling goes on.
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    handle = true;
                }
                return handle;
            }
        });
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new WeatherLocAdapter(new WeatherLocAdapter.LocationClickListener() {
            @Override
            public void onLocationClick(WeatherLocBean bean) {
                // The saved bean is what WeatherActivity.refreshLocation shows, by name or else by
                // province.
                LockerConfig.setWeatherLocBean(bean);
                WeatherLocSearchActivity.this.finish();
            }
        });
        rvContent.setHasFixedSize(true);
        rvContent.setAdapter(adapter);
        rvContent.setLayoutManager(new LinearLayoutManager(PGApp.getContext()));
        rvContent.setItemAnimator(new FadeInDownAnimator());
        // Item animation durations in milliseconds: 500 for additions and 300 for removals.
        rvContent.getItemAnimator().setAddDuration(500);//动画持续时间
        rvContent.getItemAnimator().setRemoveDuration(300);
    }

    private void search() {
        if (searching) {
            return;
        }

        String city = etInput.getText().toString().trim();
        // Blank input does nothing: the flag stays clear and the old results stay visible.
        if (!TextUtils.isEmpty(city)) {
            // Old results, the retry view and the not-found view are cleared, and the spinner is
            // shown, before the request starts.
            adapter.clearLocations();
            searching = true;
            hideResults();
            showLoading();
            LockerApi.getWeatherInfo(city, new Callback() {
                @Override
                public Object parseNetworkResponse(Response response) throws IOException, JSONException {
                    // An empty body gives null, which onResponse treats as a failure and answers
                    // with the retry view.
                    String res = response.body().string();
                    WeatherLocListGsonBean weatherLocListGsonBean = null;
                    if (!TextUtils.isEmpty(res)) {
                        // The Chinese-language response is read straight into the bean by Gson.
                        // Other languages go through parseJson, which builds the bean field by
                        // field.
                        if(LanguageManager.isChooseChinese(WeatherLocSearchActivity.this)){
                            weatherLocListGsonBean = new Gson().fromJson(res, WeatherLocListGsonBean.class);
                        }else{
                            weatherLocListGsonBean = parseJson(res);
                        }
                    }
                    return weatherLocListGsonBean;
                }

                @Override
                public void onError(Call call, Exception e) {
                    // A network or parse error resets the flag and offers the retry view.
                    hideLoading();
                    searching = false;
                    tvRetry.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Object obj) {
                    hideLoading();
                    searching = false;
                    // Null shows retry, a null or empty result list shows not found, and anything
                    // else is deduplicated and shown.
                    if (obj != null) {
                        WeatherLocListGsonBean gsonBean = (WeatherLocListGsonBean) obj;
                        List<WeatherLocBean> locations = gsonBean.getResults();
                        if (locations == null
                                || locations.size() == 0) {
                            tvNotFound.setVisibility(View.VISIBLE);
                        } else {
                            adapter.setLocations(removeDuplicates(locations));
                        }
                    } else {
                        tvRetry.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The cod is set to "404" for an empty body or any status other than "OK". Otherwise it is
     * "200", with one WeatherLocBean per entry in "results". Any missing key makes a getString or
     * get call throw JSONException, which propagates to the caller.
     */
    private WeatherLocListGsonBean parseJson(String res) throws JSONException {
        WeatherLocListGsonBean gsonBean = new WeatherLocListGsonBean();
        if (TextUtils.isEmpty(res)) {
            gsonBean.setCod("404");
        } else {
            JSONObject obj = new JSONObject(res);
            String status = obj.getString("status");
            if (TextUtils.isEmpty(status) || !TextUtils.equals("OK",status)) {
                gsonBean.setCod("404");
            } else {
                gsonBean.setCod("200");

                JSONArray results = (JSONArray) obj.get("results");
                List<WeatherLocBean> locs = new ArrayList<>();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject result = (JSONObject) results.get(i);
                    JSONObject geometry = (JSONObject) result.get("geometry");
                    JSONObject location = (JSONObject) geometry.get("location");
                    JSONArray address_components = (JSONArray) result.get("address_components");
                    // The types arrays are read as their JSON text, and the contains checks below
                    // are substring tests. For example, ["locality","political"] matches
                    // "locality".
                    String resultTypes = result.getString("types");
                    String localityLanguage = "";
                    String adminLevel1Language = "";
                    String countryLanguage = "";

                    // When several components match the same type, the last one wins.
                    for(int j = 0; j < address_components.length() ; j++) {
                        JSONObject address_component = (JSONObject) address_components.get(j);
                        String typesStr = address_component.getString("types");
                        if(typesStr.contains("locality")) {
                            localityLanguage = address_component.getString("long_name");
                        }

                        if(typesStr.contains("country")) {
                            countryLanguage = address_component.getString("long_name");
                        }

                        if(typesStr.contains("administrative_area_level_1")) {
                            adminLevel1Language = address_component.getString("long_name");
                        }

                    }

                    // A result with no locality whose own types include "country" uses the country
                    // name as the province. The name stays empty, so WeatherActivity falls back to
                    // showing the country.
                    if(TextUtils.isEmpty(localityLanguage)){
                        if(!TextUtils.isEmpty(resultTypes) && resultTypes.contains("country")) {
                            adminLevel1Language = countryLanguage;
                        }
                    }

                    WeatherLocBean locations = new WeatherLocBean();
                    locations.setName(localityLanguage);
                    locations.setProvince(adminLevel1Language);
                    locations.setCountry(countryLanguage);
                    // Latitude and longitude are kept as strings, exactly as read from the
                    // geometry location.
                    locations.setLat(location.getString("lat"));
                    locations.setLon(location.getString("lng"));
                    locs.add(locations);
                }
                gsonBean.setResults(locs);
            }
        }
        return gsonBean;
    }

    /**
     * The given list is changed in place and then returned: it is copied into a HashSet, cleared
     * and refilled. Duplicates are decided by WeatherLocBean's equals and hashCode, and the result
     * order is whatever order the HashSet iterates in.
     */
    public static List<WeatherLocBean> removeDuplicates(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    private void hideResults() {
        // Both outcome views are hidden so that only the result of the new search shows.
        tvRetry.setVisibility(View.GONE);
        tvNotFound.setVisibility(View.GONE);
    }

    private void showLoading() {
        pbLoad.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        pbLoad.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weather_search_tv_back:
                finish();
                break;
            case R.id.weather_search_iv_clean:
                etInput.setText("");
                break;
            case R.id.weather_search_tv_retry:
                // Retry runs search() again with whatever text is in the input now.
                search();
                break;
        }
    }
}
