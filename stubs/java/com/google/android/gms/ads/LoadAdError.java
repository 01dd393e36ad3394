package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's load error. The stand-ins never fail a load, so nothing creates one
 * but a caller's own code.
 */
public class LoadAdError {

	private final String message;

	public LoadAdError(String message) {
		this.message = message;
	}

	/** The error's description. */
	public String getMessage() {
		return message;
	}
}
