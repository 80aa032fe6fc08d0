/*
 * Robolectric tests that build StartActivity and LockScreenService, send broadcasts and change the
 * shadow call state. After each step they drain the main looper, so the app's receivers and
 * listeners have run before the assertions. The assertions check started and stopped components,
 * view text, drawables and the statics in MyApplication and LockScreenService. setUp resets those
 * statics and registers the click sound, so each test starts with the lock down, no ringing and no
 * receiver marked. Values are seeded in the "AUTHENTICATION_FILE_NAME" and "SettingPreference"
 * files that the app reads.
 */
package com.syreza.screen.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.time.Duration;

import com.syreza.combination.screen.lock.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The lock screen and the receivers and service that bring it up.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;

    /** MediaPlayer.create gives null under Robolectric until the host knows the click sound. */
    static void registerClickSound() {
        // The shadow keys media info on the android.resource URI of the package and raw id.
        // MediaInfo(100, 0) gives a 100 ms clip with no preparation delay.
        String uri = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.click;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        registerClickSound();
        // The app keeps this state in statics, which outlive a test.
        MyApplication.activityFinished();
        MyApplication.ringingFalse();
        // Only the service sets this flag. A true value left over from an earlier test would make
        // the check after service.destroy() pass without proving anything.
        LockScreenService.isScreenReceiverRegistered = false;
    }

    /**
     * The keys must be spelled exactly as the app reads them. values needs at least four entries,
     * indices 0 to 3, or the call throws ArrayIndexOutOfBoundsException.
     */
    private void storeCombination(int... values) {
        app.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE).edit()
                .putInt("firstSeekBar", values[0]).putInt("secondSeekBar", values[1])
                .putInt("thirldSeekBar", values[2]).putInt("fourSeekBar", values[3]).commit();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the queued main-looper work, so every registered receiver's onReceive has
        // finished before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStartedActivity() {
        // The shadow keeps started activities in a queue and this call takes one off. A second
        // call returns null unless another start was queued.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theLockScreenOverlaysAndOpensOnlyForTheStoredCombination() {
        // Combination 3,7,1,5 and theme 4 are seeded before setup, so the lock reads them on
        // creation and the background comes from bg4.
        storeCombination(3, 7, 1, 5);
        app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit().putInt("selecttheme", 4).commit();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity lock = controller.get();

        // A parent shows that the lock's view has been attached, not just inflated.
        assertNotNull(lock.wrapperView.getParent());
        // Matches two-digit hours and minutes such as "09:05".
        assertTrue(lock.tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(lock.tvDate.getText().toString().contains(", "));
        ImageView background = lock.wrapperView.findViewById(R.id.imgBackground);
        assertEquals(R.drawable.bg4, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertTrue(MyApplication.isActivityVisible());

        // Only the last dial differs (6 against 5), so the lock stays up. The back key press that
        // follows must not close it either.
        SettingsTest.setDials(lock.wrapperView, 3, 7, 1, 6);
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());

        // Setting the fourth dial to 5 completes 3,7,1,5. That alone shows the toast and finishes
        // the lock, with no button pressed.
        SettingsTest.setDials(lock.wrapperView, 3, 7, 1, 5);
        assertEquals("Password Match", ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(MyApplication.isActivityVisible());
        assertNull(lock.wrapperView.getParent());
        // Nothing of the closed lock stays behind: no click player, no clock runnable.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(lock.mediaPlayer).getState());
        // A zero next-task time after idling means nothing is left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void theClockFollowsTheMinuteTick() {
        StartActivity lock = Robolectric.setupActivity(StartActivity.class);
        // The texts are cleared first, so filled-in text after the tick proves the tick rewrote
        // them.
        lock.tvTime.setText("");
        lock.tvDate.setText("");

        broadcast(Intent.ACTION_TIME_TICK);

        assertTrue(lock.tvTime.getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(lock.tvDate.getText().toString().isEmpty());
    }

    @Test
    public void whileTheServiceRunsScreenOffBringsUpTheLockUnlessItIsUp() {
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();

        // The lock is not marked visible, so screen-off starts StartActivity.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(StartActivity.class.getName(), nextStartedActivity());

        MyApplication.activityResumed();
        // Once the lock is marked resumed, screen-off starts nothing.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStartedActivity());

        // Clearing visibility before destroy means the last null result can only come from the
        // unregistered receiver, not from the visibility check.
        MyApplication.activityFinished();
        service.destroy();
        assertFalse(LockScreenService.isScreenReceiverRegistered);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStartedActivity());
    }

    @Test
    public void bootBringsUpTheLockOnlyWhenItIsOn() {
        // No locker status has been stored yet, so boot starts neither the activity nor the
        // service.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(nextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceData.setLockerStatus(app, true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(StartActivity.class.getName(), nextStartedActivity());
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void callState(int state) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow passes the new state to the registered phone-state listeners, and idling
        // delivers those callbacks.
        shadowOf(telephony).setCallState(state, "5550100");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallClosesTheLockThatIsUpAndIdleBringsItBack() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PreferenceData.setLockerStatus(app, true);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // The broadcast is sent twice so the last assertion can show that only one listener ends
        // up registered.
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // This drops the starts caused by setup and the broadcasts, so the later checks see only
        // the start triggered by the idle state.
        shadowOf(app).clearNextStartedActivities();

        callState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing closes the lock that is up. The destroy that follows models the system finishing
        // it.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();

        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(StartActivity.class.getName(), nextStartedActivity());
        assertNull("one listener for two broadcasts", nextStartedActivity());
    }

    @Test
    public void aCallStopsTheServiceOnceWhileTheLockIsDownAndIdleRestartsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PreferenceData.setLockerStatus(app, true);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        // With no lock up, ringing and then off-hook stop the service. The next null shows that
        // off-hook caused no second stop.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());

        callState(TelephonyManager.CALL_STATE_IDLE);
        // Idle restarts the service and clears the ringing flag set during the call.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(MyApplication.getringingVal());
    }
}
