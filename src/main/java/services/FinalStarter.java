package services;

import android.content.Context;

/**
 * The last service that app.init.Initializer starts. It keeps the application context it is started
 * with.
 */
public final class FinalStarter {

	private static final FinalStarter instance = new FinalStarter();

	private Context context;

	public static FinalStarter getInstance() {
		return instance;
	}

	public void start(Context context) {
		this.context = context;
	}
}
