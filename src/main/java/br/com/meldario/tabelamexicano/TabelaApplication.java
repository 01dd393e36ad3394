package br.com.meldario.tabelamexicano;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import i1.b_2;
import i1.c_2;

public class TabelaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity. The callback does nothing with its status.
		MobileAds.b(this, new c_2() {
			@Override
			public void a(b_2 initializationStatus) {

			}
		});
	}
}
