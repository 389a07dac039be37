/*
 * Counts launches and records the first launch time in the private "apprater" preferences, then
 * shows a rating dialog on each launch that meets both limits. The dialog's buttons write through
 * the same editor that app_launched used, and storing "dontshowagain" makes every later
 * app_launched call return before counting.
 */
package com.melrarel.flashlight.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melrarel.flashlight.R;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch, until the user rates it or declines.
 */
public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final Market market = new GoogleMarket();

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// The count goes up before the check, so the very first launch stores 1 and the prompt can
		// first appear on the seventh.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no launch has been recorded yet; once a time is saved it is never
		// replaced.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();
		// With a first launch at time T, a qualifying launch needs now at or after T + 259,200,000
		// ms; the 1000L makes the product a long before it could overflow an int.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
			showRateDialog(context, editor);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		new AlertDialog.Builder(context)
		.setTitle(R.string.rate_title)
		.setMessage(R.string.rate_message)
		.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this flag is new here, because the launch count and first-launch time were
				// already committed in app_launched.
				editor.putBoolean("dontshowagain", true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW, market.getMarketURI(context)));
			}
		})
		.setNeutralButton(R.string.rate_later, null)
		.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true).commit();
			}
		})
		.show();
	}
}
