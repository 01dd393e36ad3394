package com.google.android.gms.ads;

import android.content.Context;

import i1.b_2;
import i1.c_2;

/**
 * Stand-in for the ad SDK's entry point, which is not rebuilt here: initialization only calls the
 * listener back with a ready status.
 */
public class MobileAds {

	public static void b(Context context, c_2 listener) {
		listener.a(new b_2());
	}
}
