/*
 * Reads and writes the locker on/off switch in the app's default shared preferences, which are
 * separate from the AUTHENTICATION_FILE_NAME file used by the setup screens.
 */
package com.syreza.screen.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {
    public static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public PreferenceData() {
    }

    /**
     * Writes synchronously through commit; a null status fails when it is unboxed for putBoolean.
     */
    public static void setLockerStatus(Context ctx, Boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(Constant.LOCK_STATUS, status);
        editor.commit();
    }

    public static Boolean getLockerStatus(Context ctx) {
        // Returns false if the switch has never been written.
        return getSharedPreferences(ctx).getBoolean(Constant.LOCK_STATUS, false);
    }
}
