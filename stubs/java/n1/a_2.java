package n1;

import android.app.Activity;
import android.content.Context;

import d1.f_2;

/**
 * Stand-in for the ad SDK's full-screen interstitial ad, which is not rebuilt here: a load always
 * succeeds and showing it does nothing visible.
 */
public class a_2 {

	private final String adUnitId;

	private a_2(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loads an ad for the unit and calls the callback back with it at once. */
	public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
		callback.b(new a_2(adUnitId));
	}

	/** The ad unit id the ad was loaded for. */
	public Object a() {
		return adUnitId;
	}

	/** Shows the ad: the stand-in shows nothing. */
	public void e(Activity activity) {
	}
}
