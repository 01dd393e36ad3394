package d1;

/**
 * Stand-in for the ad SDK's ad request, built with {@code new f_2.a_2().c()}. It carries nothing.
 */
public class f_2 {

	/** Stand-in for the request's builder. */
	public static class a_2 {

		public f_2 c() {
			return new f_2();
		}
	}
}
