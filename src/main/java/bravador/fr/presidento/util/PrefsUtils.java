/*
 * Reads and writes int and boolean values in the "PREFS" shared preferences in private mode (0).
 * Writes are skipped for a null context and applied asynchronously via apply, while reads require
 * a non-null context.
 */
package bravador.fr.presidento.util;

import android.content.Context;

public final class PrefsUtils {

	public static int readInt(Context context, String key, int defaultValue) {
		return context.getSharedPreferences("PREFS", 0).getInt(key, defaultValue);
	}

	public static void writeInt(Context context, int value, String key) {
		if (context != null) {
			context.getSharedPreferences("PREFS", 0).edit().putInt(key, value).apply();
		}
	}

	public static void writeBoolean(Context context, boolean value, String key) {
		if (context != null) {
			context.getSharedPreferences("PREFS", 0).edit().putBoolean(key, value).apply();
		}
	}

	public static boolean readBoolean(Context context, String key, boolean defaultValue) {
		return context.getSharedPreferences("PREFS", 0).getBoolean(key, defaultValue);
	}
}
