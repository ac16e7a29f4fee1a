// Stand-in for the Bugly crash reporting SDK, which no registry serves: logs caught exceptions locally.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void postCatchedException(Throwable t) {
        Log.w(TAG, "caught exception", t);
    }
}
