// Stand-in for FirebaseApp, which no registry serves: only remembers the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Repeated calls return the first app. A null context yields null, as nothing can be set up. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null && context != null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseApp(app != null ? app : context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The app set up by initializeApp, or null before that (for the other stand-ins). */
    public static synchronized FirebaseApp getInstanceOrNull() {
        return instance;
    }
}
