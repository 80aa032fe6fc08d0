package com.syreza.screen.lock;

import android.app.Application;

/**
 * Keeps the lock screen's state for the receivers. The lock counts as up from its first resume
 * until a real unlock: a pause, or a close for a call, keeps it up so that it comes back.
 */
public class MyApplication extends Application {

    private static boolean activityVisible;
    private static boolean ringing;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = true;
    }

    public static void activityFinished() {
        activityVisible = false;
    }

    public static void ringingTrue() {
        ringing = true;
    }

    public static void ringingFalse() {
        ringing = false;
    }

    public static boolean getringingVal() {
        return ringing;
    }
}
