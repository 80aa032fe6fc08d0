/*
 * Shows a notice that cannot be dismissed and closes the given activity when the user acknowledges
 * it.
 */
package com.syreza.screen.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PermissionUtils {

    /**
     * Tells the user that the lock needs the phone permission, then closes the activity.
     */
    public static void alertAndFinish(final Activity activity) {
        // Because the dialog is not cancelable, back and outside taps leave it open, so the OK
        // button is the way out and its click finishes the activity.
        new AlertDialog.Builder(activity)
                .setMessage("The screen lock needs the phone permission to step aside during calls.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
