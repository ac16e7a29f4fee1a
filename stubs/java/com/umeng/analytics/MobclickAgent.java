// Stand-in for the Umeng analytics SDK (MobclickAgent, shrunk names), which no registry serves: logs page resume/pause locally.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** Called from the activity's onPause. */
    public static void a(Context context) {
        Log.i(TAG, "pause " + name(context));
    }

    /** Called from the activity's onResume. */
    public static void b(Context context) {
        Log.i(TAG, "resume " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
