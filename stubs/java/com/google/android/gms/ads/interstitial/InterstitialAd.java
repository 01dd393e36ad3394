package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the ad SDK's full-screen interstitial ad, which is not rebuilt here: a load always
 * succeeds and showing it does nothing visible.
 */
public class InterstitialAd {

	private final String adUnitId;

	private InterstitialAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loads an ad for the unit and calls the callback back with it at once. */
	public static void load(Context context, String adUnitId, AdRequest request,
			InterstitialAdLoadCallback callback) {
		callback.onAdLoaded(new InterstitialAd(adUnitId));
	}

	/** The ad unit id the ad was loaded for. */
	public String getAdUnitId() {
		return adUnitId;
	}

	/** Shows the ad: the stand-in shows nothing. */
	public void show(Activity activity) {
	}
}
