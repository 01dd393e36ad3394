package n1;

import d1.m_2;

/**
 * Stand-in for the ad SDK's interstitial load callback.
 */
public abstract class b_2 {

	/** The load failed. */
	public abstract void a(m_2 adError);

	/** The ad loaded. */
	public abstract void b(a_2 ad);
}
