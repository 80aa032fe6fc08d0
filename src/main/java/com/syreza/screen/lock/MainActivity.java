/*
 * Lets the user set a four-dial combination, entered twice on a SeekBar screen, and saves the
 * confirmed values to AUTHENTICATION_FILE_NAME. Each dial move goes to onProgressChanged, which
 * plays a click and copies the position into valueofseekBar. A tap on the label uses the
 * confirming flag to either store the first entry or compare the dials with it. On a match, the
 * four values are committed and the activity finishes, either at once or after the interstitial ad
 * closes. Unlike the first-run screen, it leaves the LockScreen and finishActivity entries
 * untouched.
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

public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    SeekBar firstSeekBar, secondSeekBar, thirldSeekBar, fourSeekBar;
    int value = 0;
    MediaPlayer mediaPlayer;
    /**
     * Holds the current progress of the four dials as first, second, third, fourth, kept in step
     * by onProgressChanged.
     */
    int valueofseekBar[] = {0, 0, 0, 0};
    /**
     * The first entry, captured on the first tap and compared against on the second.
     */
    int matchvalueofseekBar[] = {0, 0, 0, 0};
    boolean confirming;
    boolean myvalue;
    TextView passwordLabel;
    String values;
    Random random;
    SharedPreferences preferences;
    Bundle extras;

    InterstitialAd mInterstitialAd;
    boolean ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            // Closing the ad loads a new one and ends the activity, so the ad stands in for the
            // direct finish call.
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
            }
        });

        passwordLabel = findViewById(R.id.imageView1);
        confirming = false;
        myvalue = false;

        preferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        firstSeekBar = findViewById(R.id.firstSeekBar);
        secondSeekBar = findViewById(R.id.secondSeekBar);
        thirldSeekBar = findViewById(R.id.thirldSeekBar);
        fourSeekBar = findViewById(R.id.fourSeekBar);

        mediaPlayer = MediaPlayer.create(this, R.raw.click);
        // Null when the starting intent carries no extras.
        extras = getIntent().getExtras();


        passwordLabel.setText("Enter New Password");
        // Copies the dials' starting positions, since onProgressChanged fires only on a change.
        valueofseekBar[0] = firstSeekBar.getProgress();
        valueofseekBar[1] = secondSeekBar.getProgress();
        valueofseekBar[2] = thirldSeekBar.getProgress();
        valueofseekBar[3] = fourSeekBar.getProgress();

        firstSeekBar.setOnSeekBarChangeListener(this);
        secondSeekBar.setOnSeekBarChangeListener(this);
        thirldSeekBar.setOnSeekBarChangeListener(this);
        fourSeekBar.setOnSeekBarChangeListener(this);
        passwordLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirming == false) {
                    matchvalueofseekBar[0] = firstSeekBar.getProgress();
                    matchvalueofseekBar[1] = secondSeekBar.getProgress();
                    matchvalueofseekBar[2] = thirldSeekBar.getProgress();
                    matchvalueofseekBar[3] = fourSeekBar.getProgress();
                    // Zeroing the dials sends onProgressChanged with fromUser false for each dial
                    // that moves, which resets the mirror slots and plays the click.
                    firstSeekBar.setProgress(0);
                    secondSeekBar.setProgress(0);
                    thirldSeekBar.setProgress(0);
                    fourSeekBar.setProgress(0);
                    confirming = true;
                    passwordLabel.setText("Confirm New Password");
                } else {
                    // Matches only when all four positions are identical to the first entry; for
                    // example, 5,5,0,2 against 5,5,0,3 fails.
                    if (firstSeekBar.getProgress() == matchvalueofseekBar[0] && secondSeekBar.getProgress() == matchvalueofseekBar[1] && thirldSeekBar.getProgress() == matchvalueofseekBar[2] && fourSeekBar.getProgress() == matchvalueofseekBar[3]) {
                        Toast.makeText(getApplicationContext(), "Password Match", Toast.LENGTH_SHORT).show();

                        // The mirror equals the current dials, and the check above has just
                        // confirmed those equal the first entry, so this saves the confirmed
                        // combination.
                        editor.putInt("firstSeekBar", valueofseekBar[0]);
                        editor.putInt("secondSeekBar", valueofseekBar[1]);
                        editor.putInt("thirldSeekBar", valueofseekBar[2]);
                        editor.putInt("fourSeekBar", valueofseekBar[3]);
                        editor.commit();

                        // With an ad ready, the listener above finishes the activity when the ad
                        // closes; without one, the activity finishes here.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            finish();

                        }

                    } else {
                        // Goes back to the first step so that both entries must be made again.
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
        mediaPlayer.start();

        // Maps the dial's view id to its slot; unknown ids fall through to default and change
        // nothing.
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
            default:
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
        // Loading is asynchronous, so isLoaded stays false until this request completes.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the click player; any later start call would hit a released player.
        mediaPlayer.release();
    }

}
