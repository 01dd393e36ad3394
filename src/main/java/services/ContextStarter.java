package services;

import android.content.Context;

/**
 * The second service that app.init.Initializer starts. It keeps the application context it is started
 * with.
 */
public final class ContextStarter {

	private static final ContextStarter instance = new ContextStarter();

	private Context context;

	public static ContextStarter getInstance() {
		return instance;
	}

	public void start(Context context) {
		this.context = context;
	}
}
