package ads;

/**
 * Stand-in for the ad SDK's banner size, in density-independent pixels.
 */
public class BannerSize {

	/** The standard 320 x 50 banner. */
	public static final BannerSize DEFAULT = new BannerSize(320, 50);

	final int widthDp;
	final int heightDp;

	private BannerSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
