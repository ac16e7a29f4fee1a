/*
 * Wraps the Samsung Pass SDK: isAvailable initializes Spass and creates the SpassFingerprint,
 * startListening opens one identify session, and the identify listener reports to an
 * IPassCodeListener. A session ending without success marks a retry, and onCompleted posts a
 * message 100 ms later that calls startListening again, so identification restarts until success
 * or stopListening. The identifying, retryPending, cancelled and stopped flags coordinate these
 * callbacks.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.finger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPassCodeListener;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

/**
 * 三星指纹管理类
 */
public class FingerprintSumsungPass extends FingerprintInterface {
    private final int retryMessageId = 1000;
    private Handler handler;
    private IPassCodeListener passCodeListener;
    private SpassFingerprint fingerprintManager;

    private boolean identifying = false;
    private boolean retryPending = false;
    private boolean cancelled = false;
    private boolean stopped = false;

    /**
     * Failed attempts since the last stopListening, reported through onDigitChanged.
     */
    protected int failCount = 0;
    private SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int status) {
            // Results arriving after stopListening are dropped.
            if (cancelled) return;

            retryPending = true;
            // Statuses 0 and 100 both report onPassCodeChanged(7, 2) and end retrying; every other
            // status requests a retry and counts as a failure unless it is 51, 8 or 4.
            if (status == 0) {
                retryPending = false;
                if (passCodeListener != null) {
                    passCodeListener.onPassCodeChanged(7, 2);
                }
            } else if (status == 100) {
                retryPending = false;
                if (passCodeListener != null) {
                    passCodeListener.onPassCodeChanged(7, 2);
                }
            } else {
                if (status != 51
                        && status != 8
                        && status != 4) {
                    increaseFailCount();
                }
                retryPending = true;
            }
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onCompleted() {
            // The retry is scheduled here, after the session ends, and never once stopped.
            identifying = false;
            if (retryPending && !stopped) {
                retryPending = false;
                if (handler != null)
                    handler.sendEmptyMessageDelayed(retryMessageId, 100);
            }
        }
    };

    protected void increaseFailCount() {
        failCount++;
        if (passCodeListener != null) {
            passCodeListener.onDigitChanged(failCount);
        }
    }

    private Spass spass;

    public FingerprintSumsungPass() {
        spass = new Spass();
    }

    @Override
    public void stopListening() {
        // Cancels the session before removing queued retries, so no restart survives.
        cancelIdentify();
        if (handler != null) handler.removeMessages(retryMessageId);
        stopped = true;
        cancelled = true;
        failCount = 0;
        passCodeListener = null;
    }

    private void cancelIdentify() {
        // Only acts while a session is marked active; SDK exceptions are swallowed but flags are
        // still cleared.
        if (identifying) {
            try {
                if (fingerprintManager != null)
                    fingerprintManager.cancelIdentify();
            } catch (Exception e) {
            }
            identifying = false;
            retryPending = false;
        }
    }

    @Override
    public boolean isAvailable() {
        Context context = PGApp.getAppContext();
        boolean isFeatureEnabled = false;
        try {
            // Each call re-initializes and replaces fingerprintManager; any exception leaves the
            // result false.
            spass.initialize(context);
            fingerprintManager = new SpassFingerprint(context);
            isFeatureEnabled = spass.isFeatureEnabled(0);
        } catch (Exception ex) {

        }
        return isFeatureEnabled;
    }

    @Override
    public boolean hasRegisteredFingerprint() {
        // Initializes lazily through isAvailable when no manager exists yet.
        if (null == fingerprintManager && !isAvailable()) {
            return false;
        }
        boolean registered = false;
        try {
            registered = fingerprintManager.hasRegisteredFinger();
        } catch (Exception e) {

        }
        return registered;
    }

    @Override
    public void startListening(final IPassCodeListener listener) {
        if (listener == null) return;
        // The listener is stored before the enabled check, so it is kept even when fingerprint use
        // is off and nothing starts.
        passCodeListener = listener;
        if (!LockerConfig.getFingerprintEnable()) return;

        cancelled = false;

        if (null == fingerprintManager && !isAvailable()) {
            return;
        }
        if (handler == null) {
            // Created once on the calling thread's looper; each retry message reruns
            // startListening with the current listener.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    startListening(passCodeListener);
                }
            };
        }
        // At most one identify session runs at a time.
        if (identifying)
            return;
        try {
            // Set before the call and cleared if it throws; stopped is cleared only when the call
            // returns.
            identifying = true;
            if (fingerprintManager != null)
                fingerprintManager.startIdentify(identifyListener);
            stopped = false;
        } catch (SpassInvalidStateException ise) {
            identifying = false;
        } catch (Exception e) {
            identifying = false;
        }
    }

}
