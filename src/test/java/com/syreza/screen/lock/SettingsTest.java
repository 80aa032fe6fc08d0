/*
 * Robolectric tests that drive SettingActivity and the screens it opens. Each started intent is
 * taken from the shadow queue, and the next activity is built from that same intent, as the
 * launcher flow would. Results are checked against the "AUTHENTICATION_FILE_NAME" preferences, the
 * lock row's icon, started and stopped services, toasts and started URIs. setDials is shared with
 * LockScreenTest. enterTwice reproduces the enter-and-confirm step used by both combination
 * screens.
 */
package com.syreza.screen.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syreza.combination.screen.lock.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen and the screens it opens, driven from SettingActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * This file holds the combination dials, the "LockScreen" flag, "finishActivity" and
     * "end_rate_app". Tests read it with defaults that differ from the values they expect, so a
     * match proves a write.
     */
    private SharedPreferences auth;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        auth = app.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        // Settings flows can build StartActivity, which needs the click sound registered to get a
        // player.
        LockScreenTest.registerClickSound();
    }

    /**
     * values needs four entries, set in dial order. setProgress calls each bar's change listener
     * with fromUser false, so the screens react without touch events.
     */
    static void setDials(View root, int... values) {
        int[] ids = {R.id.firstSeekBar, R.id.secondSeekBar, R.id.thirldSeekBar, R.id.fourSeekBar};
        for (int i = 0; i < ids.length; i++) {
            ((SeekBar) root.findViewById(ids[i])).setProgress(values[i]);
        }
    }

    private static int lockIcon(SettingActivity settings) {
        // The icon is identified by the resource id its drawable was created from: R.drawable.of
        // when off and R.drawable.on when on.
        return shadowOf(((ImageView) settings.findViewById(R.id.lock_off_on)).getDrawable()).getCreatedFromResId();
    }

    /** Builds the activity that settings started last, with that intent. */
    private static <T extends Activity> T startedFrom(SettingActivity settings, Class<T> type) {
        // This takes the next queued start. It fails with a null pointer if nothing was started,
        // or on the equality check if a different screen was started.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras, so the screen sees what settings
        // sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void enterTwice(Activity activity, int[] first, int[] second) {
        // The label doubles as the submit control. After the first click its text must read
        // "Confirm New Password" before the second entry.
        TextView label = activity.findViewById(R.id.imageView1);
        setDials(activity.getWindow().getDecorView(), first);
        label.performClick();
        assertEquals("Confirm New Password", label.getText().toString());
        setDials(activity.getWindow().getDecorView(), second);
        label.performClick();
    }

    private static void clickDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling lets work that the button's click handler posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsOpensOffAsksForTheOverlayGrantAndLoadsTheBanner() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);

        // With nothing stored, settings opens with the lock shown as off.
        assertEquals(R.drawable.of, lockIcon(settings));
        shadowOf(settings).getNextStartedActivity(); // the phone-permission request, started last
        // The overlay-permission request is started before the phone-permission request, so it
        // comes off the queue second. It targets this package.
        Intent overlay = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        // A log entry under the "AdView" tag shows that the banner's loadAd was called during
        // setup.
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
    }

    @Test
    public void settingTheLockStoresItAndTurnsItOn() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.screenlock).performClick();
        FirstMainActivity first = startedFrom(settings, FirstMainActivity.class);

        // Both entries are 3,7,1,9, so the combination is stored and the lock is turned on.
        enterTwice(first, new int[]{3, 7, 1, 9}, new int[]{3, 7, 1, 9});

        assertEquals("Password Match", ShadowToast.getTextOfLatestToast());
        assertEquals(3, auth.getInt("firstSeekBar", -1));
        assertEquals(7, auth.getInt("secondSeekBar", -1));
        assertEquals(1, auth.getInt("thirldSeekBar", -1));
        assertEquals(9, auth.getInt("fourSeekBar", -1));
        assertTrue(auth.getBoolean("LockScreen", false));
        // finishActivity changes from the default 1 to 2 when the lock is set.
        assertEquals(2, auth.getInt("finishActivity", 1));
        // The ad stand-in has no ad, so the screen closes at once.
        assertTrue(first.isFinishing());

        // Returning to settings with RESULT_CANCELED is enough to switch the icon to on and start
        // the service, even though no result was set.
        shadowOf(settings).receiveResult(new Intent(settings, FirstMainActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.on, lockIcon(settings));
        assertTrue(PreferenceData.getLockerStatus(settings));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aConfirmationThatDiffersStartsOver() {
        FirstMainActivity first = Robolectric.setupActivity(FirstMainActivity.class);

        // The confirmation differs only in the last dial (8 against 9).
        enterTwice(first, new int[]{3, 7, 1, 9}, new int[]{3, 7, 1, 8});

        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter New Password", ((TextView) first.findViewById(R.id.imageView1)).getText().toString());
        // After a mismatch the label resets and the fourth dial is back at 0. The -1 defaults
        // below show that nothing was stored.
        assertEquals(0, ((SeekBar) first.findViewById(R.id.fourSeekBar)).getProgress());
        assertFalse(first.isFinishing());
        assertFalse(auth.getBoolean("LockScreen", true));
        assertEquals(-1, auth.getInt("fourSeekBar", -1));
    }

    @Test
    public void tappingTheRowWhileOnTurnsTheLockOff() {
        // The on state is seeded as a completed setup leaves it: LockScreen true and
        // finishActivity 2.
        auth.edit().putBoolean("LockScreen", true).putInt("finishActivity", 2).commit();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(R.drawable.on, lockIcon(settings));

        settings.findViewById(R.id.screenlock).performClick();

        assertEquals(R.drawable.of, lockIcon(settings));
        assertFalse(auth.getBoolean("LockScreen", true));
        // Turning the lock off sets finishActivity back to 1, clears the locker status and stops
        // the service.
        assertEquals(1, auth.getInt("finishActivity", 2));
        assertFalse(PreferenceData.getLockerStatus(settings));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void changingTheKeyReplacesTheStoredCombination() {
        // Combination 1,2,3,4 is stored before settings starts, so the lock built after the change
        // shows that the old combination no longer opens it.
        auth.edit().putInt("firstSeekBar", 1).putInt("secondSeekBar", 2).putInt("thirldSeekBar", 3)
                .putInt("fourSeekBar", 4).commit();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.changekey).performClick();
        MainActivity main = startedFrom(settings, MainActivity.class);

        enterTwice(main, new int[]{5, 6, 7, 8}, new int[]{5, 6, 7, 8});

        assertTrue(main.isFinishing());
        StartActivity lock = Robolectric.setupActivity(StartActivity.class);
        setDials(lock.wrapperView, 1, 2, 3, 4);
        assertFalse(lock.isFinishing());
        // Only the new combination 5,6,7,8 finishes the lock.
        setDials(lock.wrapperView, 5, 6, 7, 8);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theBackgroundPickerStoresTheTappedImage() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.background).performClick();
        WalpaerActivity picker = startedFrom(settings, WalpaerActivity.class);

        // The image is found by its tag "6", the same string that selectTheme parses into the
        // stored number.
        picker.getWindow().getDecorView().findViewWithTag("6").performClick();

        // The read default is 1, so a 6 can only come from the picker's write.
        assertEquals(6, app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).getInt("selecttheme", 1));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void rowsStartTheirPages() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        String store = "market://details?id=" + app.getPackageName();

        // Each row's start is taken off the queue right after its click, so the intents pair up
        // with the rows in order.
        settings.findViewById(R.id.default_lock).performClick();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.rateapp).performClick();
        assertEquals(store, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.moreapp).performClick();
        assertEquals("market://developer?id=sampledev", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.privacy).performClick();
        assertEquals("https://sites.google.com/view/sampledev-screenlock", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.shareapp).performClick();
        // Share starts a chooser, and the send intent with the store address as text is carried in
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAStoreAppTheWebAddressOpensAndWithoutALockPageNothingDoes() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // This clears the permission and overlay starts left by setup, so a later null means the
        // click started nothing.
        shadowOf(app).clearNextStartedActivities();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addDataScheme("https");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(browser, web);
        // checkActivities(true) makes a start throw when no activity resolves the intent. The only
        // resolvable target is the fake browser, for http and https views.
        shadowOf(app).checkActivities(true);

        settings.findViewById(R.id.default_lock).performClick();
        // No activity handles the device lock page here, so the click starts nothing and does not
        // crash.
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.rateapp).performClick();
        // With no store app, the rate row falls back to the http store address.
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
        // The more-apps row falls back to the https developer page.
        settings.findViewById(R.id.moreapp).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=sampledev",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOffersRatingOnceThenMoreAppsAndExitCloses() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);

        // The first back press offers a rating. Accepting it opens the store page and raises
        // end_rate_app from 1 to 2, so the rating offer does not come again.
        settings.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        assertEquals(2, auth.getInt("end_rate_app", 1));

        // After rating, back offers more apps instead. Accepting opens the developer page and
        // keeps settings open.
        settings.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://developer?id=sampledev", shadowOf(settings).getNextStartedActivity().getDataString());
        assertFalse(settings.isFinishing());

        settings.onBackPressed();
        // The negative button on the back dialog closes settings.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aDeniedPhonePermissionAlertsAndClosesSettings() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // Setup requests READ_PHONE_STATE. The denial is fed back with that same request code so
        // settings matches it.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);

        settings.onRequestPermissionsResult(shadowOf(settings).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial alone shows the alert. Settings closes only when OK is pressed.
        assertFalse(settings.isFinishing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(settings.isFinishing());
    }
}
