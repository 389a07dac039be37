package com.melrarel.flashlight.apprater;

import android.content.Context;
import android.net.Uri;

/**
 * The Google Play store page of the context's package.
 */
public class GoogleMarket implements Market {

	@Override
	public Uri getMarketURI(Context context) {
		return Uri.parse("market://details?id=" + context.getPackageName());
	}

}
