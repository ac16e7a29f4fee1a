/*
 * Weather settings screen: it picks between automatic location and a user-chosen location, picks
 * Celsius or Fahrenheit, and toggles the weather message switch. Each choice is written to
 * LockerConfig as soon as it is made. Automatic location goes through the shared
 * LocationController with this activity as the callback, and the `locating` flag stops overlapping
 * requests. The callbacks send their UI changes through the app handler. Each onResume re-reads
 * the stored custom location, which the search screen saves, and falls back to automatic mode when
 * there is none.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.helper.WeatherHelper;
import com.torronia.screenlocker.data.bean.City;
import com.torronia.screenlocker.data.bean.WeatherLocBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.operator.weather.LocationController;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.SwitchButton;
import com.torronia.screenlocker.utils.NetworkUtils;
import com.torronia.screenlocker.utils.ToastUtils;

public class WeatherActivity extends BaseActivity implements View.OnClickListener, LocationController.LocationAction {

    private TextView tvAuto;
    private TextView tvDiy;
    private TextView tvCelsius;
    private TextView tvFahrenheit;
    private ImageView ivUpdate;
    private ImageView ivEdit;
    private SwitchButton switchMsg;

    /**
     * True from onResume until onStop; onError2 shows its toast only while this is true.
     */
    private boolean resumed;

    /**
     * Set just before a location request and cleared in both callbacks, so startAutoLocate ignores
     * taps while a request is outstanding.
     */
    private boolean locating;
    /**
     * 正在定位中的动画
     */
    private Animation loadingAnim;

    public static void start(Context context) {
        Intent intent = new Intent(context, WeatherActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    /**
     * The unit and location mode are restored before the message switch; restoring automatic mode
     * already starts a location request here.
     */
    @Override
    protected void init() {
        tvAuto = (TextView) findViewById(R.id.weather_tv_auto);
        tvDiy = (TextView) findViewById(R.id.weather_tv_diy);
        tvCelsius = (TextView) findViewById(R.id.weather_tv_c);
        tvFahrenheit = (TextView) findViewById(R.id.weather_tv_f);
        ivUpdate = (ImageView) findViewById(R.id.weather_iv_update);
        ivEdit = (ImageView) findViewById(R.id.weather_iv_edit);
        switchMsg = (SwitchButton) findViewById(R.id.weather_sb_msg);

        tvAuto.setOnClickListener(this);
        tvDiy.setOnClickListener(this);
        tvCelsius.setOnClickListener(this);
        tvFahrenheit.setOnClickListener(this);
        ivUpdate.setOnClickListener(this);
        ivEdit.setOnClickListener(this);

        initWeatherType();
        initMsgSwitch();
    }

    private void initMsgSwitch() {
        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger a write back to LockerConfig.
        switchMsg.setCheckedImmediately(LockerConfig.getWeatherMsgStatus());
        switchMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LockerConfig.setWeatherMsgStatus(isChecked);
            }
        });
    }

    private void initWeatherType() {
        // When the type status flag is false, WeatherHelper.initWeatherUnit runs first, before the
        // stored type is read below.
        if (!LockerConfig.getWeatherTypeStatus()) { //未手动进行过设置
            WeatherHelper.initWeatherUnit();
        }

        // Type 1 means Fahrenheit and any other value means Celsius, matching the 0 and 1 that
        // onClick writes.
        if (LockerConfig.getWeatherType() == 1) {
            selectTempUnit(tvFahrenheit);
        } else {
            selectTempUnit(tvCelsius);
        }

        if (LockerConfig.getWeatherAutoStatus()) {
            selectLocationMode(tvAuto);
        } else {
            selectLocationMode(tvDiy);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weather;
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.more_weather);
        setTitleBarMargins(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before refreshLocation, so an error that arrives during this resume can show its
        // toast.
        resumed = true;
        refreshLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is a shared singleton that was handed this activity as a callback, so it
        // is told to stop when the activity is destroyed.
        LocationController.getInstance().stopLocation();
    }

    /**
     * The stored name is preferred over the province. For example, a bean with an empty name and
     * province "X" shows "X". A missing bean or an empty name and province hides the edit icon and
     * forces automatic mode, saving that choice.
     */
    private void refreshLocation() {
        WeatherLocBean bean = LockerConfig.getWeatherLocBean();
        if(bean != null && !TextUtils.isEmpty(bean.getName())) {
            tvDiy.setText(bean.getName());
            ivEdit.setVisibility(View.VISIBLE);
        } else if(bean != null && !TextUtils.isEmpty(bean.getProvince())){
            tvDiy.setText(bean.getProvince());
            ivEdit.setVisibility(View.VISIBLE);
        }
        else {
            ivEdit.setVisibility(View.GONE);
            selectLocationMode(tvAuto);
            LockerConfig.setWeatherAutoStatus(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weather_tv_auto:
                selectLocationMode(tvAuto);
                LockerConfig.setWeatherAutoStatus(true);
                break;
            case R.id.weather_iv_update:
                startAutoLocate();
                break;
            case R.id.weather_tv_diy:
                selectLocationMode(tvDiy);
                LockerConfig.setWeatherAutoStatus(false);
                // A custom location only opens the search screen when no label is shown yet;
                // otherwise the existing label stays and the edit icon is used to change it.
                String diyLoc = tvDiy.getText().toString().trim();
                if (TextUtils.isEmpty(diyLoc)) {
                    WeatherLocSearchActivity.start(this);
                }
                break;
            case R.id.weather_iv_edit:
                WeatherLocSearchActivity.start(this);
                break;
            case R.id.weather_tv_c:
                selectTempUnit(tvCelsius);
                // 0 and 1 are the codes initWeatherType reads back for Celsius and Fahrenheit.
                LockerConfig.setWeatherType(0);
                break;
            case R.id.weather_tv_f:
                selectTempUnit(tvFahrenheit);
                LockerConfig.setWeatherType(1);
                break;
        }
    }

    /**
     * 选择定位方式
     */
    private void selectLocationMode(TextView selectedTv) {
        // Selecting automatic mode always starts locating, including from init and the
        // refreshLocation fallback; the `locating` guard absorbs repeats.
        if (selectedTv == tvAuto) {
            tvAuto.setSelected(true);
            tvDiy.setSelected(false);
            startAutoLocate();
        } else {
            tvAuto.setSelected(false);
            tvDiy.setSelected(true);
        }
    }

    /**
     * 设置摄氏或华氏
     */
    private void selectTempUnit(TextView selectTv) {
        // Exactly one of the two unit views ends up selected when either view is passed.
        tvCelsius.setSelected(selectTv == tvCelsius);
        tvFahrenheit.setSelected(selectTv == tvFahrenheit);
    }

    /**
     * 开始自动定位
     */
    private void startAutoLocate() {
        if (locating) {
            return;
        }
        // With no network a toast is shown and `locating` stays false, so the next tap can try
        // again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(R.string.weather_loc_auto_error);
        } else {
            locating = true;
            startLocatingAnimation();
            LocationController.getInstance().requestLocation(this, this);
        }
    }

    @Override
    public void onSuccess(City city) {
        locating = false;
        // The result reaches the views only through showLocation, which posts to the app handler.
        showLocation(city.getName());
    }

    @Override
    public void onError2(int errCode, City city) {
        locating = false;
        showLocation(null);
        if (resumed) {
            ToastUtils.showShortToastRes(R.string.weather_loc_auto_error);
        }
    }

    /**
     * 开始定位动画
     */
    private void startLocatingAnimation() {
        // The animation is loaded once and reused for later requests.
        if (loadingAnim == null) {
            loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loc_loading_anim);
            loadingAnim.setInterpolator(new LinearInterpolator());
        }
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ivUpdate.setVisibility(View.VISIBLE);
                ivUpdate.startAnimation(loadingAnim);
            }
        });
    }

    private void showLocation(final String location) {
        PGApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The spin stops in both cases. After a success the update icon is hidden; after a
                // failure it stays visible so it can be tapped again. A null or empty name shows
                // the error toast.
                ivUpdate.clearAnimation();
                if (!TextUtils.isEmpty(location)) {
                    tvAuto.setText(String.format(PGApp.getContext().getString(R.string.weather_format_currloc), location));
                    ivUpdate.setVisibility(View.GONE);
                } else {
                    ToastUtils.showShortToastRes(R.string.weather_loc_auto_error);
                }
            }
        });
    }
}
