/*
 * Runs Samsung Pass fingerprint identification in a loop for one FingerprintCallback. setCallback
 * starts an identify session, and identifyListener sorts each result in onFinished. onCompleted
 * then schedules a retry message 100 ms later, whose handler calls setCallback again with the
 * stored callback. The flags identifying, restartPending, stopped and cancelled are shared by
 * these paths; cancel sets the last two so late SDK events are ignored and no retry is queued.
 * isAvailable creates the SpassFingerprint the other methods use, and they call it themselves when
 * none exists yet.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.fingerprint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.FingerprintCallback;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

/**
 * Fingerprint authentication through the Samsung Pass SDK.
 */
public class SamsungFingerprintAuth extends FingerprintAuth {
    private Spass spass;

    private FingerprintCallback callback;

    private SpassFingerprint fingerprint;

    private Handler handler;
    /**
     * The handler ignores the message code, so any message it receives restarts identification.
     */
    private final int MSG_RETRY = 1000;
    private boolean identifying = false;
    private boolean restartPending = false;
    private boolean cancelled = false;
    private boolean stopped = false;
    /**
     * Failures counted since the last cancel, passed on through onAttempts.
     */
    protected int failCount = 0;

    protected void onFailure() {
        failCount++;
        if (callback != null) {
            callback.onAttempts(failCount);
        }
    }

    @Override
    public void cancel() {
        // Pending retries are removed and stopped and cancelled are set, so the listener neither
        // restarts nor reports afterwards; dropping the callback ends delivery to it.
        stopIdentify();
        if (handler != null) {
            handler.removeMessages(MSG_RETRY);
        }
        stopped = true;
        cancelled = true;
        failCount = 0;
        callback = null;
    }

    /**
     * Errors from cancelIdentify are ignored, and the session flags are cleared either way so a
     * later setCallback can start a new session.
     */
    private void stopIdentify() {
        if (identifying) {
            try {
                if (fingerprint != null) {
                    fingerprint.cancelIdentify();
                }
            } catch (Exception e) {
            }
            identifying = false;
            restartPending = false;
        }
    }


    private SpassFingerprint.IdentifyListener identifyListener =
            new SpassFingerprint.IdentifyListener() {

                @Override
                public void onFinished(int eventStatus) {
                    if (cancelled) {
                        return;
                    }
                    // Set first so that by default onCompleted restarts identification; only
                    // statuses 0 and 100 clear it, ending the loop with onStatus(7).
                    restartPending = true;
                    switch (eventStatus) {
                        case 0:
                            restartPending = false;
                            if (callback != null) {
                                callback.onStatus(7);
                            }
                            break;
                        case 100:
                            restartPending = false;
                            if (callback != null) {
                                callback.onStatus(7);
                            }
                            break;
                        // These three statuses restart identification without raising failCount;
                        // any other status counts as a failure and also restarts.
                        case 51:
                        case 8:
                        case 4:
                            // not counted as a failed attempt
                            break;
                        default:
                            onFailure();
                            break;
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
                    // A retry is scheduled only if onFinished asked for one and cancel has not run
                    // since.
                    identifying = false;
                    if (restartPending && !stopped) {
                        restartPending = false;
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_RETRY, 100);
                        }
                    }
                }
            };

    public SamsungFingerprintAuth() {
        spass = new Spass();
    }

    @Override
    public boolean isAvailable() {
        // Each call re-initializes the SDK and replaces fingerprint; any exception leaves the
        // result false.
        boolean enabled = false;
        Context ctx = PGApp.getContext();
        try {
            spass.initialize(ctx);
            fingerprint = new SpassFingerprint(ctx);
            enabled = spass.isFeatureEnabled(0);
        } catch (UnsupportedOperationException e) {
            // device doesn't support Samsung Pass
        } catch (Exception e) {
        }
        return enabled;
    }

    @Override
    public boolean hasEnrolledFingerprint() {
        boolean hasReisteredFinger = false;
        if (fingerprint != null || isAvailable()) {
            try {
                hasReisteredFinger = fingerprint.hasRegisteredFinger();
            } catch (Exception e) {
            }
        }
        return hasReisteredFinger;
    }

    /**
     * A null callback is ignored. The handler repeats this call with the current callback for each
     * retry.
     */
    @Override
    public void setCallback(final FingerprintCallback newCallback) {
        if (newCallback == null) {
            return;
        }
        // The callback is stored before the config check, so it is kept even while fingerprint use
        // is turned off.
        callback = newCallback;
        if (!LockerConfig.getFingerprintEnable()) {
            return;
        }
        // Clearing cancelled lets listener events through again after an earlier cancel.
        cancelled = false;
        if (fingerprint == null && !isAvailable()) {
            return;
        }
        if (handler == null) {
            // Created on the thread of the first call, whose looper then runs every retry.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    setCallback(SamsungFingerprintAuth.this.callback);
                }
            };
        }
        if (!identifying) {
            try {
                // identifying is set before startIdentify so another call cannot start a second
                // session, and it goes back to false if the start throws. stopped is cleared only
                // when the start did not throw.
                identifying = true;
                if (fingerprint != null) {
                    fingerprint.startIdentify(identifyListener);
                }
                stopped = false;
            } catch (SpassInvalidStateException e) {
                identifying = false;
            } catch (Exception e) {
                identifying = false;
            }
        }
    }
}
