package d1;

/**
 * Stand-in for the ad SDK's load error. The stand-ins never fail a load, so nothing creates one
 * but a caller's own code.
 */
public class m_2 {

	private final String message;

	public m_2(String message) {
		this.message = message;
	}

	/** The error's description. */
	public Object f() {
		return message;
	}
}
