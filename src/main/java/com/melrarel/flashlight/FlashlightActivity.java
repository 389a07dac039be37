/*
 * Runs a one-screen torch: it keeps the screen awake, sizes the layout to the display, opens the
 * default back camera, and toggles the flash between torch and off modes from a single button,
 * playing a click sound on each change. The camera handle, the isFlashOn flag and the surface
 * holder captured by surfaceCreated are shared by turnOn and turnOff. onCreate also sets up a
 * banner ad and, on every second launch, an interstitial through Util. The static isAppDestroy
 * flag lets those ad callbacks skip showing once the activity is gone.
 */
package com.melrarel.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melrarel.flashlight.apprater.AppRater;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;
import java.util.List;

public class FlashlightActivity extends Activity implements SurfaceHolder.Callback{

	/**
	 * Null when Camera.open threw or found no back camera; turnOn, turnOff and onDestroy each
	 * check it before touching the camera.
	 */
	private Camera mCamera;
	private final int FLASH_NOT_SUPPORTED = 0;
	private ImageView topImage;
	/**
	 * Set true only once turnOn reaches the end of its steps; playSound reads it before it
	 * changes, to pick the clip.
	 */
	private boolean isFlashOn;
	private ImageButton btnSwitch;
	private MediaPlayer mp;
	private SurfaceView mSurfaceView;
	/**
	 * mSurfaceHolder registers the callbacks; holder is the one handed to surfaceCreated and given
	 * to the camera as its preview display, and it is null until that callback runs.
	 */
	private SurfaceHolder mSurfaceHolder, holder;
	private AdView adView;
	/**
	 * Static so Util's ad listeners can read it; it is set false in onCreate and true in
	 * onDestroy, so ads that finish loading after destruction are not shown.
	 */
	public static boolean isAppDestroy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
		// Prevent the phone from sleeping
		disablePhoneSleep();
		try {
			// Any exception from the rating prompt is swallowed so startup continues.
			AppRater.app_launched(this);
		} catch (Exception e) {
		}
		isAppDestroy =false;
		adView = new AdView(this);
		LinearLayout linear = findViewById(R.id.adlayout);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		Util.showBannerAd(adView,linear,this);

		InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		SharedPreferences sf = getSharedPreferences("backPress1", Context.MODE_PRIVATE);
		// Counts launches in private preferences: a stored 1 becomes 2 and shows the interstitial,
		// a stored 2 becomes 3 and does not, so the ad appears on every second launch.
		int c = sf.getInt("sfcount1", 0);
		c++;
			sf.edit().putInt("sfcount1", c).commit();
			if ( c != 0 && c%2 == 0){
			Util.showInterstitialAd(interstitialAd, this);
			}
		/*
		 * Set layout settings according to the screen dimensions
		 */
		fixLayout();

		// btnSwitch is assigned inside fixLayout, so fixLayout must run before the click listener
		// below is attached, or that call would throw a NullPointerException.
		topImage = findViewById(R.id.img_top_light);

		mSurfaceView = findViewById(R.id.surface_view);
		mSurfaceHolder = mSurfaceView.getHolder();
		// Registers this activity for surface callbacks so surfaceCreated can store the holder
		// used as the preview display.
		mSurfaceHolder.addCallback(this);



		// light switch button
		btnSwitch.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the stored flag, not on the camera's current mode.
				if( isFlashOn ){
					turnOff();
				}
				else{
					turnOn();
				}
			}

		});


		// Returns null on a device without a back-facing camera, and throws when another app
		// holds it; turnOn and turnOff then do nothing.
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
		}
		

		// Turns the torch on automatically 300 ms after creation; the Handler posts to the main
		// thread, so turnOn runs after onCreate has returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				turnOn();
			}
		}, 300);
	}

	/**
	 * Scales four views from a 480x800 reference design to the real display, widths by w/480 and
	 * heights by h/800. On a 1080x1920 screen the top part becomes 1035x1010 and the switch
	 * 135x350, with integer division truncating.
	 */
	private void fixLayout() {

		Display display = getWindowManager().getDefaultDisplay();
		int h = display.getHeight();
		int w = display.getWidth();

		LinearLayout topPart = findViewById(R.id.layout_top_part);
		LinearLayout.LayoutParams layout_top_part = (LinearLayout.LayoutParams) topPart.getLayoutParams();
		layout_top_part.width = ( w * 460 ) / 480;
		layout_top_part.height = ( h * 421 ) / 800;

		RelativeLayout middlePart = findViewById(R.id.layout_middle_part);
		LinearLayout.LayoutParams layout_middle_Part = (LinearLayout.LayoutParams) middlePart.getLayoutParams();
		layout_middle_Part.width = ( w * 460 ) / 480;
		layout_middle_Part.height = ( h * 150 ) / 800;

		LinearLayout bottomPart = findViewById(R.id.layout_bottom_part);
		LinearLayout.LayoutParams layout_bottom_Part = (LinearLayout.LayoutParams) bottomPart.getLayoutParams();
		layout_bottom_Part.width = ( w * 460 ) / 480;
		layout_bottom_Part.height = ( h * 108 ) / 800;

		btnSwitch = findViewById(R.id.light_switch);
		RelativeLayout.LayoutParams img_layout_btn = (RelativeLayout.LayoutParams)btnSwitch.getLayoutParams();
		img_layout_btn.width = ( w * 60 ) / 480;
		img_layout_btn.height = ( h * 146 ) / 800;
	}

	/**
	 * Shows a message that cannot be cancelled and whose only button finishes the activity, so the
	 * user must leave.
	 */
	public void showDialog(Context context, int dialogId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.not_supported)
		.setCancelable(false)
		.setNeutralButton(R.string.yes,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void disablePhoneSleep(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Does nothing without a camera. Otherwise it swaps the images to the on state, checks torch
	 * support, attaches the preview holder, sets torch mode, plays the click and starts the
	 * preview.
	 */
	public void turnOn() {
		if (mCamera != null) {	
			btnSwitch.setBackgroundResource(R.drawable.on_button_icon);
			topImage.setBackgroundResource(R.drawable.top_torch);
			// Getting camera parameters
			Camera.Parameters parameters = mCamera.getParameters();
			try{
				// Get supported flash modes
				List<String> flashModes = parameters.getSupportedFlashModes();
				// A null list means the camera reports no flash modes; in either case the exit
				// dialog opens and isFlashOn stays false.
				if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					showDialog(this, FLASH_NOT_SUPPORTED);
					return;
				}	
			}
			catch (Exception e) {
			}
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e1) {
			}
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
			// Called while isFlashOn is still false, so playSound picks the switch-on clip.
			playSound();
			mCamera.startPreview();
			isFlashOn = true;
		}
	}

	/**
	 * Any exception while switching off is swallowed, yet isFlashOn is still cleared so the next
	 * tap calls turnOn.
	 */
	public void turnOff() {
		if (mCamera != null) {		
			try {
				btnSwitch.setBackgroundResource(R.drawable.off_button);
				topImage.setBackgroundResource(R.drawable.off_torch);
				// Get the camera parameters
				Camera.Parameters parameters = mCamera.getParameters();
				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e1) {
				}
				// Set flash mode off
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
				// isFlashOn is still true here, so the switch-off clip plays.
				playSound();
				mCamera.stopPreview();
			} catch (Exception e) {
			}

			isFlashOn = false;
		}
	}

	/**
	 * Creates a new player for each click, choosing the clip from the current isFlashOn.
	 */
	private void playSound(){
		if(isFlashOn){
			mp = MediaPlayer.create(FlashlightActivity.this, R.raw.light_switch_off);	
		}
		else{
			mp = MediaPlayer.create(FlashlightActivity.this, R.raw.light_switch_on);
		}

		 mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			 @Override
			 public void onCompletion(MediaPlayer mp) {
				 // Releasing in the completion callback lets each player free itself; mp only
				 // holds the latest one.
				 mp.release();
			 }
		 });
		 
		mp.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Raised so Util's ad callbacks that fire later skip showing their ad.
		isAppDestroy=true;
		try {
			adView.destroy();
		} catch (Exception ignored) {
		}
		// on stop release the camera
		if (mCamera != null) {
			// Stops the preview and releases the camera when the activity ends, so other apps can
			// open it.
			mCamera.stopPreview();
			mCamera.release();
		}
	}

	@Override
	protected void onResume() {
		try {
			// Resumes the ad view along with the activity; failures are ignored.
			adView.resume();
		} catch (Exception ignored) {
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			// Pauses the ad view along with the activity; failures are ignored.
			adView.pause();
		} catch (Exception ignored) {
		}
		super.onPause();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stores the holder that turnOn and turnOff pass to setPreviewDisplay.
		this.holder = holder;
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		
	}
}
