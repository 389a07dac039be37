/*
 * Robolectric tests that start the activity from the package's launch intent, then check screen
 * flags, layout sizes, the torch, the camera and the ads. setUp shares the controller, the
 * activity and its camera (read from the private field "mCamera") with every test. The torch only
 * comes on after main-looper time passes, so torch tests call waitForTorch before asserting. The
 * ad tests rely on the stub SDKs, where AdMob loads always fail and StartApp loads always succeed.
 */
package com.melrarel.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.*;
import android.widget.LinearLayout;
import com.google.android.gms.ads.*;
import com.startapp.android.publish.banner.Banner;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    /** Starts FlashlightActivity as the launcher does, through the manifest's launch intent. */
    public static ActivityController<FlashlightActivity> launch() {
        // The intent comes from the manifest's launcher entry, so the assertion after it fails if
        // the manifest launches another activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melrarel.flashlight");
        assertEquals(FlashlightActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FlashlightActivity.class, intent).setup();
    }

    private ActivityController<FlashlightActivity> controller;
    private FlashlightActivity activity;
    private Camera camera;

    @Before
    public void setUp() {
        // Every media source reports a 100 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and start the click sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = launch();
        activity = controller.get();
        // This reads a private field by name, so renaming that field in the activity breaks every
        // test here.
        camera = ReflectionHelpers.getField(activity, "mCamera");
    }

    private void waitForTorch(boolean phoneHasTorch) {
        if (phoneHasTorch) {
            // The flash modes are only set when the test wants a torch; leaving them unset drives
            // the activity down its no-torch path.
            shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        }
        // Advancing the main looper by 300 ms runs tasks posted with delays up to that, which is
        // what turns the torch on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private int background(int id) {
        // This compares the drawable resource the background was created from, not its pixels.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void assertTorch(boolean on) {
        assertEquals(on ? "torch" : "off", camera.getParameters().getFlashMode());
        assertEquals(on, shadowOf(camera).isPreviewing());
        assertEquals(on ? R.drawable.on_button_icon : R.drawable.off_button, background(R.id.light_switch));
        assertEquals(on ? R.drawable.top_torch : R.drawable.off_torch, background(R.id.img_top_light));
        MediaPlayer sound = ReflectionHelpers.getField(activity, "mp");
        assertEquals(on ? R.raw.light_switch_on : R.raw.light_switch_off, shadowOf(sound).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
    }

    @Test
    public void startKeepsScreenOnSizesTheLayoutAndLightsTheTorch() {
        assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Each row holds a view id and a width and height on a 480×800 reference screen; on a
        // 320-wide display the top part gets 320*460/480 = 306 after integer division.
        int[][] sizes = {{R.id.layout_top_part, 460, 421}, {R.id.layout_middle_part, 460, 150},
                {R.id.layout_bottom_part, 460, 108}, {R.id.light_switch, 60, 146}};
        for (int[] size : sizes) {
            ViewGroup.LayoutParams params = activity.findViewById(size[0]).getLayoutParams();
            assertEquals(display.getWidth() * size[1] / 480, params.width);
            assertEquals(display.getHeight() * size[2] / 800, params.height);
        }
        // Before the looper is advanced the torch must still be off, which shows that it is
        // switched on with a delay.
        assertNotEquals("torch", camera.getParameters().getFlashMode());
        waitForTorch(true);
        assertTorch(true);
    }

    @Test
    public void switchTurnsTheTorchOffAndOnAgain() {
        waitForTorch(true);
        activity.findViewById(R.id.light_switch).performClick();
        assertTorch(false);
        activity.findViewById(R.id.light_switch).performClick();
        assertTorch(true);
    }

    @Test
    public void phoneWithoutTorchGetsAnUncancellableDialogThatClosesTheApp() {
        waitForTorch(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.not_supported), shadowOf(dialog).getMessage());
        // Because the dialog cannot be cancelled, its button is the only way out, and that button
        // finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotEquals("torch", camera.getParameters().getFlashMode());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling lets the dialog's click work run, so the activity is finishing by the next line.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingReleasesTheCamera() {
        waitForTorch(true);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Implements(Camera.class)
    public static class CameraInUse {
        /**
         * This replaces Camera.open with one that throws, standing in for a camera held by another
         * app.
         */
        @Implementation protected static Camera open() { throw new RuntimeException(); }
    }

    @Test @Config(shadows = CameraInUse.class)
    public void cameraHeldByAnotherAppLeavesTheTorchOff() {
        // The test passes as long as setup and the switch click throw nothing while no camera
        // could be opened.
        waitForTorch(false);
        activity.findViewById(R.id.light_switch).performClick();
    }

    // Ads

    /** An AdMob interstitial that loads when the test calls its listener. */
    static class Loaded extends InterstitialAd {
        /**
         * The test keeps the listener so it can fire load events itself, and loadAd is emptied so
         * no failure is posted.
         */
        AdListener listener;
        boolean shown;

        Loaded() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void loadAd(AdRequest request) {}
        @Override public void setAdListener(AdListener listener) { this.listener = listener; }
        @Override public void show() { shown = true; }
    }

    private int launches() {
        // The activity keeps its launch count here, and the interstitial choice depends on whether
        // that count is odd or even.
        return activity.getSharedPreferences("backPress1", 0).getInt("sfcount1", 0);
    }

    @Test
    public void failedAdMobBannerGivesWayToStartAppBanner() {
        LinearLayout adLayout = activity.findViewById(R.id.adlayout);
        // The stub AdView always reports failure, so only a StartApp Banner is left in the layout.
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof Banner);
    }

    @Test
    public void loadedAdMobBannerIsShown() {
        LinearLayout adLayout = activity.findViewById(R.id.adlayout);
        // A one-element array lets the anonymous AdView hand its listener back, because a local
        // captured there must be effectively final.
        AdListener[] listener = new AdListener[1];
        AdView adView = new AdView(activity) {
            @Override public void loadAd(AdRequest request) {}
            @Override public void setAdListener(AdListener l) { listener[0] = l; }
        };
        Util.showBannerAd(adView, adLayout, activity);
        assertSame(adView, adLayout.getChildAt(0));
        // The banner is added to the layout at once but stays hidden until its listener hears
        // onAdLoaded.
        assertEquals(View.GONE, adView.getVisibility());
        listener[0].onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void oddLaunchShowsNoInterstitialAndEvenLaunchFallsBackToStartApp() {
        assertEquals(1, launches());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // This builds a second activity, which raises the count to 2; the stub AdMob interstitial
        // then fails, and the StartApp stub shows its "Ad" dialog.
        launch();
        assertEquals(2, launches());
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void loadedAdMobInterstitialIsShown() {
        Loaded ad = new Loaded();
        Util.showInterstitialAd(ad, activity);
        ad.listener.onAdLoaded();
        assertTrue(ad.shown);
    }

    @Test
    public void noInterstitialAfterDestroy() {
        controller.pause().stop().destroy();
        Loaded ad = new Loaded();
        Util.showInterstitialAd(ad, activity);
        ad.listener.onAdLoaded();
        // After destroy, neither a load nor a failure followed by idling may show anything: the ad
        // stays unshown and no StartApp dialog appears.
        ad.listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.shown);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
