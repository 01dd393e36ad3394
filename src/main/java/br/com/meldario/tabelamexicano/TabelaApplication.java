/*
 * Initializes the Mobile Ads SDK in Application.onCreate, which runs before any activity's
 * onCreate and its banner or interstitial loads; the completion listener is empty, so the status
 * is ignored.
 */
package br.com.meldario.tabelamexicano;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class TabelaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
	}
}
