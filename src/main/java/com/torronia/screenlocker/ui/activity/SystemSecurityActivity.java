package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.util.CoverHelper;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.ActivityHelper;
import com.torronia.screenlocker.utils.DeviceUtils;

/**
 * "Special settings" from the home drawer: the system screen lock, and the phone maker's page
 * that lets the locker keep running in the background (shown only on that maker's phones).
 */
public class SystemSecurityActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        CoverUtils.startActivitySafely(context, new Intent(context, SystemSecurityActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_security;
    }

    @Override
    protected void init() {
        setClickListenersById(this, R.id.system_security_tv_lock, R.id.system_security_tv_xiaomi,
                R.id.system_security_tv_samsung, R.id.system_security_tv_huawei, R.id.system_security_tv_vivo);
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.system_security);
        setTitleBarMargins(0, 0, 0, 0);
        findViewById(R.id.system_security_tv_xiaomi).setVisibility(DeviceUtils.isMiui() ? View.VISIBLE : View.GONE);
        findViewById(R.id.system_security_tv_samsung).setVisibility(CoverHelper.isSamsungBatteryActivityAvailable() ? View.VISIBLE : View.GONE);
        findViewById(R.id.system_security_tv_huawei).setVisibility(DeviceUtils.isHuawei() ? View.VISIBLE : View.GONE);
        findViewById(R.id.system_security_tv_vivo).setVisibility(DeviceUtils.isVivo() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_security_tv_lock:
                ActivityHelper.openLockSettings(this);
                break;
            case R.id.system_security_tv_xiaomi:
                CoverHelper.openMiuiAutoStartSettings();
                break;
            case R.id.system_security_tv_samsung:
                CoverHelper.openSamsungBatterySettings();
                break;
            case R.id.system_security_tv_huawei:
                CoverHelper.openHuaweiSettings();
                break;
            case R.id.system_security_tv_vivo:
                CoverHelper.openVivoSettings();
                break;
        }
    }
}
