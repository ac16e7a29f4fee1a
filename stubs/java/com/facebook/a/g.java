// Stand-in for the Facebook app events logger (shrunk name com.facebook.a.g), which no registry serves: logs activation locally.
package com.facebook.a;

import android.content.Context;
import android.util.Log;

public class g {

    private static final String TAG = "FacebookAppEvents";

    /** Called from the activity's onResume (app activated). */
    public static void a(Context context) {
        Log.i(TAG, "activate " + name(context));
    }

    /** Called from the activity's onPause (app deactivated). */
    public static void b(Context context) {
        Log.i(TAG, "deactivate " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
