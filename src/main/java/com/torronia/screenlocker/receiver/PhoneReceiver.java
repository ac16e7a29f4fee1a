/*
 * Tracks the progress of a phone call from two system broadcasts and reports it to one listener as
 * a small state machine. The outgoing-call broadcast marks the call as outgoing and stores the
 * dialed number. Phone-state broadcasts map ringing, off-hook and idle onto CallState values, and
 * the stored outgoing flag decides whether idle ends an outgoing or an incoming call. The last
 * state is kept for isSimReady, and no broadcast or callback arrives until registerListener has
 * been called.
 */
package com.torronia.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torronia.screenlocker.PGApp;

public class PhoneReceiver extends BroadcastReceiver {
    TelephonyManager telephonyManager;
    private CallStateListener mListener;
    private CallState mCurrentState;
    private boolean mIsOutgoing;
    private String mCurrentPhoneNumber;

    /**
     * Returns true only when a SIM is present and the last recorded state is neither end state.
     * Any exception from the telephony query yields false. With the constructor's default of
     * OutgoingEnd, this returns false until a call starts.
     */
    public boolean isSimReady() {
        try {
            return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT && mCurrentState != CallState.IncomingEnd && mCurrentState != CallState.OutgoingEnd;
        } catch (Exception e) {
            return false;
        }
    }

    public enum CallState {
        Outgoing, OutgoingEnd, IncomingRing, Incoming, IncomingEnd
    }

    public PhoneReceiver() {
        // Starts in an end state so the receiver behaves as though no call is in progress.
        mCurrentState = CallState.OutgoingEnd;
        telephonyManager = (TelephonyManager) PGApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Set before the phone-state broadcasts for this call arrive, so the later off-hook
            // and idle branches treat the call as outgoing.
            mIsOutgoing = true;
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // 如果是去电（这样才能获取出去的号码）
            if (!TextUtils.isEmpty(number)) {
                mCurrentPhoneNumber = number;
            }

            if (mListener != null) {
                mListener.onCallStateChanged(CallState.Outgoing, mCurrentPhoneNumber);
            }
            mCurrentState = CallState.Outgoing;
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // 如果是来电
            if (!TextUtils.isEmpty(incomingNumber)) {
                mCurrentPhoneNumber = incomingNumber;
            }

            // Ringing always means an incoming call, so the outgoing flag is reset here.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                mIsOutgoing = false;
                if (mListener != null) {
                    mListener.onCallStateChanged(CallState.IncomingRing, mCurrentPhoneNumber);
                }
                mCurrentState = CallState.IncomingRing;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // Off-hook also happens when an outgoing call connects. The listener hears
                // Incoming only when no outgoing call was flagged, but the stored state becomes
                // Incoming either way.
                if (!mIsOutgoing && mListener != null) {
                    mListener.onCallStateChanged(CallState.Incoming, mCurrentPhoneNumber);
                }
                mCurrentState = CallState.Incoming;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // The flag, set by the outgoing broadcast or cleared on ringing, decides which end
                // state is reported and stored.
                if (mIsOutgoing) {
                    if (mListener != null) {
                        mListener.onCallStateChanged(CallState.OutgoingEnd, mCurrentPhoneNumber);
                    }
                    mCurrentState = CallState.OutgoingEnd;
                } else {
                    if (mListener != null) {
                        mListener.onCallStateChanged(CallState.IncomingEnd, mCurrentPhoneNumber);
                    }
                    mCurrentState = CallState.IncomingEnd;
                }
            }
        }
    }

    public void registerListener(Context context, CallStateListener l) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            // Maximum priority places this receiver as early as possible for ordered deliveries of
            // these actions.
            filter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(this, filter);
            // The listener is stored only after registration succeeds. If registration throws, the
            // exception is printed and no listener is kept.
            mListener = l;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CallStateListener {
        /**
         * Receives the new state and the most recently stored number, which is null if no
         * broadcast has carried one yet.
         */
        void onCallStateChanged(CallState state, String incomingNumber);
    }
}
