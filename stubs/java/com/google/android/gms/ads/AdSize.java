package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's banner size, in density-independent pixels.
 */
public class AdSize {

	/** The standard 320 x 50 banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
