package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torronia.screenlocker.ui.cover.util.CoverUtils;

/**
 * Empty see-through screen the app locker opens for a moment when its password cover goes away
 * (after the right password, or to fall back from the fingerprint). It shows nothing and closes
 * at once; TopAppQuery skips it when it looks for the app in front.
 */
public class DeviceFpEmptyActivity extends Activity {

    public static void start(Context context) {
        CoverUtils.startActivitySafely(context, new Intent(context, DeviceFpEmptyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
