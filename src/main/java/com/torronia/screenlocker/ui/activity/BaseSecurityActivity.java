package com.torronia.screenlocker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torronia.screenlocker.data.config.IntentConfig;
import com.torronia.screenlocker.utils.AppUtils;

/**
 * Base of the password and app-lock set-up screens. They all close when
 * "action_finish_security_activity" is broadcast: after a password is set, and when the lock
 * screen unlocks.
 */
public abstract class BaseSecurityActivity extends BaseActivity {

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.registerAppReceiver(this, finishReceiver, new IntentFilter(IntentConfig.ACTION_FINISH_SECURITY_ACTIVITY));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
