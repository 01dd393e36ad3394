package app.init;

import android.content.Context;

import services.InitialStarter;
import services.ContextStarter;
import services.FinalStarter;

import support.Helpers;

import app.util.Preconditions;

/**
 * Performs the one-time start of the services with the application context.
 */
public class Initializer {

	/** The initialization state. */
	private boolean initialized;

	private void checkContext(Context context) {
		Preconditions.requireNonNull(context, "Application Context cannot be null");
	}

	/**
	 * The flag is set before any starter runs, so repeated calls do nothing, even if a starter
	 * threw.
	 */
	void initialize(Context context) {
		checkContext(context);
		if (!isInitialized()) {
			// Marking this library as already started
			setInitialized(true);

			// Starting services
			InitialStarter.getInstance().start(context);
			// Starters run in this order, once: initial, context, helpers, final.
			ContextStarter.getInstance().start(context);
			Helpers.setup(context);
			FinalStarter.getInstance().start(context);
		}
	}

	void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	boolean isInitialized() {
		return initialized;
	}

}
