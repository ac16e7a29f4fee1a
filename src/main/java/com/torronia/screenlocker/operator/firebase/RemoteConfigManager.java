/*
 * Fetches Firebase Remote Config through a singleton and reports the outcome to a caller-supplied
 * callback when the fetch task completes. Each fetchConfig call initializes the Firebase app,
 * applies settings and in-app defaults, then starts a fetch; the listener activates fetched values
 * before handing the config to the callback, so the callback already sees them.
 */
package com.torronia.screenlocker.operator.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;

public class RemoteConfigManager {

    private RemoteConfigManager() {
    }

    public static RemoteConfigManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        private static final RemoteConfigManager instance = new RemoteConfigManager();
    }


    /**
     * callBack may be null; the fetch still runs and a successful result is then only activated,
     * with no one notified.
     */
    public void fetchConfig( final IRemoteConfigCallBack callBack) {
        FirebaseApp.initializeApp(PGApp.getContext());
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        //Set developer mode
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());
        //Set defaults  cache setting
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        //Fetch
        long seconds = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 60*60;
        // Developer mode was just switched off, so seconds is 60*60 = 3600 and values cached less
        // than an hour ago are reused instead of fetched again.
        remoteConfig.fetch(seconds)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                            if (callBack != null) {
                                callBack.onSuccess(remoteConfig);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailure();
                            }
                        }
                    }
                });
    }

    public interface IRemoteConfigCallBack {
        void onSuccess(FirebaseRemoteConfig config);


        void onFailure();
    }

}
