/*
 * Fetches Firebase Remote Config asynchronously and reports the result through a callback. fetch
 * initializes the Firebase app, applies settings and the bundled XML defaults, and requests values
 * no older than the cache expiration. On success it activates them before handing the instance to
 * FetchCallback. The singleton holds no state of its own; each fetch call reconfigures the shared
 * FirebaseRemoteConfig.
 */
package com.torronia.screenlocker.module.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;

public class RemoteConfig {

    private RemoteConfig() {
    }

    /**
     * Exactly one of the two methods runs per fetch, when the fetch task completes; a null
     * callback is allowed, and then nothing is reported.
     */
    public interface FetchCallback {
        void onFetchSucceeded( FirebaseRemoteConfig remoteConfig );
        void onFetchFailed();
    }


    public static RemoteConfig getInstance() {
        return InstanceHolder.instance;
    }


    public void fetch( final FetchCallback callback ) {

        FirebaseApp.initializeApp( PGApp.getContext() );

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled( false )
                .build();
        remoteConfig.setConfigSettings( configSettings );
        // Defaults answer for keys the fetch does not return, and for all keys until the first
        // activation.
        remoteConfig.setDefaults( R.xml.remote_config_defaults );
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if ( remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch( cacheExpiration )
                .addOnCompleteListener( new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete( @NonNull Task<Void> task ) {
                        if( task.isSuccessful() ) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            remoteConfig.activateFetched();
                            if( callback != null ) {
                                callback.onFetchSucceeded( remoteConfig );
                            }
                        } else {
                            if( callback != null ) {
                                callback.onFetchFailed();
                            }
                        }
                    }
                } );
    }


    private static class InstanceHolder {
        private static final RemoteConfig instance = new RemoteConfig();
    }
}
