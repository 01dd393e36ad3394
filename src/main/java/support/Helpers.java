package support;

import android.content.Context;

/**
 * Helpers that app.init.Initializer sets up with the application context, which they keep.
 */
public final class Helpers {

	private static Context context;

	public static void setup(Context context) {
		Helpers.context = context;
	}
}
