/*
 * Handles a Firebase instance-ID token refresh. The new token is stored, the stored registration
 * flag is cleared, and the token is passed to PushNotifier for upload. The token is therefore
 * marked as not yet registered before the upload is attempted.
 */
package com.torronia.screenlocker.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.push.PushNotifier;
import com.torronia.screenlocker.utils.LogUtils;

public class InstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LockerConfig.setFcmTokenRegistration(false);
        LockerConfig.setFcmToken(refreshedToken);
        LogUtils.logInfo("Refreshed token received");
        PushNotifier notifier = new PushNotifier();
        notifier.uploadToken(refreshedToken);
    }
}
