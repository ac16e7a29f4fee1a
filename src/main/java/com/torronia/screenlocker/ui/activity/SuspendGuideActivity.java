package com.torronia.screenlocker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.views.dialog.SuspendGuideDialog;

/**
 * See-through screen that shows the permission guide (SuspendGuideDialog) over the system
 * settings page a permission screen has just opened. It is started after a short delay so that it
 * lands on top of that page, and closes with the guide.
 * <p>
 * from: 1 overlay window, 2 notification access, 3 usage access, 4 accessibility, 5 Xiaomi
 * auto-start, 6 Samsung battery; rom (for from 1): 1 MIUI, 2 EMUI.
 */
public class SuspendGuideActivity extends Activity {

    public static void start(Context context, long delay, int from) {
        startDelayed(context, delay, from, (byte) 0);
    }

    public static void startDelayed(Context context, long delay, final int from, final byte rom) {
        // The application context makes the launch a new task, so the guide opens over the
        // settings page instead of bringing this app's screens back to the front.
        final Context appContext = context.getApplicationContext();
        PGApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(appContext, SuspendGuideActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("rom", rom);
                CoverUtils.startActivitySafely(appContext, intent);
            }
        }, delay);
    }

    private SuspendGuideDialog guideDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int from = getIntent().getIntExtra("from", 0);
        byte rom = getIntent().getByteExtra("rom", (byte) 0);

        guideDialog = new SuspendGuideDialog(this);
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        guideDialog.showGuide(from, rom);
    }

    @Override
    protected void onDestroy() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        super.onDestroy();
    }
}
