/*
 * Reacts to phone-call states by pausing the lock UI during a call and bringing it back once the
 * call ends, and logs the other telephony events it receives. Every call-state change goes to
 * handleCallState. That method acts only while PreferenceData reports the locker on, and picks its
 * action by whether the lock activity is visible. When the lock activity is not visible, a ringing
 * flag held by MyApplication pairs the stop and restart of LockScreenService. The flag is set when
 * a call starts and cleared when the phone goes idle, so the service is restarted only if this
 * listener stopped it.
 */
package com.syreza.screen.lock;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class PhoneCallback extends PhoneStateListener {

    /**
     * Tag used for every log line this listener writes.
     */
    public static final String LOG_TAG = "PhoneCallback";
    /**
     * Used to read the locker status and to start or stop the lock activity and service; it is
     * kept for the life of the listener.
     */
    private final Context context;

    public PhoneCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        handleCallState(state);
    }

    /**
     * Turns a ServiceState code into a readable name for logging; any code not listed gives
     * UNKNOWN_STATE.
     */
    private String serviceStateToString(int serviceState) {
        String stateString = "UNKNOWN_STATE";
        switch (serviceState) {
            case ServiceState.STATE_EMERGENCY_ONLY:
                stateString = "STATE_EMERGENCY_ONLY";
                break;
            case ServiceState.STATE_IN_SERVICE:
                stateString = "STATE_IN_SERVICE";
                break;
            case ServiceState.STATE_OUT_OF_SERVICE:
                stateString = "STATE_OUT_OF_SERVICE";
                break;
            case ServiceState.STATE_POWER_OFF:
                stateString = "STATE_POWER_OFF";
                break;
        }
        return stateString;
    }

    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        super.onCellInfoChanged(cellInfo);
        // Only logs the list, which may be null when the platform reports no cell info.
        Log.i(LOG_TAG, "onCellInfoChanged: " + cellInfo);
    }


    @Override
    public void onDataActivity(int direction) {
        super.onDataActivity(direction);
        switch (direction) {
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_DORMANT");
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_IN");
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_INOUT");
                break;
            case TelephonyManager.DATA_ACTIVITY_NONE:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_NONE");
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                Log.i(LOG_TAG, "onDataActivity: DATA_ACTIVITY_OUT");
                break;
            default:
                // Directions not listed are logged as a warning together with their raw value.
                Log.w(LOG_TAG, "onDataActivity: UNKNOWN " + direction);
                break;
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        // Any failure while building the text is swallowed, so logging can never end this callback
        // with an exception.
        try {
            String outputText = "";
            outputText += "onServiceStateChanged: " + serviceState + "\n";
            outputText += "onServiceStateChanged: getOperatorAlphaLong " + serviceState.getOperatorAlphaLong() + "\n";
            outputText += "onServiceStateChanged: getOperatorAlphaShort " + serviceState.getOperatorAlphaShort() + "\n";
            outputText += "onServiceStateChanged: getOperatorNumeric " + serviceState.getOperatorNumeric() + "\n";
            outputText += "onServiceStateChanged: getIsManualSelection " + serviceState.getIsManualSelection() + "\n";
            outputText += "onServiceStateChanged: getRoaming " + serviceState.getRoaming() + "\n";
            // The last line has no trailing newline, which keeps the log entry from ending blank.
            outputText += "onServiceStateChanged: " + serviceStateToString(serviceState.getState());
            Log.i(LOG_TAG, outputText);
        } catch (Exception e) {
        }
    }

    /**
     * Starts or stops the lock UI for each call state, and only while the locker is enabled.
     */
    private void handleCallState(int state) {
        switch (state) {

            // The call has ended, so the lock is brought back, either in the visible activity or
            // through the service.
            case TelephonyManager.CALL_STATE_IDLE: {
                try {
                    if (PreferenceData.getLockerStatus(context)) {
                        if (MyApplication.isActivityVisible()) {
                            // If the lock activity is visible, it is started again in a new task;
                            // NEW_TASK is needed when starting from a non-activity context.
                            Intent LockIntent = new Intent(context, StartActivity.class);
                            LockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(LockIntent);
                        } else if (MyApplication.getringingVal() == true) {
                            MyApplication.ringingFalse();
                            context.startService(new Intent(context, LockScreenService.class));
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }

            case TelephonyManager.CALL_STATE_RINGING: {
                try {
                    if (PreferenceData.getLockerStatus(context)) {
                        // While the lock activity is on screen, it is closed so the incoming-call
                        // screen can be used.
                        if (MyApplication.isActivityVisible()) {
                            StartActivity.closeActivity();
                        } else if (MyApplication.getringingVal() == false) {
                            MyApplication.ringingTrue();
                            context.stopService(new Intent(context, LockScreenService.class));
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
            // Answering or dialling is handled the same way as ringing, so whichever comes first
            // pauses the lock.
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                try {
                    if (PreferenceData.getLockerStatus(context)) {
                        if (MyApplication.isActivityVisible()) {
                            StartActivity.closeActivity();
                        } else if (MyApplication.getringingVal() == false) {
                            MyApplication.ringingTrue();
                            context.stopService(new Intent(context, LockScreenService.class));
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    }

}
