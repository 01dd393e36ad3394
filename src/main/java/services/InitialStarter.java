package services;

import android.content.Context;

/**
 * The first service that app.init.Initializer starts. It keeps the application context it is started
 * with.
 */
public final class InitialStarter {

	private static final InitialStarter instance = new InitialStarter();

	private Context context;

	public static InitialStarter getInstance() {
		return instance;
	}

	public void start(Context context) {
		this.context = context;
	}
}
