/*
 * Lets the user set a four-dial combination by entering it twice, then stores it and turns the
 * lock-screen flags on. Four SeekBars report each move to onProgressChanged, which plays a click
 * and mirrors the position into valueofseekBar. A tap on the label runs a two-step check through
 * the confirming flag: the first tap saves the entry, and the second compares the current dials
 * with it. On a match, the four values and the LockScreen and finishActivity entries are committed
 * to AUTHENTICATION_FILE_NAME. The activity then closes, either straight away or after the
 * interstitial ad is dismissed.
 */
package com.syreza.screen.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syreza.combination.screen.lock.free.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class FirstMainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    SeekBar firstSeekBar, secondSeekBar, thirldSeekBar, fourSeekBar;
    int value = 0;
    MediaPlayer mediaPlayer;
    /**
     * Mirrors the current progress of the four dials in the order first, second, third, fourth;
     * onProgressChanged keeps it up to date.
     */
    int valueofseekBar[] = {0, 0, 0, 0};
    /**
     * The first entry of the combination, captured on the first label tap and used to check the
     * second entry.
     */
    int matchvalueofseekBar[] = {0, 0, 0, 0};
    boolean confirming;
    boolean myvalue;
    TextView passwordLabel;
    String values;
    Random random;
    SharedPreferences preferences;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {

            // Whenever the ad is closed, a fresh ad is loaded and the activity is finished, so
            // showing the ad ends the flow.
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
                return;
            }
        });


        passwordLabel = findViewById(R.id.imageView1);
        confirming = false;
        myvalue = false;
        preferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        // Clears the LockScreen flag as soon as this screen opens, so it stays false unless a
        // combination is confirmed below.
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("LockScreen", false);
        ed.commit();
        firstSeekBar = findViewById(R.id.firstSeekBar);

        secondSeekBar = findViewById(R.id.secondSeekBar);
        thirldSeekBar = findViewById(R.id.thirldSeekBar);
        fourSeekBar = findViewById(R.id.fourSeekBar);

        mediaPlayer = MediaPlayer.create(this, R.raw.click);

        passwordLabel.setText("Enter New Password");
        // Seeds the mirror array from the dials' starting positions, because onProgressChanged
        // only runs when a value changes.
        valueofseekBar[0] = firstSeekBar.getProgress();
        valueofseekBar[1] = secondSeekBar.getProgress();
        valueofseekBar[2] = thirldSeekBar.getProgress();
        valueofseekBar[3] = fourSeekBar.getProgress();


        // attach the OnSeekChangeListeners to the SeekBars
        firstSeekBar.setOnSeekBarChangeListener(this);
        secondSeekBar.setOnSeekBarChangeListener(this);
        thirldSeekBar.setOnSeekBarChangeListener(this);
        fourSeekBar.setOnSeekBarChangeListener(this);
        passwordLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // confirming selects the step: false records the first entry, true checks the second
                // entry against it.
                if (confirming == false) {
                    matchvalueofseekBar[0] = firstSeekBar.getProgress();
                    matchvalueofseekBar[1] = secondSeekBar.getProgress();
                    matchvalueofseekBar[2] = thirldSeekBar.getProgress();
                    matchvalueofseekBar[3] = fourSeekBar.getProgress();
                    // Resetting the dials to zero also calls onProgressChanged with fromUser false
                    // for each dial that moves, so the mirror array drops to zeros and the click
                    // sound plays.
                    firstSeekBar.setProgress(0);
                    secondSeekBar.setProgress(0);
                    thirldSeekBar.setProgress(0);
                    fourSeekBar.setProgress(0);
                    confirming = true;
                    passwordLabel.setText("Confirm New Password");
                } else {
                    // All four dials must equal the first entry exactly. For example, a first
                    // entry of 3,0,7,1 matches only 3,0,7,1, and any single difference takes the
                    // mismatch branch.
                    if (firstSeekBar.getProgress() == matchvalueofseekBar[0] && secondSeekBar.getProgress() == matchvalueofseekBar[1] && thirldSeekBar.getProgress() == matchvalueofseekBar[2] && fourSeekBar.getProgress() == matchvalueofseekBar[3]) {
                        Toast.makeText(getApplicationContext(), "Password Match", Toast.LENGTH_SHORT).show();


                        // At this point the mirror array holds the current dial positions, which
                        // have just been checked equal to the first entry. The confirmed
                        // combination is therefore what gets saved.
                        editor.putInt("firstSeekBar", valueofseekBar[0]);
                        editor.putInt("secondSeekBar", valueofseekBar[1]);
                        editor.putInt("thirldSeekBar", valueofseekBar[2]);
                        editor.putInt("fourSeekBar", valueofseekBar[3]);

                        // commit writes to storage synchronously before the flags below are set.
                        editor.commit();


                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }


                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putBoolean("LockScreen", true);
                        ed.commit();

                        SharedPreferences.Editor ed1 = preferences.edit();
                        ed1.putInt("finishActivity", 2);
                        ed1.commit();


                        // If no ad has loaded, the activity finishes here; otherwise the ad's
                        // onAdClosed listener finishes it later.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            finish();
                        }

                    } else {
                        // A mismatch throws away the first entry and returns to the first step, so
                        // the user has to enter the combination twice again.
                        confirming = false;
                        Toast.makeText(getApplicationContext(), "Password Not Match", Toast.LENGTH_SHORT).show();
                        firstSeekBar.setProgress(0);
                        secondSeekBar.setProgress(0);
                        thirldSeekBar.setProgress(0);
                        fourSeekBar.setProgress(0);
                        passwordLabel.setText("Enter New Password");


                    }
                }
            }
        });


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Plays the click on every change, including the programmatic resets to zero.
        mediaPlayer.start();

        // Routes the change to that dial's slot in the mirror array by view id; other ids are
        // ignored.
        switch (seekBar.getId()) {
            case R.id.firstSeekBar:
                valueofseekBar[0] = progress;
                break;

            case R.id.secondSeekBar:
                valueofseekBar[1] = progress;
                break;

            case R.id.thirldSeekBar:
                valueofseekBar[2] = progress;
                break;
            case R.id.fourSeekBar:
                valueofseekBar[3] = progress;
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void requestNewInterstitial() {
        // Builds a default request; loading runs in the background, and isLoaded stays false until
        // it finishes.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        return;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the click player; onProgressChanged must not run after this point, or start would
        // act on a released player.
        mediaPlayer.release();
    }


}
