/*
 * Keeps the lock screen's two text views and rebuilds both texts with a fresh TimeAndDateSetter on
 * each broadcast it gets.
 */
package com.syreza.screen.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * Refreshes the lock screen's time and date on each ACTION_TIME_TICK.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    private TextView tvTime;
    private TextView tvDate;

    public TimeChangeReceiver(TextView tvTime, TextView tvDate) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so every action this receiver is registered for
        // refreshes both views.
        new TimeAndDateSetter(tvTime, tvDate).setTimeAndDate();
    }
}
