/*
 * Brings up the lock activity after boot and when the screen turns off, provided the locker is on
 * or the service reports its screen receiver as registered. After boot it also starts
 * LockScreenService. When the screen turns off, it opens the lock activity only if it is not
 * already visible, so repeated screen-off events do not stack copies.
 */
package com.syreza.screen.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ScreenStateReceiver extends BroadcastReceiver {

    SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        sharedPreferences = context.getSharedPreferences("Preferences", context.MODE_PRIVATE);


        // Either condition is enough, so the lock can still appear while the service's receiver is
        // registered even if the preference reads false.
        if (PreferenceData.getLockerStatus(context) || LockScreenService.isScreenReceiverRegistered) {

            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Intent LockIntent = new Intent(context, StartActivity.class);
                // NEW_TASK is needed because a receiver has no activity context;
                // EXCLUDE_FROM_RECENTS keeps the lock out of the recent-apps list, and
                // NO_ANIMATION shows it without a transition.
                LockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(LockIntent);
                // The service is started only after boot; a screen-off event relies on a service
                // that is already running.
                context.startService(new Intent(context, LockScreenService.class));
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Skips relaunching while the lock is already on screen.
                if (!MyApplication.isActivityVisible()) {
                    Intent LockIntent = new Intent(context, StartActivity.class);
                    LockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(LockIntent);
                }
            }


        }

    }
}
