/*
 * Shows the lock screen as a window added directly through WindowManager over other apps. It
 * unlocks when four seek bars match values stored in the "AUTHENTICATION_FILE_NAME" preferences.
 * The window type depends on the API level and the background on the "selecttheme" setting. The
 * time and date labels are filled once, then refreshed by a TimeChangeReceiver on each minute
 * tick. Every bar change plays a click, records its progress and compares all four positions with
 * the stored ones; a full match finishes through setLockScreenHidden. The static index and
 * mInstance let onDestroy tell MyApplication whether the screen was unlocked or just closed, and
 * let closeActivity finish it from outside.
 */
package com.syreza.screen.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syreza.combination.screen.lock.free.R;

public class StartActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    RelativeLayout wrapperView;
    SeekBar firstSeekBar, secondSeekBar, thirldSeekBar, fourSeekBar;
    SharedPreferences preferences, prefs;
    /**
     * Current positions in bar order: first, second, third, fourth. They are seeded from the
     * layout's starting progress.
     */
    int valueofseekBar[] = {0, 0, 0, 0};
    /**
     * Stored combination, reloaded on every change. Each default is the previously loaded value,
     * so a missing key keeps 0.
     */
    int matchvalueofseekBar[] = {0, 0, 0, 0};
    MediaPlayer mediaPlayer;
    TextView tvTime, tvDate;
    ImageView backGround;
    Typeface face;
    /**
     * Static handle to the lock screen on display. onDestroy clears it and closeActivity uses it.
     */
    static Activity mInstance;
    IntentFilter timeTickFilter;
    private TimeChangeReceiver timeChangeReceiver;
    /**
     * 0 means closed without unlock and 1 means unlocked. It is static so closeActivity can reset
     * it without an instance.
     */
    private static int index = 0;
    WindowManager winMan;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params;

        // API 23–24 use TYPE_TOAST, and 26 and later use TYPE_APPLICATION_OVERLAY. Everything
        // else, including 25 and anything below 23, falls to TYPE_SYSTEM_ERROR. For example, API
        // 25 fails the first test (above N) and the second (below O).
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);

        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);

        }

        // The layout is inflated into wrapperView and added with the same params. No content view
        // is set, so this added window is what the user sees and touches.
        winMan = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wrapperView = new RelativeLayout(this.getBaseContext());
        getWindow().setAttributes(params);
        View.inflate(this, R.layout.activity_start, wrapperView);
        winMan.addView(wrapperView, params);
        mInstance = this;
        // Reset on each creation so a new lock screen starts counted as not unlocked.
        index = 0;
        preferences = this.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        backGround = wrapperView.findViewById(R.id.imgBackground);

        // The theme is stored in a different preferences file from the combination. Values outside
        // 1 to 9 keep the layout's own image.
        prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        if (prefs.getInt("selecttheme", 1) == 1) {
            backGround.setImageResource(R.drawable.bg1);
        } else if (prefs.getInt("selecttheme", 1) == 2) {
            backGround.setImageResource(R.drawable.bg2);
        } else if (prefs.getInt("selecttheme", 1) == 3) {
            backGround.setImageResource(R.drawable.bg3);
        } else if (prefs.getInt("selecttheme", 1) == 4) {
            backGround.setImageResource(R.drawable.bg4);
        } else if (prefs.getInt("selecttheme", 1) == 5) {
            backGround.setImageResource(R.drawable.bg5);
        } else if (prefs.getInt("selecttheme", 1) == 6) {
            backGround.setImageResource(R.drawable.bg6);
        } else if (prefs.getInt("selecttheme", 1) == 7) {
            backGround.setImageResource(R.drawable.bg7);
        } else if (prefs.getInt("selecttheme", 1) == 8) {
            backGround.setImageResource(R.drawable.bg8);
        } else if (prefs.getInt("selecttheme", 1) == 9) {
            backGround.setImageResource(R.drawable.bg9);
        }

        firstSeekBar = wrapperView.findViewById(R.id.firstSeekBar);
        secondSeekBar = wrapperView.findViewById(R.id.secondSeekBar);
        thirldSeekBar = wrapperView.findViewById(R.id.thirldSeekBar);
        fourSeekBar = wrapperView.findViewById(R.id.fourSeekBar);
        firstSeekBar.setOnSeekBarChangeListener(this);
        secondSeekBar.setOnSeekBarChangeListener(this);
        thirldSeekBar.setOnSeekBarChangeListener(this);
        fourSeekBar.setOnSeekBarChangeListener(this);

        // The starting positions must be recorded because a match compares all four, and bars not
        // yet moved keep their layout value.
        valueofseekBar[0] = firstSeekBar.getProgress();
        valueofseekBar[1] = secondSeekBar.getProgress();
        valueofseekBar[2] = thirldSeekBar.getProgress();
        valueofseekBar[3] = fourSeekBar.getProgress();

        // A single player replays the click on every progress change; onDestroy releases it.
        mediaPlayer = MediaPlayer.create(this, R.raw.click);

        tvTime = wrapperView.findViewById(R.id.tvTime);
        tvDate = wrapperView.findViewById(R.id.tvDate);

        // Only the time label gets this font; the date keeps the layout's typeface.
        face = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Thin.otf");
        tvTime.setTypeface(face);

        timeDate();
        changeDateTime();
    }

    /**
     * ACTION_TIME_TICK can only be received by a receiver registered in code, and it fires once a
     * minute. The labels are also written right away so they are correct before the first tick.
     * onDestroy unregisters the receiver.
     */
    private void timeDate() {
        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeChangeReceiver(tvTime, tvDate);
        this.registerReceiver(timeChangeReceiver, timeTickFilter);
        TimeAndDateSetter setter = new TimeAndDateSetter(tvTime, tvDate);
        setter.setTimeAndDate();
    }

    /**
     * Posts a runnable that calls this method again after 999 ms, so it keeps repeating until
     * onDestroy clears the handler. Each call stores a new Handler, and the field always holds the
     * one with the pending post.
     */
    private void changeDateTime() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeDateTime();
            }
        }, 999);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        mediaPlayer.start();
        // The four cases differ only in which slot receives progress. Example: stored 3,7,1,5 with
        // bars at 3,7,1,4. Moving the fourth bar to 5 sets slot 3 to 5, all four now match, a
        // toast appears and the screen finishes.
        switch (seekBar.getId()) {
            case R.id.firstSeekBar:
                valueofseekBar[0] = progress;
                // Reloaded on each change, so a combination saved elsewhere applies without
                // reopening the lock screen.
                matchvalueofseekBar[0] = preferences.getInt("firstSeekBar", matchvalueofseekBar[0]);
                matchvalueofseekBar[1] = preferences.getInt("secondSeekBar", matchvalueofseekBar[1]);
                matchvalueofseekBar[2] = preferences.getInt("thirldSeekBar", matchvalueofseekBar[2]);
                matchvalueofseekBar[3] = preferences.getInt("fourSeekBar", matchvalueofseekBar[3]);
                if (matchvalueofseekBar[0] == valueofseekBar[0] && matchvalueofseekBar[1] == valueofseekBar[1]
                        && matchvalueofseekBar[2] == valueofseekBar[2] && matchvalueofseekBar[3] == valueofseekBar[3]) {
                    Toast.makeText(getApplicationContext(), "Password Match", Toast.LENGTH_SHORT).show();
                    setLockScreenHidden();
                }
                break;

            case R.id.secondSeekBar:
                valueofseekBar[1] = progress;
                matchvalueofseekBar[0] = preferences.getInt("firstSeekBar", matchvalueofseekBar[0]);
                matchvalueofseekBar[1] = preferences.getInt("secondSeekBar", matchvalueofseekBar[1]);
                matchvalueofseekBar[2] = preferences.getInt("thirldSeekBar", matchvalueofseekBar[2]);
                matchvalueofseekBar[3] = preferences.getInt("fourSeekBar", matchvalueofseekBar[3]);
                if (matchvalueofseekBar[0] == valueofseekBar[0] && matchvalueofseekBar[1] == valueofseekBar[1]
                        && matchvalueofseekBar[2] == valueofseekBar[2] && matchvalueofseekBar[3] == valueofseekBar[3]) {
                    Toast.makeText(getApplicationContext(), "Password Match", Toast.LENGTH_SHORT).show();
                    setLockScreenHidden();
                }
                break;

            case R.id.thirldSeekBar:
                valueofseekBar[2] = progress;
                matchvalueofseekBar[0] = preferences.getInt("firstSeekBar", matchvalueofseekBar[0]);
                matchvalueofseekBar[1] = preferences.getInt("secondSeekBar", matchvalueofseekBar[1]);
                matchvalueofseekBar[2] = preferences.getInt("thirldSeekBar", matchvalueofseekBar[2]);
                matchvalueofseekBar[3] = preferences.getInt("fourSeekBar", matchvalueofseekBar[3]);
                if (matchvalueofseekBar[0] == valueofseekBar[0] && matchvalueofseekBar[1] == valueofseekBar[1]
                        && matchvalueofseekBar[2] == valueofseekBar[2] && matchvalueofseekBar[3] == valueofseekBar[3]) {
                    Toast.makeText(getApplicationContext(), "Password Match", Toast.LENGTH_SHORT).show();
                    setLockScreenHidden();
                }
                break;

            case R.id.fourSeekBar:
                valueofseekBar[3] = progress;
                matchvalueofseekBar[0] = preferences.getInt("firstSeekBar", matchvalueofseekBar[0]);
                matchvalueofseekBar[1] = preferences.getInt("secondSeekBar", matchvalueofseekBar[1]);
                matchvalueofseekBar[2] = preferences.getInt("thirldSeekBar", matchvalueofseekBar[2]);
                matchvalueofseekBar[3] = preferences.getInt("fourSeekBar", matchvalueofseekBar[3]);
                if (matchvalueofseekBar[0] == valueofseekBar[0] && matchvalueofseekBar[1] == valueofseekBar[1]
                        && matchvalueofseekBar[2] == valueofseekBar[2] && matchvalueofseekBar[3] == valueofseekBar[3]) {
                    Toast.makeText(getApplicationContext(), "Password Match", Toast.LENGTH_SHORT).show();
                    setLockScreenHidden();
                }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without reaching the superclass; every other key keeps default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Marks an unlock before finishing, so onDestroy reports activityFinished rather than
     * activityPaused.
     */
    public void setLockScreenHidden() {
        index = 1;
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // index picks the report: 0 for a close without unlock, 1 after a matching combination.
        if (index == 0) {
            MyApplication.activityPaused();
        } else {
            MyApplication.activityFinished();
        }
        // Undo in turn: the receiver registered in timeDate, then the overlay window added in
        // onCreate, before clearing its children.
        unregisterReceiver(timeChangeReceiver);
        winMan.removeView(wrapperView);
        wrapperView.removeAllViews();
        // The clock runnable, the click player and the static handle would otherwise outlive it.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        // Clears the static handle only if it still points here, so a newer lock screen created
        // before this one is destroyed keeps its handle.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    protected void onResume() {
        // Visibility is reported to MyApplication before the superclass call; onPause mirrors this
        // for the paused state.
        MyApplication.activityResumed();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyApplication.activityPaused();
        super.onPause();
    }

    /**
     * Resets index so this close counts as not unlocked. It returns false when no lock screen is
     * open, since onDestroy clears mInstance.
     */
    public static boolean closeActivity() {
        index = 0;
        if (mInstance != null) {
            // finish leads to onDestroy, which sees index 0 and reports activityPaused.
            mInstance.finish();
            return true;
        } else {
            return false;
        }
    }
}
