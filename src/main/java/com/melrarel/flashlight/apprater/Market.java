/*
 * Declares one method that builds a market Uri from a Context.
 */
package com.melrarel.flashlight.apprater;

import android.content.Context;
import android.net.Uri;

public interface Market {

	public Uri getMarketURI(Context context);

}
