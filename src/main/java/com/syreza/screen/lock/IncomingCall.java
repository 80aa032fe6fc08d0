/*
 * Starts listening for call-state changes whenever a broadcast arrives. The listener is kept in a
 * static field so that a later receiver instance can unregister it.
 */
package com.syreza.screen.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast registers a new PhoneCallback for call-state changes, in place of the one before.
 */
public class IncomingCall extends BroadcastReceiver {
    private TelephonyManager mTelephonyManager;
    /**
     * Static because a receiver object is not kept between broadcasts; this is the only link to
     * the listener registered before.
     */
    private static PhoneCallback phoneCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Unregisters the previous listener first, so only one PhoneCallback gets call-state
        // events.
        if (phoneCallback != null) {
            mTelephonyManager.listen(phoneCallback, PhoneStateListener.LISTEN_NONE);
        }
        phoneCallback = new PhoneCallback(context);
        mTelephonyManager.listen(phoneCallback, PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * Relies on mTelephonyManager having been set by onReceive on this same instance; otherwise
     * the field is null.
     */
    public void onDestroy() {
        mTelephonyManager.listen(null, PhoneStateListener.LISTEN_NONE);
    }
}
