package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ad SDK's interstitial load callback.
 */
public abstract class InterstitialAdLoadCallback {

	/** The load failed. */
	public abstract void onAdFailedToLoad(LoadAdError adError);

	/** The ad loaded. */
	public abstract void onAdLoaded(InterstitialAd ad);
}
