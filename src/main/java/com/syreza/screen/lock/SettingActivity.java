/*
 * Runs the lock app's settings screen. On creation it may open the overlay-permission screen,
 * loads a banner ad, asks for phone-state permission, and gives each of eight rows one click
 * action. The lock toggle and its icon both depend on the "AUTHENTICATION_FILE_NAME" preferences:
 * "LockScreen" records whether a lock is set, and "finishActivity" equal to 2 makes this class
 * start LockScreenService. Turning the lock on goes through FirstMainActivity for a result, and
 * onActivityResult rereads both keys to update the icon and start the service. Turning it off
 * writes both keys back and stops the service. Back presses show an exit dialog whose positive
 * button changes from rating to more apps after the first rating tap.
 */
package com.syreza.screen.lock;

import android.Manifest;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syreza.combination.screen.lock.free.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends AppCompatActivity {
    /**
     * Rows of the settings layout; onCreate gives each one a click listener.
     */
    RelativeLayout changekey, offdefaultlock, screenlock, privacy, background, shareapp, moreapp, rateapp;
    ImageView lockoffon;
    SharedPreferences prefs;
    /**
     * Cached "finishActivity" preference. A value of 2 makes onCreate and onActivityResult start
     * the lock service; 1, the default, leaves it stopped.
     */
    int finishActivity;
    /**
     * The activity itself, used by the anonymous share listener to read the package name.
     */
    Context cn;
    /**
     * Request code that onRequestPermissionsResult matches; only PERMISSIONS[0] is checked before
     * requesting.
     */
    private static final int PERMISSION_REQUEST = 100;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cn = this;
        setContentView(R.layout.activity_setting);

        // Runs only from N_MR1 (API 25) on, so older devices never see the overlay screen here.
        // onActivityResult acts only on codes 1 and 12, so returning with 1234 changes nothing in
        // this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !Settings.canDrawOverlays(SettingActivity.this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1234);
        }

        // Must come after setContentView, because InitAdmobBanner finds the ad view by id in this
        // layout.
        InitAdmobBanner();
        checkPermissions();
        // StartActivity reads this same file for the stored seek-bar combination, so the lock
        // flags and the combination share one store.
        prefs = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        finishActivity = prefs.getInt("finishActivity", 1);

        lockoffon = findViewById(R.id.lock_off_on);
        screenlock = findViewById(R.id.screenlock);
        changekey = findViewById(R.id.changekey);
        background = findViewById(R.id.background);
        offdefaultlock = findViewById(R.id.default_lock);
        rateapp = findViewById(R.id.rateapp);
        moreapp = findViewById(R.id.moreapp);
        shareapp = findViewById(R.id.shareapp);
        privacy = findViewById(R.id.privacy);

        screenlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default is false, so a fresh install always goes through the setup flow
                // first.
                boolean lock = prefs.getBoolean("LockScreen", false);
                if (!lock) {
                    // Request code 1 sends the return to onActivityResult, which rereads
                    // "LockScreen" and "finishActivity".
                    startActivityForResult(new Intent(SettingActivity.this, FirstMainActivity.class), 1);
                } else {
                    // Disabling: clear the flag, show the off icon, and reset finishActivity to 1
                    // so the next onCreate does not restart the service. Then mark the locker off
                    // and stop the service.
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean("LockScreen", false);
                    ed.commit();
                    lockoffon.setImageResource(R.drawable.of);
                    SharedPreferences.Editor ed1 = prefs.edit();
                    ed1.putInt("finishActivity", 1);
                    ed1.commit();

                    PreferenceData.setLockerStatus(SettingActivity.this, false);
                    stopService(new Intent(SettingActivity.this, LockScreenService.class));
                }
            }
        });

        changekey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
            }
        });

        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, WalpaerActivity.class));
            }
        });

        offdefaultlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the system screen for choosing a device lock. Any exception, such as no
                // activity for the action, is dropped, so the tap just does nothing.
                try {
                    startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                } catch (Exception e) {
                }

            }
        });

        rateapp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                // Tries the market scheme first, which the store app handles. If no activity
                // accepts it, ActivityNotFoundException sends the same id to the web store page
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        shareapp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String appPackageName = cn.getPackageName();
                try {
                    // Shares the store page address as plain text through a system chooser; any
                    // exception is dropped.
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + appPackageName);

                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        moreapp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same two-step order as rating: the market scheme first, then the web developer
                // page when no activity handles it.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=sampledev")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sampledev")));
                }

            }
        });

        privacy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches open the same address, so the catch retries the identical intent
                // rather than falling back to another one.
                try {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/sampledev-screenlock")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/view/sampledev-screenlock")));
                }

            }
        });

        // Runs on every creation. With finishActivity at 2, the locker flag is set and
        // LockScreenService is started again, so reopening settings keeps the lock running.
        // Otherwise only the off icon is shown.
        if (finishActivity == 2) {

            PreferenceData.setLockerStatus(this, true);
            startService(new Intent(this, LockScreenService.class));

            lockoffon.setImageResource(R.drawable.on);
        } else {

            lockoffon.setImageResource(R.drawable.of);
        }

    }

    /**
     * Code 1 is the return from FirstMainActivity. The icon turns on when "LockScreen" is true or
     * missing, since the default here is true; this branch never sets it off. The service starts
     * only when finishActivity was stored as 2.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (prefs.getBoolean("LockScreen", true)) {

                lockoffon.setImageResource(R.drawable.on);
            }

            finishActivity = prefs.getInt("finishActivity", 1);

            if (finishActivity == 2) {

                PreferenceData.setLockerStatus(this, true);
                startService(new Intent(this, LockScreenService.class));

            }

        }

        // Returning with code 12 repeats checkPermissions, which prompts again if phone-state
        // access is still missing.
        if (requestCode == 12) {

            checkPermissions();

        }
    }

    /**
     * Prompts only when the permission is not yet granted. The answer comes back to
     * onRequestPermissionsResult tagged PERMISSION_REQUEST.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST:
                isPermissionGranted(grantResults);
                break;
        }
    }

    /**
     * An empty result array, which Android delivers when the request is interrupted, leaves the
     * activity open. Only an explicit denial of the first permission calls
     * PermissionUtils.alertAndFinish.
     */
    private void isPermissionGranted(@NonNull int[] grantResults) {

        if (grantResults.length > 0) {

            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                PermissionUtils.alertAndFinish(this);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The whole dialog build sits in one try. Any exception leaves the back press with no
        // effect, not even finishing.
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this).create();
            alertDialog.setCancelable(true);
            TextView myMsg = new TextView(this);
            myMsg.setText(getApplicationContext().getString(R.string.app_name));

            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setTextSize(20);
            myMsg.setPadding(10, 25, 10, 10);
            myMsg.setTextColor(Color.WHITE);
            alertDialog.setCustomTitle(myMsg);

            alertDialog.setMessage("\n" + getApplicationContext().getString(R.string.doyouexit) + "\n");

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

            // "end_rate_app" starts at 1. A rating tap stores 2, so later exit dialogs offer more
            // apps instead.
            if (prefs.getInt("end_rate_app", 1) == 1) {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getApplicationContext().getString(R.string.rate_app), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                        // Written after the store launch attempt, in the same click.
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putInt("end_rate_app", 2);
                        ed.commit();
                    }
                });
            } else {
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getApplicationContext().getString(R.string.more_apps), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=sampledev")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sampledev")));
                                }


                            }
                        }
                );

            }
            // Only this button finishes the activity. Cancelling the dialog, which
            // setCancelable(true) allows, keeps settings open.
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getString(R.string.exit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });

            // AlertDialog creates its buttons only when shown, so getButton and all the styling
            // below must come after show.
            alertDialog.show();
            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setBackgroundColor(Color.rgb(46, 107, 204));
            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setBackgroundColor(Color.rgb(46, 107, 204));

            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            nbutton.setGravity(Gravity.CENTER);
            pbutton.setGravity(Gravity.CENTER);
            nbutton.setTextSize(15);
            pbutton.setTextSize(15);

            nbutton.setPadding(20, 0, 20, 0);
            // One params object is shared by both buttons, giving each wrap-content size and
            // 20-pixel margins on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 20, 20, 20);
            pbutton.setLayoutParams(params);
            nbutton.setLayoutParams(params);


        } catch (Exception e) {
        }

    }

    /**
     * Looks up the banner in the layout set by onCreate and starts an ad request built with
     * default options.
     */
    public void InitAdmobBanner() {

        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }
}
