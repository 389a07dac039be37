/*
 * Places ads for the activity: a banner inside a LinearLayout and a full-screen interstitial. Each
 * is first requested from Google Mobile Ads and, if that load fails, replaced by a StartApp ad
 * built on the given activity. The interstitial paths check FlashlightActivity.isAppDestroy before
 * showing anything, so an ad that arrives after the activity is destroyed stays hidden.
 */
package com.melrarel.flashlight;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

public class Util {
	/**
	 * Does nothing when the container is null. The AdMob view stays gone until onAdLoaded makes it
	 * visible, so no empty slot shows while loading.
	 */
	public static void showBannerAd(final com.google.android.gms.ads.AdView mAdView,final LinearLayout view,final Activity activity){
	
		if(view != null){
			// Clearing first keeps repeated calls from stacking ad views in the container.
			view.removeAllViews();
			mAdView.setVisibility(View.GONE);
			mAdView.setAdSize(AdSize.BANNER);
			view.addView(mAdView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					mAdView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Fall back to a StartApp banner
					view.removeView(mAdView);
					view.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
					bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// Add the banner to the main View
					view.addView(new Banner(activity), bannerParameters);
				}
			});
		}
	
	}

	public  static void showInterstitialAd(final com.google.android.gms.ads.InterstitialAd mInterstitial,final Activity activity){

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial.loadAd(adRequest);
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Skips showing when the activity was destroyed before loading finished.
				if(FlashlightActivity.isAppDestroy)return;
				mInterstitial.show();

			}	
			@Override
			public void onAdFailedToLoad(int errorCode) {

				StartAppAd startAppAd = new StartAppAd(activity);
				startAppAd.loadAd(new AdEventListener() {

					@Override
					public void onReceiveAd(Ad ad) {
						if(FlashlightActivity.isAppDestroy)return;

						ad.show();
					}

					// No further fallback: when StartApp also fails, nothing is shown.
					@Override
					public void onFailedToReceiveAd(Ad ad) {


					}
				});

			}


		});

	}
}
