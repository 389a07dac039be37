package com.melrarel.flashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    /** Starts FlashlightActivity as the launcher does, through the manifest's launch intent. */
    static ActivityController<FlashlightActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melrarel.flashlight");
        assertEquals(FlashlightActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FlashlightActivity.class, intent).setup();
    }

    static Camera camera(FlashlightActivity activity) {
        return ReflectionHelpers.getField(activity, "mCamera");
    }

    private ActivityController<FlashlightActivity> controller;
    private FlashlightActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = launch();
        activity = controller.get();
    }

    /** Runs what onCreate posted with a delay: turnOn. */
    private void waitForTorch(boolean phoneHasTorch) {
        if (phoneHasTorch) {
            shadowOf(camera(activity).getParameters()).setSupportedFlashModes("off", "torch");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void assertTorch(boolean on) {
        Camera camera = camera(activity);
        assertEquals(on ? "torch" : "off", camera.getParameters().getFlashMode());
        assertEquals(on, shadowOf(camera).isPreviewing());
        assertEquals(on ? R.drawable.on_button_icon : R.drawable.off_button,
                shadowOf(activity.findViewById(R.id.light_switch).getBackground()).getCreatedFromResId());
        assertEquals(on ? R.drawable.top_torch : R.drawable.off_torch,
                shadowOf(activity.findViewById(R.id.img_top_light).getBackground()).getCreatedFromResId());
        MediaPlayer sound = ReflectionHelpers.getField(activity, "mp");
        assertEquals(on ? R.raw.light_switch_on : R.raw.light_switch_off, shadowOf(sound).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
    }

    @Test
    public void startKeepsScreenOnSizesTheLayoutAndLightsTheTorch() {
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Display display = activity.getWindowManager().getDefaultDisplay();
        int w = display.getWidth(), h = display.getHeight();
        int[][] sizes = {{R.id.layout_top_part, 460, 421}, {R.id.layout_middle_part, 460, 150},
                {R.id.layout_bottom_part, 460, 108}, {R.id.light_switch, 60, 146}};
        for (int[] size : sizes) {
            View view = activity.findViewById(size[0]);
            assertEquals(w * size[1] / 480, view.getLayoutParams().width);
            assertEquals(h * size[2] / 800, view.getLayoutParams().height);
        }
        assertNotEquals("torch", camera(activity).getParameters().getFlashMode());
        waitForTorch(true);
        assertTorch(true);
    }

    @Test
    public void switchTurnsTheTorchOffAndOnAgain() {
        waitForTorch(true);
        View lightSwitch = activity.findViewById(R.id.light_switch);
        lightSwitch.performClick();
        assertTorch(false);
        lightSwitch.performClick();
        assertTorch(true);
    }

    @Test
    public void phoneWithoutTorchGetsAnUncancellableDialogThatClosesTheApp() {
        waitForTorch(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.not_supported), shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(camera(activity)).isPreviewing());
        assertNotEquals("torch", camera(activity).getParameters().getFlashMode());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingReleasesTheCamera() {
        Camera camera = camera(activity);
        waitForTorch(true);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(FlashlightActivity.isAppDestroy);
    }
}
