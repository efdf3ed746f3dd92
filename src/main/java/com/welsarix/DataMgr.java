/*
 * Keeps the browser's last started address and its force-mobile flag in the private "settings"
 * preferences file, and every method opens that file afresh through prefs.
 */
package com.welsarix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The browser's settings, kept in SharedPreferences.
 */
public class DataMgr {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static void updateLastUrl(Context context, String url) {
		// apply saves asynchronously, so the value can be read back at once but may reach disk
		// later.
		prefs(context).edit().putString("lasturl", url).apply();
	}

	/** The last page started, or http://www.google.com when none is stored. */
	public static String getStartup(Context context) {
		return prefs(context).getString("lasturl", "http://www.google.com");
	}

	public static boolean isForcemobile(Context context) {
		// Stays false until setForcemobile stores a value.
		return prefs(context).getBoolean("forcemobile", false);
	}

	public static void setForcemobile(Context context, boolean forcemobile) {
		prefs(context).edit().putBoolean("forcemobile", forcemobile).apply();
	}
}
