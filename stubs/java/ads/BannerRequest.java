package ads;

/**
 * Stand-in for the ad SDK's banner request, built with {@code new BannerRequest.Builder().build()}.
 * It carries nothing.
 */
public class BannerRequest {

	/** Stand-in for the request's builder. */
	public static class Builder {

		public BannerRequest build() {
			return new BannerRequest();
		}
	}
}
