package com.syreza.screen.lock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Screen-off reaches only receivers registered in code, so while this service runs it holds a
 * ScreenStateReceiver for it.
 */
public class LockScreenService extends Service {

    public static boolean isScreenReceiverRegistered = false;
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        isScreenReceiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenStateReceiver);
        isScreenReceiverRegistered = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
