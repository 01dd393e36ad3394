package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad request, built with {@code new AdRequest.Builder().build()}. It
 * carries nothing.
 */
public class AdRequest {

	/** Stand-in for the request's builder. */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
