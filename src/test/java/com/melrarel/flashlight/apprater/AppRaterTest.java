/*
 * Tests AppRater.app_launched against the preferences of a launched activity, whose own launch
 * already counted once. Each test rewrites the stored count or first-launch time, launches again
 * and checks whether a new dialog appeared. The button tests then launch once more to see whether
 * the user's choice was stored.
 */
package com.melrarel.flashlight.apprater;

import static com.melrarel.flashlight.FlashlightActivityTest.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import com.melrarel.flashlight.FlashlightActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private FlashlightActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = launch().get();
        prefs = activity.getSharedPreferences("apprater", 0);
    }

    /** Launches again as onCreate does, and returns the rating dialog if one shows. */
    private AlertDialog launchAgain() {
        // The shadow remembers the last dialog shown, so comparing it before and after the call
        // shows whether this launch opened a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppRater.app_launched(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == before ? null : dialog;
    }

    /** The first launch was 3 days ago and this is the 7th. */
    private AlertDialog seventhLaunchAfterThreeDays() {
        // The stored 6 plus app_launched's increment gives 7, and a first launch exactly three
        // days back meets the limit because some time passes before the check.
        prefs.edit().putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L).commit();
        return launchAgain();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the click's posted work run before the next launch is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsOnlyFromSeventhLaunchAndThreeDays() {
        assertEquals(1, prefs.getLong("launch_count", 0));
        // The launch in setUp saved its first-launch time within the last minute.
        assertTrue(System.currentTimeMillis() - prefs.getLong("date_firstlaunch", 0) < 60000);
        prefs.edit().putLong("launch_count", 6).commit();
        // This is the seventh launch, but the first launch was only seconds ago.
        assertNull(launchAgain());
        prefs.edit().putLong("launch_count", 5).putLong("date_firstlaunch", 1).commit();
        // The first launch at 1 ms is long past, but this is only the sixth launch.
        assertNull(launchAgain());
        assertTrue(seventhLaunchAfterThreeDays().isShowing());
    }

    @Test
    public void rateOpensTheStorePageAndStopsAsking() {
        click(seventhLaunchAfterThreeDays(), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // GoogleMarket builds this address from the context's package name.
        assertEquals("market://details?id=com.melrarel.flashlight", intent.getDataString());
        assertNull(launchAgain());
    }

    @Test
    public void remindMeLaterAsksAgainNextLaunch() {
        click(seventhLaunchAfterThreeDays(), AlertDialog.BUTTON_NEUTRAL);
        // The neutral button has no listener, so nothing is stored and the eighth launch still
        // qualifies.
        assertNotNull(launchAgain());
    }

    @Test
    public void noThanksStopsAsking() {
        click(seventhLaunchAfterThreeDays(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(launchAgain());
    }
}
